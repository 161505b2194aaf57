/*
 * Captures a view as a stream of frames and encodes it into an MP4 on a second thread. save()
 * starts two loops that share the caller's queue and the volatile mRecording flag. A main-looper
 * Runnable repaints the view into a bitmap, converts it to I420 bytes and enqueues them. A worker
 * thread polls those bytes into MediaCodec and writes the encoded samples with MediaMuxer. After
 * stop() clears the flag, the capture loop ends on its next turn, and the encoder sends end of
 * stream once the queue is empty, then closes the file and notifies the listener from the worker
 * thread.
 */
package com.vellenia.wifivideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.Queue;

/**
 * Records a view into an H.264 MP4: the main thread draws the view at a steady rate and puts each
 * frame (YUV420 planar bytes) into the queue; an encoder thread feeds them to MediaCodec and
 * writes the output with MediaMuxer.
 */
public class BitmapsVideo {
    public static final String TAG = "BitmapsVideo";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Sets both the capture delay (integer 1000 / 15 = 66 ms) and the presentation times (frame n
     * at n * 1000000 / 15 µs, so frame 3 is at 200000 µs).
     */
    private static final int FRAME_RATE = 15;
    /**
     * Each dequeue waits at most 10 ms, so one loop pass can alternate between feeding input and
     * draining output without blocking on either.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * The capture Runnable runs on the main looper, so view.draw happens on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the caller and read on both the main thread and the encoder thread, hence
     * volatile.
     */
    private volatile boolean mRecording;
    /**
     * Read once on the encoder thread after the file is finished.
     */
    private volatile OnSaveSuccessListener mOnSaveSuccessListener;

    public interface OnSaveSuccessListener {
        void onSaveSuccess();
    }

    public void setOnSaveSuccessListener(OnSaveSuccessListener listener) {
        mOnSaveSuccessListener = listener;
    }

    /**
     * The view must already be laid out, because its current size fixes the video size for the
     * whole recording; for example, 101x57 becomes 100x56. The queue is shared by the two loops,
     * and the caller owns it.
     */
    public void save(Queue<byte[]> queue, View view, String path, Context context) {
        // YUV420 needs even sizes.
        int width = view.getWidth() & ~1;
        int height = view.getHeight() & ~1;
        // Must be true before the encoder thread starts: an empty queue with the flag false would
        // make the encoder send end of stream at once.
        mRecording = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once stop() has run, the Runnable returns without reposting itself, and capture
                // ends.
                if (!mRecording) return;
                // The bitmap uses the even-rounded size and the view draws from its top-left, so
                // an odd last column or row is left out.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                byte[] frame = toYuv420(bitmap);
                // The frame bytes are a separate array, so the bitmap can be freed straight away.
                bitmap.recycle();
                // The encoder thread polls the same queue, so adds and polls both lock on it.
                synchronized (queue) {
                    queue.add(frame);
                }
                // Timestamps come from the frame count, not from the time of capture.
                mHandler.postDelayed(this, 1000 / FRAME_RATE);
            }
        });
        new Thread(() -> encode(queue, width, height, path)).start();
    }

    /**
     * Ends the recording: the encoder takes the frames still queued, then the end of the stream,
     * finishes the file and calls the listener.
     */
    public void stop() {
        mRecording = false;
    }

    /**
     * Each pass feeds at most one input buffer (a frame or the end-of-stream marker) and drains at
     * most one output buffer. The loop leaves only when an output buffer carries the end-of-stream
     * flag. Any exception is logged, and the listener is not called.
     */
    private void encode(Queue<byte[]> queue, int width, int height, String path) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            // toYuv420 delivers I420 bytes, which are copied unchanged into each input buffer.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // Bit rate in bits per second is twice the pixel count; for example, 640x480 gives
            // 614400.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 2);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // Requests one key frame per second of video.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            MediaCodec codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Stays -1 until the codec reports its output format and the track is added.
            int track = -1;
            long frames = 0;
            // A polled frame is held here across passes while no input buffer is free, so it is
            // not lost.
            byte[] frame = null;
            boolean inputEnded = false;
            while (true) {
                if (!inputEnded) {
                    // Read before polling, so an empty queue after stop() means no frame follows.
                    boolean recording = mRecording;
                    if (frame == null) {
                        synchronized (queue) {
                            frame = queue.poll();
                        }
                    }
                    // With no frame and recording still on, there is nothing to queue this pass;
                    // otherwise a buffer is needed for the frame or for end of stream.
                    if (frame != null || !recording) {
                        int index = codec.dequeueInputBuffer(TIMEOUT_US);
                        if (index >= 0) {
                            // End of stream is sent only when the queue was empty after recording
                            // stopped; it goes as an empty buffer.
                            inputEnded = frame == null;
                            if (!inputEnded) codec.getInputBuffer(index).put(frame);
                            // frames is a long, so the product cannot overflow int; for example,
                            // frame 15 gives 1000000 µs. The end-of-stream buffer also uses up a
                            // timestamp.
                            codec.queueInputBuffer(index, 0, inputEnded ? 0 : frame.length,
                                    frames++ * 1000000 / FRAME_RATE,
                                    inputEnded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            // Cleared only after it has been queued; if no buffer was free, the
                            // same frame is retried on the next pass.
                            frame = null;
                        }
                    }
                }
                // Output is drained on every pass, even after input has ended, until the
                // end-of-stream buffer comes out.
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format change arrives before the first data buffer, so the track exists
                    // and the muxer is started before any writeSampleData.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (index >= 0) {
                    // The codec config (SPS/PPS) reaches the muxer with the output format.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                    }
                    // Every dequeued output buffer must be given back, or the codec runs out of
                    // buffers.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
            // The muxer is stopped, which finishes the file, before the listener runs, and the
            // listener runs on this worker thread.
            codec.stop();
            codec.release();
            muxer.stop();
            muxer.release();
            OnSaveSuccessListener listener = mOnSaveSuccessListener;
            if (listener != null) listener.onSaveSuccess();
        } catch (Exception e) {
            Log.e(TAG, "encode: " + path, e);
        }
    }

    /** ARGB pixels to YUV420 planar (I420): Y plane, then U and V at half size. */
    private static byte[] toYuv420(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Y takes one byte per pixel and U and V a quarter each; for example, 4x2 gives 8 + 2 + 2
        // = 12 = 4*2*3/2.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Plane offsets for 4x2 are U at 8 and V at 10; u and v then advance one byte per sample.
        int u = width * height;
        int v = u + u / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                // Alpha is ignored.
                int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                // Integer BT.601 studio-range luma: white (220*255+128)>>8 = 219, +16 gives 235;
                // black gives 16.
                yuv[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2x2 block, not averaged, which
                // gives (width/2)*(height/2) samples per plane in row order.
                if (j % 2 == 0 && i % 2 == 0) {
                    // Any grey pixel has r = g = b, so the coefficients cancel and U and V both
                    // come out as 128.
                    yuv[u++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[v++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
