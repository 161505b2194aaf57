/*
 * Runs on its own thread as a UDP client for image data on port 7070: run sends a start request
 * carrying six random bytes, then receives datagrams and passes them to the Handler until stopped.
 * A datagram beginning AA 55 AA 55 carries a 16-bit value compared with the CRC the channel
 * computed over its random bytes; the outcome is posted as message 911, and while the latest
 * comparison matched, each datagram is posted as message 110. stopVideo sends a stop request and
 * closes the socket, which ends run; close only clears the loop flag. The host comes from the
 * system property wifivideo.device.host, else SERVER_ADDRESS.
 */
package com.vellenia.wifivideo.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellenia.wifivideo.util.ByteUtils;
import com.vellenia.wifivideo.util.CrcUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

/**
 * Description: 视频图像的通道
 */
public class UdpImageChannel implements Runnable {
    public static final String TAG = "图像:";
    private static final String SERVER_ADDRESS_TEST = "192.168.10.56";
    private static final String SERVER_ADDRESS = "192.168.10.10";
    private static final int SERVER_PORT_IMAGE = 7070;
    private final Handler mHandler;

    /**
     * Checked only between datagrams; receive here has no timeout, so clearing it does not end a
     * run that is waiting for data.
     */
    private volatile boolean mRunning;
    private DatagramSocket mUdpSocket;

    private int mCrc16;
    /**
     * Set by each header datagram and not cleared otherwise, so it governs all datagrams until the
     * next header arrives.
     */
    private boolean mCrcPass;
    private Random mRandom;



    public UdpImageChannel(Handler handler) {
        this.mHandler = handler;
        mRandom = new Random();
    }

    public void close() {
        mRunning = false;
    }

    /**
     * 开始发送
     */
    @Override
    public void run() {
        mRunning = true;
        StringBuilder randomHex = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // nextInt(239) gives 0 to 238, so each value is 16 to 254 and prints as exactly two
            // hex digits (16 is "10", 254 is "fe"); six rounds give a 12-digit string.
            String hexString = Integer.toHexString(mRandom.nextInt(239) + 16);
            randomHex.append(hexString);
        }
        byte[] bytes = ByteUtils.StringToHexBytes(randomHex.toString());
        mCrc16 = (int) (CrcUtil.Crc16(bytes, 0, bytes.length));

        // The request is the fixed prefix followed by the same random digits whose CRC is kept in
        // mCrc16.
        String startStream = "2036" + randomHex;
        try {
            mUdpSocket = new DatagramSocket();
            InetAddress serverAddr = InetAddress.getByName(System.getProperty("wifivideo.device.host", SERVER_ADDRESS));
            DatagramPacket sendPacket = new DatagramPacket(ByteUtils.StringToHexBytes(startStream), ByteUtils.StringToHexBytes(startStream).length, serverAddr, SERVER_PORT_IMAGE);
            byte[] buf = new byte[1500];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            // Once connected, the socket accepts datagrams only from this host and port.
            mUdpSocket.connect(serverAddr, SERVER_PORT_IMAGE);

            if (mUdpSocket.isConnected()) {
                try {
                    mUdpSocket.send(sendPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                    // No request went out, so no reply will come: end instead of waiting.
                    close();
                }
            } else {
                Log.d(TAG, "===mUdpSocket 没有连接");
            }

            while (mRunning) {

                //1.准备接收的数据包
                mUdpSocket.receive(packet);
                //2.读取数据
                byte[] buffer = packet.getData(); // 接收的数据
                Log.d(TAG, "===receive" + buffer.length);
                byte[] rec = new byte[packet.getLength()]; // 接收的数据大小
                System.arraycopy(buffer, 0, rec, 0, packet.getLength());
                if (rec.length >= 4) {
                    if (((rec[0] & 0xFF) == 0xAA) && ((rec[1] & 0xFF) == 0x55) && ((rec[2] & 0xFF) == 0xAA) && ((rec[3] & 0xFF) == 0x55)) {
                        // Hex characters 8 to 11 are bytes 4 and 5 read as a big-endian number:
                        // bytes AA 55 AA 55 12 34 give "1234", which is 4660.
                        String crcResult = bytes2HexString(rec).substring(8, 12);
                        int crc = Integer.valueOf(crcResult, 16);
                        mCrcPass = crc == mCrc16;
                        Message msg = mHandler.obtainMessage(911, mCrcPass);
                        mHandler.sendMessage(msg);
                    }
                }
                // When the header's value matched, the header datagram itself is also posted here.
                if (mCrcPass) {
                    Log.d(TAG, "===mCrcPass: 进来了");
                    Message msg = mHandler.obtainMessage(110, rec);
                    mHandler.sendMessage(msg);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mUdpSocket != null) {
                // close() makes isClosed() true, so this loop sleeps 50 ms once and then ends.
                while (!mUdpSocket.isClosed()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mUdpSocket.close();
                }
            }
        }
        Log.d(TAG, "===发送 关闭");
    }




    /**
     * It can use this one to stop video
     */
    public void stopVideo() {

        // Expects run to have already created mUdpSocket. Closing the socket makes a receive
        // blocked in run throw, which ends that loop through its catch and finally; close then
        // clears the flag.
        try {
            InetAddress serverAddr = InetAddress.getByName(System.getProperty("wifivideo.device.host", SERVER_ADDRESS));
            String closeStream = "2037";
            DatagramPacket sendPacket = new DatagramPacket(ByteUtils.StringToHexBytes(closeStream), ByteUtils.StringToHexBytes(closeStream).length, serverAddr, SERVER_PORT_IMAGE);
            if (mUdpSocket.isConnected()) mUdpSocket.send(sendPacket);
            Log.d(TAG, "===发送 出去");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            while (!mUdpSocket.isClosed()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mUdpSocket.close();
            }
        }
        close();
    }

    /**
     * bytes转换成十六进制字符串
     *
     * @param b byte数组
     * @return String 大写十六进制，无分隔符
     */
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking gives 0 to 255 and short results are padded, so each byte yields two
            // characters: -1 becomes FF, 5 becomes 05.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

}
