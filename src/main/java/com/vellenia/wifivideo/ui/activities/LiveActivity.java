/*
 * Shows a live camera feed received over UDP, turned to match the device's tilt, with controls to
 * mirror, flip, lock the controls, take photos and record video. onStart runs the image and sensor
 * channels on a thread pool, and they post messages to one main-looper Handler, so frame assembly,
 * rotation, battery display and recording state all change on the main thread. Image packets are
 * collected until a last-packet marker, then decoded, rotated by the tilt angle that sensor
 * messages keep current, rounded and shown, and the newest shown frame is kept for photos.
 * Recording starts a BitmapsVideo encoder and a 400 ms timer, and several timeouts finish the
 * activity when packets or recorded frames stop arriving.
 */
package com.vellenia.wifivideo.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.vellenia.wifivideo.Base.BaseActivity;
import com.vellenia.wifivideo.R;
import com.vellenia.wifivideo.databinding.ActivityLiveBinding;
import com.vellenia.wifivideo.net.UdpImageChannel;
import com.vellenia.wifivideo.net.UdpSensorChannel;
import com.vellenia.wifivideo.util.BaseUtils;
import com.vellenia.wifivideo.util.BitmapsVideo;
import com.vellenia.wifivideo.util.MutableByteData;
import com.vellenia.wifivideo.util.StatusBarUtils;
import com.vellenia.wifivideo.util.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveActivity extends BaseActivity {
    private static int size = 0;
    public static final String TAG = "直播:";
    /**
     * mDegree is the smoothed tilt angle from the latest sensor message and mLastDegree is the
     * angle held for the 2° dead band; frame rotation reads mDegree.
     */
    private float mDegree, mlockDegree, mLastDegree;
    /**
     * mToLeftEar mirrors frames horizontally, isOverturn turns them a further 180°, mLocked hides
     * the other controls, and mCrc must be true before any frame is displayed or cached.
     */
    private boolean mToLeftEar, mLocked, isOverturn, mRecording,mCrc;
    private Matrix mMirrorMatrix;
    private int mIntervalTime = 0;
    private MutableByteData mFrameData;
    private int mReceivedPkgCount = 0;
    /**
     * mRecordTime is when the record timer started and feeds the elapsed display; mLastRecordTime
     * is when the last frame was decoded during recording, is zero until then, and drives the
     * 5-second stop and finish checks.
     */
    private long mRecordTime, mLastRecordTime;
    private final Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    private BitmapsVideo mBitmapsVideo;
    private ProgressDialog mSaveVideoDialog;
    private UdpSensorChannel mUdpSensorChannel;
    private UdpImageChannel mUdpImageChannel;
    private volatile Queue<byte[]> mByteQueue;
    private ExecutorService mExecutorService;
    private ActivityLiveBinding mLiveBinding;
    /**
     * False from saveVideo until the encoder reports success, and back and album presses use it to
     * tell whether encoding is still running; volatile, so the listener's write is seen by the
     * main thread whatever thread it runs on.
     */
    private volatile boolean mSaved;
    /**
     * Latest frame actually displayed; the photo button saves this bitmap.
     */
    public Bitmap mCacheFrame;
    /**
     * Set by the first displayed frame or by the 3-second post in onStart; until then back only
     * shows a wait toast.
     */
    private boolean videoShowed=false;
    private boolean isShowTs=false;

    /**
     * Time of the last image message, or of the last onResume; the check posted in onResume
     * finishes the activity if this is 5 seconds stale.
     */
    private long breakTime;

    /**
     * Dispatches on msg.what: 110 image packet, 120 sensor reading, 911 display flag, 112 timer
     * tick, 124 recording idle check, 119 encoding done, 123 disconnect. Running on the main
     * looper lets the channel threads hand over data without touching views themselves.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "===handleMessage: test");
            switch (msg.what) {
                case 123:
                    Toast.makeText(LiveActivity.this, getString(R.string.wifi_disconnected), Toast.LENGTH_SHORT).show();
                    // A disconnect while recording keeps the activity open, so the recording can
                    // still be stopped and saved.
                    if (mRecording==false){
                        Log.d(TAG,"===MSG_WHAT_DISCONNECT_finish");
                        finish();
                    }
                    break;
                case 110:
                    breakTime = System.currentTimeMillis();
                    byte[] imgData = (byte[]) msg.obj;
                    // An empty packet finishes the activity once more than 5 ms have passed since
                    // the last recorded frame. mLastRecordTime is 0 until a frame is recorded, so
                    // before that any empty packet finishes it; execution still goes on to the
                    // length check below, which drops the packet.
                    if (System.currentTimeMillis() - mLastRecordTime > 5 && imgData.length<=0){
                        finish();
                    }
                    if (imgData.length < 4) {
                        break;
                    }
                    // The first 4 bytes are a header, and only the rest is image data appended to
                    // the frame buffer.
                    byte[] payload = new byte[imgData.length - 4];
                    Log.d(TAG, "===imgData "+imgData.length);
                    System.arraycopy(imgData, 4, payload, 0, imgData.length - 4);
                    mReceivedPkgCount++;
                    mFrameData.append(payload);
                    // Byte 1 set to 1 marks the last packet of a frame, and byte 2 holds the
                    // frame's packet count. The frame is decoded only if exactly that many packets
                    // arrived since the last reset; otherwise the collected bytes are dropped.
                    // Byte 2 is read unsigned, so counts up to 255 match.
                    if (imgData[1] == 1) {
                        int pkgCnt = imgData[2] & 0xff;
                        if (mReceivedPkgCount == pkgCnt) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(mFrameData.getByteData(),
                                    0, mFrameData.getByteData().length);
                            // Frames are drawn turned 90° beyond the tilt angle, and overturn
                            // subtracts 180°; e.g. mDegree 37 gives 127, or -53 with overturn.
                            float degree = 90 + mDegree;
                            if (isOverturn) {
                                degree -= 180;
                            }
                            if (null != bitmap) {
                                bitmap = BaseUtils.toRoundBitmap(bitmap);
                                int originalBitmapW = bitmap.getWidth();
                                if (originalBitmapW <= 0) return;
                                mMirrorMatrix.reset();
                                // Rotation is about the bitmap centre; the crop below uses the
                                // width for both sides.
                                mMirrorMatrix.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth(), mMirrorMatrix, true);
                                // Rotating by an angle that is not a right angle enlarges the
                                // output bounds, so the result is rounded again at the original
                                // width; -53 takes this branch, 180 does not.
                                if (degree % 90 != 0) {
                                    rotateBitmap = BaseUtils.toRoundBitmap(rotateBitmap, originalBitmapW, false);
                                }
                                Bitmap newBitmap = rotateBitmap;
                                // Mirroring is a second pass: scaling x by -1 flips the already
                                // rotated frame left to right.
                                if (mToLeftEar) {
                                    mMirrorMatrix.reset();
                                    mMirrorMatrix.postScale(-1, 1);   //镜像水平翻转
                                    newBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0, rotateBitmap.getWidth(),
                                            rotateBitmap.getHeight(), mMirrorMatrix, true);
                                }
                                videoShowed=true;
                                // The final bitmap is rounded once more at the original width,
                                // whichever branches ran.
                                newBitmap = BaseUtils.toRoundBitmap(newBitmap, originalBitmapW, true);
                                // mCrc starts false and only message 911 sets it, so until a true
                                // flag arrives frames are decoded but neither shown nor cached.
                                if (mCrc) {
                                    mLiveBinding.ivFrames.setImageBitmap(newBitmap);
                                    mCacheFrame = newBitmap;
                                }
                            }
                            // While recording, each decoded frame moves mLastRecordTime forward
                            // and queues a 124 check 5.1 s later; that check stops the encoder
                            // only if no frame came in the meantime, so recording ends about 5 s
                            // after frames stop.
                            if (mRecording) {
                                Log.d(TAG, "===save");
                                mHandler.sendEmptyMessageDelayed(124,5100);
                                mLastRecordTime = System.currentTimeMillis();
                            }
                        }
                        // Reset after every last-packet marker, decoded or not, so the bytes of a
                        // frame with lost packets never mix into the next frame.
                        mReceivedPkgCount = 0;
                        mFrameData.reset(4);
                    }
                    break;
                case 112:
                    // Whole seconds since startTime. The timer ticks every 400 ms, so each second
                    // value is seen at least once, and at 600 the recording is stopped and the
                    // activity closed.
                    long times = (System.currentTimeMillis() - mRecordTime) / 1000;
                    if (times==600){
                        stopPlayerVideo();
                        finish();
                    }
                    mLiveBinding.tvRecordTime.setText(TimeUtils.timeFormat((int) times));
                    break;
                case 911:
                     // A false flag shows a warning toast and, through the mCrc check above, keeps
                     // frames from being displayed.
                     mCrc = (boolean) msg.obj;
                    if (!mCrc) {
                        Toast.makeText(LiveActivity.this, getString(R.string.device_fake), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 119:
                    // Arrives 50 ms after the encoder reports success. The activity finishes only
                    // if recording is still flagged and no frame has been recorded for more than 5
                    // s.
                    mSaveVideoDialog.dismiss();
                    Toast.makeText(LiveActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    if (mRecording&&System.currentTimeMillis() - mLastRecordTime > 5000){
                        Log.d(TAG,"===SAVED: finish");
                        finish();
                    }
                    break;
                case 124:
                    if (mRecording){
                        // Stops only the encoder: mRecording and the timer stay as they are, which
                        // is what lets the 119 branch finish the activity.
                        if (System.currentTimeMillis() - mLastRecordTime > 5000) mBitmapsVideo.stop();
                    }
                    break;
                case 120:
                    byte[] sensor = (byte[]) msg.obj;
                    // Sensor messages need at least 10 bytes: bytes 3 to 8 hold three axes and
                    // byte 9 the charging flag.
                    if (sensor == null || sensor.length < 10) {
                        break;
                    }
                    // Each axis is a little-endian 16-bit value: the low byte is masked unsigned
                    // and the high byte is sign-extended, so bytes 0x00, 0xFF give -256 and 0x10,
                    // 0x00 give 16.
                    X = sensor[3] & 0xff | sensor[4] << 8;
                    Y = sensor[5] & 0xff | sensor[6] << 8;
                    Z = sensor[7] & 0xff | sensor[8] << 8;
                    try {
                        mDegree = getDegrees(X, Y, Z);
                    } catch (Exception e) {
                        // A tilt with x and z both zero keeps the last angle; the battery is still read.
                        e.printStackTrace();
                    }
                    /**
                     * 若与上次的角度相差小于2°，则沿用上次的旋转角度
                     */
                    if (Math.abs(mDegree - mLastDegree) < 2) {
                        mDegree = mLastDegree;
                    }
                    // Later readings are compared with this held value, so a slow drift of 1° per
                    // message still changes the angle once it adds up to 2°.
                    mLastDegree = mDegree;
                    // Four hex digits from index 2 of the hex string are parsed below as an
                    // unsigned raw voltage value.
                    String voltageHex = UdpImageChannel.bytes2HexString(sensor).substring(2, 6);
                    //电压 = 原始值 * 0.00247 * 3，3.5v 以下按低电量处理
                    float voltage = Integer.valueOf(voltageHex, 16) * 0.00247F * 3;
                    float percentage;
                    if (voltage < 3.5) {
                        // Below 3.5 V the percentage is pinned at 1, under showDialog's limit of
                        // 5, so the low-battery dialog appears.
                        percentage = 1;
                    } else {
                        // Linear from 3.5 V (0%) to 4.2 V (100%): 3.705 V gives about 29% and the
                        // 40 icon, and voltages above 4.2 V give more than 100 and the full icon.
                        percentage = (voltage - 3.5F) / (4.2F - 3.5F) * 100;
                    }
                    // The charging flag only changes the icon; the percentage still goes to
                    // showDialog.
                    if (sensor[9] == 0x01) {
                        mLiveBinding.ivBattery.setImageResource(R.drawable.ic_battery_charge);
                    } else {
                        if (percentage < 20) {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.battery);
                        } else if (percentage < 40) {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.ic_live_battery40);
                        } else if (percentage < 60) {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.ic_live_battery60);
                        } else if (percentage < 80) {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.ic_live_battery80);
                        } else {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.ic_live_battery100);
                        }
                    }
                    showDialog(percentage);
                    break;
            }
        }
    };

    /**
     * Raw signed axis readings from the latest sensor message; getDegrees is passed Y but uses
     * only X and Z.
     */
    private int X, Y, Z;
    //0-90°对应的正弦值（放大1000倍）
    int[] asin_tab =
            {
                    0, 17, 35, 53, 70, 87, 105, 122, 140, 157, 174, 191, 208, 225, 242, 259, 276, 293, 310, 327, 343,
                    359, 375, 391, 407, 423, 439, 455, 470, 485, 500, 515, 530, 545, 560, 574, 588, 602, 616, 630, 643,
                    656, 670, 683, 695, 707, 720, 732, 744, 755, 767, 778, 789, 799, 809, 820, 830, 839, 848, 858, 866,
                    875, 883, 891, 899, 907, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 985,
                    988, 990, 992, 994, 996, 997, 998, 999, 999, 1000
            };

    /**
     * 滤波系数，越高滤波效果越好，越卡
     */
    int FILTER_COEFF = 8;
    /**
     * Sliding windows of the last FILTER_COEFF shifted readings, oldest first; they start at zero,
     * so the first seven averages are pulled toward zero.
     */
    long[] Sensor_save_acc_x = new long[FILTER_COEFF];
    long[] Sensor_save_acc_z = new long[FILTER_COEFF];
    long max = 0;

    /**
     * Returns the tilt angle in whole degrees, 0 to 360, from the x and z axes. Each raw value is
     * shifted down 6 bits, pushed into its window and averaged; the x magnitude over the vector
     * length, times 1000, is looked up in asin_tab, and the signs pick the quadrant. E.g. filtered
     * x -60, z 80: length 100, temp 600, 37 table entries lie below 600, and negative x with
     * non-negative z keeps 37.
     */
    private float getDegrees(int AccX, int AccY, int AccZ) {
        int degree;
        int cur_acc_x, cur_acc_z;
        int filtered_acc_x, filtered_acc_z;
        long signed_acc_x, signed_acc_z;
        int temp;
        // The arithmetic shift keeps the sign: -256 becomes -4.
        cur_acc_x = AccX >> 6;
        cur_acc_z = AccZ >> 6;
        for (int j = 0; j < FILTER_COEFF - 1; j++) {
            Sensor_save_acc_x[j] = Sensor_save_acc_x[j + 1];
            Sensor_save_acc_z[j] = Sensor_save_acc_z[j + 1];
        }
        Sensor_save_acc_x[FILTER_COEFF - 1] = cur_acc_x;
        Sensor_save_acc_z[FILTER_COEFF - 1] = cur_acc_z;
        filtered_acc_x = (int) filtering(Sensor_save_acc_x, FILTER_COEFF);
        filtered_acc_z = (int) filtering(Sensor_save_acc_z, FILTER_COEFF);
        //保留符号用于判断象限
        signed_acc_x = filtered_acc_x;
        signed_acc_z = filtered_acc_z;
        if (filtered_acc_x < 0) {
            filtered_acc_x = -filtered_acc_x;
        }
        if (filtered_acc_z < 0) {
            filtered_acc_z = -filtered_acc_z;
        }
        // After the shift each magnitude is at most 512, so the sum of squares stays far below the
        // 2^30 limit of Real_Sqrt_16.
        int sum = filtered_acc_x * filtered_acc_x + filtered_acc_z * filtered_acc_z;
        if (sum > max) {
            max = sum;
        }
        temp = filtered_acc_x * 1000 / Real_Sqrt_16(sum);
        degree = 0;
        // Counts the table entries strictly below temp, which gives the smallest angle whose entry
        // is at least temp; i < 91 keeps the index inside the 91-entry table.
        for (int i = 0; i < 91 && temp > asin_tab[i]; i++) degree += 1;//查表得到角度
        // Quadrants: negative x with negative z gives 180 - degree, negative x alone keeps degree,
        // non-negative x with negative z gives degree + 180, and both non-negative give 360 -
        // degree.
        if (signed_acc_x < 0) {
            if (signed_acc_z < 0) degree = 90 - degree + 90;
        } else {
            if (signed_acc_z < 0)
                degree = degree + 180;
            else
                degree = (90 - degree) + 270;
        }
        return degree;
    }

    /**
     * Truncated mean of the first filter_coeff slots; e.g. a window of seven zeros and 800
     * averages to 100.
     */
    private long filtering(long[] sensor_save_acc, int filter_coeff) {
        int i;
        long sum = 0;
        long av = 0;
        for (i = 0; i < filter_coeff; i++) {
            sum = sum + sensor_save_acc[i];
        }
        av = sum / filter_coeff;
        return av;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveBinding = ActivityLiveBinding.inflate(getLayoutInflater());
        setContentView(mLiveBinding.getRoot());
        StatusBarUtils.fitSystemBar(this, false);
        initListener();
        mSaved = true;
        mLastConnectState = true;
        checkWifiConnect(mHandler);
        mFrameData = new MutableByteData(4);
        mMirrorMatrix = new Matrix();
        mByteQueue = new LinkedList<>();
        // A cached pool gives each long-running channel its own thread, so both run at once.
        mExecutorService = Executors.newCachedThreadPool();
        mUdpImageChannel = new UdpImageChannel(mHandler);
        mUdpSensorChannel = new UdpSensorChannel(mHandler);
        mSaveVideoDialog = new ProgressDialog(this);
        mSaveVideoDialog.setMessage(getString(R.string.saving_video));
        mSaveVideoDialog.setCancelable(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isShowTs=false;
        // Restarting the clock here gives the feed 5 s after each resume; the posted check runs
        // once and finishes the activity if no image message came in that time.
        breakTime = System.currentTimeMillis();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - breakTime >= 5000){
                    finish();
                }
            }
        },5000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 3 s back works even if no frame has been shown.
                videoShowed=true;
            }
        },3000);
        // The channels are started on every onStart and closed in onStop.
        mExecutorService.execute(mUdpImageChannel);
        mExecutorService.execute(mUdpSensorChannel);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "===发送 onStop()");
        // Stopping the recording first ends the encoder before the channels close.
        if (mRecording) {stopPlayerVideo();}
        // stopVideo runs on its own thread, off the main thread, while both channels are closed
        // right away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUdpImageChannel.stopVideo();
            }
        }).start();
        if (null != mUdpSensorChannel) {
            mUdpSensorChannel.close();
        }
        if (null != mUdpImageChannel) {
            mUdpImageChannel.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message and runnable, so delayed 124 and 119 checks, the resume
        // check and tick messages already queued do not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // mSaved false means an encoding is in progress, and back then stops recording and
        // finishes without waiting; otherwise back is refused until a frame has been shown or 3 s
        // have passed.
        if (mSaved) {
            if (!videoShowed) {
                Toast.makeText(LiveActivity.this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mUdpImageChannel.stopVideo();
                    }
                }).start();
                super.onBackPressed();
            }
        } else {
            stopPlayerVideo();
            finish();
        }
    }

    private void initListener() {
        // The back icon goes through onBackPressed, so it follows the same recording and wait
        // rules.
        mLiveBinding.ivBack.setOnClickListener(view -> onBackPressed());
        mLiveBinding.ivLock.setOnClickListener(view -> {
            // Locking hides every control and label except the lock icon itself, whose image shows
            // the state; unlocking shows them again.
            mLocked = !mLocked;
            if (mLocked) {
                mLiveBinding.ivEar.setVisibility(View.INVISIBLE);
                mLiveBinding.ivBack.setVisibility(View.INVISIBLE);
                mLiveBinding.tvBack.setVisibility(View.INVISIBLE);
                mLiveBinding.ivAlbum.setVisibility(View.INVISIBLE);
                mLiveBinding.ivRecordVideo.setVisibility(View.INVISIBLE);
                mLiveBinding.ivTakePhoto.setVisibility(View.INVISIBLE);
                mLiveBinding.ivOverturn.setVisibility(View.INVISIBLE);
                mLiveBinding.tvEar.setVisibility(View.INVISIBLE);
                mLiveBinding.tvAblum.setVisibility(View.INVISIBLE);
                mLiveBinding.tvCamera.setVisibility(View.INVISIBLE);
                mLiveBinding.tvRecordVideo.setVisibility(View.INVISIBLE);
                mLiveBinding.tvOverturn.setVisibility(View.INVISIBLE);
                mLiveBinding.ivLock.setImageResource(R.drawable.ic_live_lock);
            } else {
                mLiveBinding.ivEar.setVisibility(View.VISIBLE);
                mLiveBinding.ivBack.setVisibility(View.VISIBLE);
                mLiveBinding.tvBack.setVisibility(View.VISIBLE);
                mLiveBinding.ivAlbum.setVisibility(View.VISIBLE);
                mLiveBinding.ivRecordVideo.setVisibility(View.VISIBLE);
                mLiveBinding.ivTakePhoto.setVisibility(View.VISIBLE);
                mLiveBinding.ivOverturn.setVisibility(View.VISIBLE);
                mLiveBinding.ivLock.setImageResource(R.drawable.ic_live_unlock);
                mLiveBinding.tvEar.setVisibility(View.VISIBLE);
                mLiveBinding.tvAblum.setVisibility(View.VISIBLE);
                mLiveBinding.tvCamera.setVisibility(View.VISIBLE);
                mLiveBinding.tvOverturn.setVisibility(View.VISIBLE);
                mLiveBinding.tvRecordVideo.setVisibility(View.VISIBLE);
            }
        });
        mLiveBinding.ivEar.setOnClickListener(view -> {
            // With mirroring on the label shows right_ear, with it off left_ear.
            mToLeftEar = !mToLeftEar;
            if (mToLeftEar) {
                mLiveBinding.ivEar.setImageResource(R.drawable.ic_live_to_left_ear);
                mLiveBinding.tvEar.setText(R.string.right_ear);
            } else {
                mLiveBinding.ivEar.setImageResource(R.drawable.ic_live_to_right_ear);
                mLiveBinding.tvEar.setText(R.string.left_ear);
            }
        });
        mLiveBinding.ivTakePhoto.setOnClickListener(view -> {
            // Taking a photo during recording stops the recording first.
            if (mRecording) stopPlayerVideo();
            // No frame has been shown yet: there is nothing to save.
            if (mCacheFrame != null) saveImg(mCacheFrame);
        });
        mLiveBinding.ivRecordVideo.setOnClickListener(view -> {
            // Toggled before branching, so true here means recording has just begun.
            mRecording = !mRecording;
            if (mRecording) {
                mLiveBinding.tvRecordTime.setVisibility(View.VISIBLE);
                startTime();
                // saveVideo is posted 1 ms later on the current looper instead of being called
                // directly.
                new Handler().postDelayed(this::saveVideo, 1);
                mLiveBinding.ivRecordVideo.setImageResource(R.drawable.ic_live_pause_record);
                mLiveBinding.tvRecordVideo.setText(R.string.stop_record);
            } else {
                Log.d(TAG,"===stop: ");
                stopPlayerVideo();
            }
        });
        mLiveBinding.ivAlbum.setOnClickListener(view -> {
            // While encoding is running, the album button stops recording and the video stream and
            // shows a wait toast, but it still opens the album.
            if (!mSaved) {
                stopPlayerVideo();
                mUdpImageChannel.stopVideo();
                Toast.makeText(LiveActivity.this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
            }
            AlbumActivity.actionStart(this);
        });
        mLiveBinding.ivOverturn.setOnClickListener(view -> {
            // Read whenever a frame is rotated, so the flip applies from the next frame.
            isOverturn = !isOverturn;
        });
    }

    /**
     * Clears the recording flag, hides the elapsed time, cancels the tick task and stops the
     * encoder that saveVideo created; saving finishes later, when the success listener sets
     * mSaved.
     */
    private void stopPlayerVideo() {
        mRecording = false;
        Log.d(TAG, "===间隔时间" + (mRecordTime - mIntervalTime));
        mLiveBinding.tvRecordTime.setVisibility(View.INVISIBLE);
        stopTime();
        mBitmapsVideo.stop();
        mLiveBinding.ivRecordVideo.setImageResource(R.drawable.ic_live_start_record);
        mLiveBinding.tvRecordVideo.setText(R.string.start_record);
    }

    private void startTime() {
        // Any earlier task is cancelled, so only one tick task posts 112 at a time.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(112);
            }
        };
        mRecordTime = System.currentTimeMillis();
        // The first tick runs at once, so the display starts at 0 seconds.
        mTimer.schedule(mTimerTask, 0, 400);
    }

    private void stopTime() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void saveImg(Bitmap bitmap) {
        String img = TimeUtils.getCurrentTimeString() + ".jpg";
        // Written as a JPEG at quality 100 into the app's pictures directory, named by the current
        // time; try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), img))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the method returns before the success toast.
            return;
        }
        String[] list = getExternalFilesDir(Environment.DIRECTORY_PICTURES).list();
        for (String s : list) {
            Log.d(TAG, "===saveImg3: "+s);
        }
        Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
    }

    public void saveVideo() {
        // Cleared before the encoder starts, so back and album presses treat encoding as running
        // until the listener sets it again.
        mSaved = false;
        String video = TimeUtils.getCurrentTimeString() + ".mp4";
        File saveDir = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), video);
        mBitmapsVideo = new BitmapsVideo();
        mBitmapsVideo.save(mByteQueue, mLiveBinding.flContainer, saveDir.getAbsolutePath(), this);
        mBitmapsVideo.setOnSaveSuccessListener(() -> {
            Log.d(TAG, "===onSaveSuccess: 编码结束");
            mSaved = true;
            // Message 119 is sent after 50 ms, so the dialog dismissal and toast run on the main
            // looper.
            mHandler.sendEmptyMessageDelayed(119, 50);
        });
    }
    public static void actionStart(Context context) {
        // Starts this activity from any context; no extras are passed.
        context.startActivity(new Intent(context, LiveActivity.class));
    }

    /**
     * 将控件绘制成图片
     */
    private Bitmap viewToBitmap(View view) {
        // Draws the view at its current width and height into an RGB_565 bitmap, which keeps no
        // alpha; a view that has not been laid out has zero size, and createBitmap rejects that
        // with an exception.
        view.clearFocus();
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            // 将控件的实例绘制到bitmap上
            view.draw(canvas);
            // 解除canvas与bitmap的关联
            canvas.setBitmap(null);
        }
        return bitmap;
    }


    // 电量提示弹窗防止多次提示
    private boolean powerDialogShowed=false;
    /**
     * Shows the low-battery dialog at most once per low spell: it appears when battery falls below
     * 5, and the flag is cleared only by a reading above 40. E.g. readings 4 and 3 give one
     * dialog, and 45 followed by 4 gives a second.
     */
    public void showDialog(float battery) {
        if (battery>40&&powerDialogShowed)  powerDialogShowed = false ;

        if (powerDialogShowed) return;

        if (battery<5){
            powerDialogShowed = true;
            //填充自定义dialog的layout布局
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null, false);
            Button dismiss = view.findViewById(R.id.btn_dismiss);
            //创建dialog
            Dialog dialog = new Dialog(this);
            //把view添加到dialog里
            dialog.setContentView(view);
            //设置dialog的监听
            dismiss.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //点击之后让弹框消失
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

   /**
    * Integer square root rounded down, by the digit-by-digit method: each of 15 rounds brings two
    * more input bits into remainder num1 and tries to add a 1 bit to root num2. The input is
    * shifted left 2 first, so only its low 30 bits are read; inputs below 2^30 are exact, e.g.
    * 10000 gives 100 and 10 gives 3.
    */
   public static  int  Real_Sqrt_16(int val)
    {
        int  fp, tp;
        int  num1, num2;

        num1 = 0;
        num2 =  0;
        fp= val<<2;
        for ( int i = 0; i < 15; i++){
                num2 = num2 << 1;
                num1 = num1 << 2;
                num1 = num1 + ((fp >> 30) & 0x0003);
                // tp is four times the previous root plus one, the amount the remainder must cover
                // for the new root bit to be 1.
                tp = ((num2 & 0xFFFF) << 1) + 1;
                fp = fp << 2;
                if (num1 >= tp){
                    num1 = num1 - tp;
                    num2++;
                }
        }
        // A val of 0 returns 0, which makes the division in getDegrees throw ArithmeticException.
        // The sensor case catches it and keeps the last angle for that message.
        return num2;
    }
   }
