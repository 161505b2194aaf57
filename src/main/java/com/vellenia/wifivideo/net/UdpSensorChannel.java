/*
 * Runs on its own thread as a UDP client on port 7090: run sends one fixed request to the device
 * host, then copies each received datagram into its own array and posts it to the Handler as
 * message 120. A two-second receive timeout or a socket error ends the loop and posts message 125;
 * other exceptions end it with only a stack trace. close clears the loop flag, which is read only
 * after a receive returns.
 */
package com.vellenia.wifivideo.net;

import android.os.Handler;
import android.os.Message;

import com.vellenia.wifivideo.util.ByteUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Description: sensor data channel
 */
public class UdpSensorChannel implements Runnable {
    public static final String TAG = "传感器:";
    private static final String SERVER_ADDRESS_TEST = "192.168.10.56";
    private static final String SERVER_ADDRESS = "192.168.10.10";
    private static final int SERVER_PORT_SENSOR = 7090;
    private final Handler mHandler;
    private volatile boolean mRunning;
    private DatagramSocket mUdpSocket;



    public UdpSensorChannel(Handler handler) {
        this.mHandler = handler;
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
        try {
            mUdpSocket = new DatagramSocket();
            // Two seconds without a datagram throw SocketTimeoutException, so the loop never
            // blocks indefinitely and close takes effect within about that time.
            mUdpSocket.setSoTimeout(2000);
            InetAddress serverAddr = InetAddress.getByName(System.getProperty("wifivideo.device.host", SERVER_ADDRESS));

            DatagramPacket sendPacket = new DatagramPacket(ByteUtils.StringToHexBytes("55AA010F"), ByteUtils.StringToHexBytes("55AA010F").length, serverAddr, SERVER_PORT_SENSOR);
            byte[] buf = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);

            // Connecting means receive accepts datagrams only from the device's address and port.
            mUdpSocket.connect(serverAddr, SERVER_PORT_SENSOR);
            mUdpSocket.send(sendPacket);

            while (mRunning) {
                //1.准备接收的数据包
                mUdpSocket.receive(packet);
                //2.读取数据
                byte[] buffer = packet.getData(); // 接收的数据
                byte[] rec = new byte[packet.getLength()]; // 接收的数据大小
                System.arraycopy(buffer, 0, rec, 0, packet.getLength());
                // Each datagram is copied into a fresh array because buf is reused by the next
                // receive; it is posted as message 120.
                Message msg = mHandler.obtainMessage(120, rec);
                mHandler.sendMessage(msg);

            }
        } catch (SocketTimeoutException | SocketException e) {
            // After message 125 the thread ends; nothing here sends the request again.
            mHandler.sendEmptyMessage(125);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mUdpSocket != null) {
                // After close() isClosed() is true, so this sleeps 50 ms once and exits.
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
    }
}
