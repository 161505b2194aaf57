// Stand-in for the Wi-Fi camera device: on UDP 7070 it answers the start request (0x20 0x36 + 6 bytes)
// with AA 55 AA 55 + the CRC-16/MODBUS of those bytes, then streams 64x64 JPEG frames it draws itself
// (white, red top-left quarter) in packets until 0x20 0x37; on UDP 7090 it answers 55 AA 01 0F with
// periodic sensor packets (voltage, tilt, charging flag). It listens on wifivideo.device.host.
package com.vellenia.wifivideo.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import javax.imageio.ImageIO;

public class CameraDevice implements Closeable {
    public volatile boolean wrongCrc;      // echo a wrong CRC in the handshake reply
    public volatile int voltageRaw = 0x0230; // sensor bytes 1-2, big-endian (0x0230 ~ 93 %)
    public volatile boolean charging;      // sensor byte 9
    public volatile int tiltX, tiltY = 0, tiltZ = 4096; // sensor bytes 3-8, little-endian signed 16-bit
    public volatile boolean stopReceived;  // set when 0x20 0x37 arrived

    private static final int PAYLOAD = 1496; // 1500 bytes a packet less the 4-byte header
    private final DatagramSocket mImage, mSensor;
    private final byte[] mJpeg;

    public CameraDevice() throws IOException {
        InetAddress host = InetAddress.getByName(System.getProperty("wifivideo.device.host", "127.0.0.1"));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, x < 32 && y < 32 ? 0xFF0000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        mJpeg = jpeg.toByteArray();
        mImage = new DatagramSocket(new InetSocketAddress(host, 7070));
        mSensor = new DatagramSocket(new InetSocketAddress(host, 7090));
        mImage.setSoTimeout(50);   // a frame every 50 ms while streaming
        mSensor.setSoTimeout(100); // a sensor packet every 100 ms once asked
        start(() -> serve(mImage, true));
        start(() -> serve(mSensor, false));
    }

    private static void start(Runnable r) {
        Thread t = new Thread(r, "camera-device");
        t.setDaemon(true);
        t.start();
    }

    private void serve(DatagramSocket socket, boolean image) {
        byte[] buf = new byte[64];
        SocketAddress client = null;
        int frame = 0;
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    if (client != null) {
                        if (image) sendFrame(client, frame++); else sendSensor(client);
                    }
                    continue;
                }
                int n = in.getLength();
                if (image && n == 2 && buf[0] == 0x20 && buf[1] == 0x37) {
                    stopReceived = true;
                    client = null;
                } else if (image && n == 8 && buf[0] == 0x20 && buf[1] == 0x36) {
                    int crc = crc16(buf, 2, 6) ^ (wrongCrc ? 0x5A5A : 0);
                    byte[] reply = {(byte) 0xAA, 0x55, (byte) 0xAA, 0x55, (byte) (crc >> 8), (byte) crc};
                    socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                    client = in.getSocketAddress();
                } else if (!image && n == 4 && (buf[0] & 0xFF) == 0x55 && (buf[1] & 0xFF) == 0xAA && buf[2] == 1 && buf[3] == 0x0F) {
                    client = in.getSocketAddress();
                }
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    // Byte 0 frame number, byte 1 = 1 on the last packet, byte 2 the packet count, byte 3 the index.
    private void sendFrame(SocketAddress to, int frame) throws IOException {
        int count = (mJpeg.length + PAYLOAD - 1) / PAYLOAD;
        for (int i = 0; i < count; i++) {
            int len = Math.min(PAYLOAD, mJpeg.length - i * PAYLOAD);
            byte[] p = new byte[4 + len];
            p[0] = (byte) frame;
            p[1] = (byte) (i == count - 1 ? 1 : 0);
            p[2] = (byte) count;
            p[3] = (byte) i;
            System.arraycopy(mJpeg, i * PAYLOAD, p, 4, len);
            mImage.send(new DatagramPacket(p, p.length, to));
        }
    }

    private void sendSensor(SocketAddress to) throws IOException {
        int x = tiltX, y = tiltY, z = tiltZ, v = voltageRaw;
        byte[] p = {0x55, (byte) (v >> 8), (byte) v, (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8),
                (byte) z, (byte) (z >> 8), (byte) (charging ? 1 : 0)};
        mSensor.send(new DatagramPacket(p, p.length, to));
    }

    private static int crc16(byte[] b, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= b[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc >>> 1) ^ ((crc & 1) * 0xA001);
            }
        }
        return crc & 0xFFFF;
    }

    @Override
    public void close() {
        mImage.close();
        mSensor.close();
    }
}
