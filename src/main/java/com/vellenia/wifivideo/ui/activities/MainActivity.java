/*
 * Drives the home screen: it gates setup on a stored privacy-consent flag, checks on a background
 * thread whether the phone's Wi-Fi is the camera's network, and updates the connection and battery
 * views. A Wi-Fi broadcast receiver is registered in onStart and removed in onStop, and it keeps
 * mConnectedDeviceWifi, ssid and mFrequency current. When the device network is joined, the UDP
 * sensor channel (built with mHandler) is handed to the thread pool, and mHandler turns byte
 * frames it receives into a battery percentage. After consent, joining any other network posts the
 * phone's info at most once per onStart. Static helpers open an app-store listing or search.
 */
package com.vellenia.wifivideo.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.vellenia.wifivideo.Base.BaseActivity;
import com.vellenia.wifivideo.R;
import com.vellenia.wifivideo.databinding.ActivityMainBinding;
import com.vellenia.wifivideo.model.WifiInfos;
import com.vellenia.wifivideo.net.ApiServer;
import com.vellenia.wifivideo.net.RetrofitApi;
import com.vellenia.wifivideo.net.UdpImageChannel;
import com.vellenia.wifivideo.net.UdpSensorChannel;
import com.vellenia.wifivideo.ui.dialogs.ConnectWifiDialog;
import com.vellenia.wifivideo.ui.dialogs.ConnectWifiDialogMessage;
import com.vellenia.wifivideo.util.BaseUtils;
import com.vellenia.wifivideo.util.DeviceInfo;
import com.vellenia.wifivideo.util.SSIDUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    public static final String TAG = "主页面:";

    private ActivityMainBinding mMainBinding;
    private boolean isRequest = false;
    private String mVersionName;
    private boolean mConnectedDeviceWifi;
    private boolean isShowTs = false;
    private ExecutorService mExecutorService;
    /**
     * Created once in onCreate and reused: onPause closes it, and each later connect hands the
     * same instance to the pool again.
     */
    private UdpSensorChannel mUdpSensorChannel;
    /**
     * Holds the last non-null MAC read in init, so a later null read keeps the earlier value; it
     * is passed to info.save while connected.
     */
    private String macAddress;
    /**
     * Null until the privacy dialog is confirmed on first launch, or set in onCreate once consent
     * is stored; retrofitPost and updateUiByWifiState both check it for null.
     */
    private DeviceInfo info;
    private WifiBroadcastReceiver mWifiBroadcastReceiver;
    private ConnectWifiDialog mConnectWifiDialog;
    private ConnectWifiDialogMessage mConnectWifiDialogMessage;
    /**
     * Set in onStart only when consent is stored, and cleared just before the first post, so at
     * most one phone-info upload happens per start.
     */
    private boolean isSendMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the binding must be inflated before getVersionName and initListener touch
        // its views, while mHandler is a field initialiser and so already exists for
        // checkWifiConnect and the sensor channel.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "===onCreate: ");
        mMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mMainBinding.getRoot());
        //获取版本名
        getVersionName();
        //监听
        initListener();
        //检查wifi连接状态
        checkWifiConnect(mHandler);
        //创建线程池
        mExecutorService = Executors.newCachedThreadPool();
        //初始化Wifi连接dialog
        mConnectWifiDialog = new ConnectWifiDialog();
        //初始化Wifi连接信息dialog
        mConnectWifiDialogMessage = new ConnectWifiDialogMessage();
        //初始化SensorChannel
        mUdpSensorChannel = new UdpSensorChannel(mHandler);
        // Captured by the dialog callback below, so it has to stay effectively final.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // info is created when the policy dialog is confirmed, or at once on later launches, where
        // the state is already "1".
        if (!BaseUtils.getSharedPreferences(this, "privacy_policy_state", "state").equals("1")) {
            // On first launch, info is created and permissions are requested only when this dialog
            // is confirmed.
            BaseUtils.showDialog(this, new BaseUtils.OnPositiveClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    info = new DeviceInfo(MainActivity.this, locationManager);
                    //请求权限
                    requestPermission();
                }
            });
        } else {
            info = new DeviceInfo(this, locationManager);
        }

    }

    /**
     * ============================权限==================================
     */

    //请求定位和存储权限
    private void requestPermission() {
        // Request code 1 is handled together with 3 in onRequestPermissionsResult, which inspects
        // only the location results; the storage results under this code are not checked.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    //请求定位权限
    private void requestLOCATIONPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, 3);
    }

    //进相册前请求存储权限
    private void requestEXTERNALPermission() {
        // Request code 2 has no branch in onRequestPermissionsResult, so a denial shows no
        // follow-up prompt; the album opens on a later tap once both permissions are granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    /**
     * ============================生命周期==================================
     */


    @Override
    protected void onResume() {
        // init runs on every resume, so coming back from Wi-Fi settings or another screen re-reads
        // the current network.
        super.onResume();
        //初始化
        init();
    }

    private void init() {
        // Nothing is read before consent, matching the same flag check in the receiver and in the
        // handler.
        if (BaseUtils.getSharedPreferences(this, "privacy_policy_state", "state").equals("1")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network lookup runs off the main thread; the fields it writes are used
                    // by the UI only after the runOnUiThread hop below.
                    ssid = SSIDUtil.getWifiSSID(MainActivity.this);
                    mFrequency = SSIDUtil.frequency;
                    if (SSIDUtil.macAddress != null) {
                        macAddress = SSIDUtil.macAddress;
                    }
                    mConnectedDeviceWifi = SSIDUtil.isConned(ssid, mFrequency);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The sensor channel is started only on the device network, while
                            // updateUiByWifiState redraws either state.
                            if (mConnectedDeviceWifi) {
                                startSensorRunnable();
                            }
                            //更新状态
                            updateUiByWifiState();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * ============================权限监听==================================
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 3 both asked for location; if neither fine nor coarse location is granted, a
        // dialog offers to open this app's settings page.
        if (requestCode == 1 || requestCode == 3) {
            boolean finePermission = checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            boolean coarsePermission = checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!finePermission && !coarsePermission) {
                BaseUtils.showDialog(MainActivity.this, getString(R.string.hint_title), getString(R.string.hint_permissions), getString(R.string.hint_permissions_sure), getString(R.string.cancel), new BaseUtils.OnPositiveClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        getAppDetailSettingIntent(MainActivity.this);
                        dialog.dismiss();
                    }
                });
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here on the main thread, so onStop always finds it registered.
        if (BaseUtils.getSharedPreferences(MainActivity.this, "privacy_policy_state", "state").equals("1")) {
            //已同意隐私协议时允许发送一次信息
            isSendMessage = true;
        }
        //配置广播接收者
        mWifiBroadcastReceiver = new WifiBroadcastReceiver();
        //注册广播
        registerWifiConnectChangeReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with init in onResume, which hands the channel to the pool again if the device
        // network is still joined.
        if (mUdpSensorChannel != null) {
            mUdpSensorChannel.close();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //解除广播接收
        try {
            // The catch absorbs the IllegalArgumentException that Android throws when the receiver
            // is not registered.
            if (mWifiBroadcastReceiver != null) {
                unregisterReceiver(mWifiBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowTs = false;
    }


    //获取版本名
    private void getVersionName() {
        // Runs after setContentView because it writes the version label; mVersionName is later
        // sent as the version parameter in retrofitPost.
        mVersionName = BaseUtils.getVersionName(this);
        Log.d(TAG, "===longVersionCode " + mVersionName);
        mMainBinding.tvVersionName.setText(getString(R.string.version_number) + mVersionName);
    }


    //处理ui
    @SuppressLint("SetTextI18n")
    private void updateUiByWifiState() {
        // Every caller runs it on the main thread: the runOnUiThread block, the Handler bound to
        // the main looper, and the receiver registered without its own handler.
        if (mConnectedDeviceWifi) {
            //显示已连接
            Log.d(TAG, "updateUiByWifiState: " + getString(R.string.conn_product));
            mMainBinding.tvConnectState.setText(getString(R.string.conn_product));
            // ssid keeps its value from the last lookup, and a null leaves the previous label in
            // place.
            if (ssid != null) {
                mMainBinding.tvConnectWifi.setText(ssid);
            }
            mMainBinding.ivGotoSettings.setImageResource(R.drawable.ic_main_connected);
            mMainBinding.ivGotoSettings.setClickable(false);
            // Saves the MAC from the latest init; this is skipped before consent has created info,
            // and macAddress stays null until one has been read.
            if (info != null) {
                info.save(macAddress);
            }
        } else {
            //显示请连接
            mMainBinding.tvConnectState.setText(getString(R.string.conn_wifi_product));
            mMainBinding.tvConnectWifi.setText(getString(R.string.click_conn_wifi));
            // The battery label falls back to the not-connected text; battery frames from the
            // handler later write a percentage over it.
            mMainBinding.tvBatteryState.setText(getString(R.string.ununited));
            mMainBinding.ivGotoSettings.setImageResource(R.drawable.ic_main_goto_settings);
            mMainBinding.ivGotoSettings.setClickable(true);
        }
    }

    //开启sensor线程
    private void startSensorRunnable() {
        // The extra thread only submits the channel, which then runs on a pool thread; any
        // exception from the submission is printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mExecutorService.execute(mUdpSensorChannel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * ============================页面监听==================================
     */
    //点击事件
    private void initListener() {
        //打开侧边栏
        mMainBinding.ivMenu.setOnClickListener(view -> mMainBinding.drawerLayout.openDrawer(Gravity.START));
        //拍摄按钮
        mMainBinding.llStart.setOnClickListener(v -> {
            // Both location permissions must be granted, not just one; on the device network the
            // live screen opens, and otherwise one of two connect dialogs is chosen.
            Log.d(TAG, "===开始: " + ssid);
            boolean finePermission = checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            boolean coarsePermission = checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

            if (finePermission && coarsePermission) {
                if (mConnectedDeviceWifi) {
                    LiveActivity.actionStart(this);
                } else {
                    // A known band with a null or "unknown" name means the SSID could not be read,
                    // so the message dialog is shown; for example mFrequency 5180 with ssid
                    // "<unknown ssid>" picks it, while mFrequency -1 after a disconnect picks the
                    // plain connect dialog.
                    if (mFrequency != -1 && (ssid == null || ssid.contains("unknown"))) {
                        openConnectionDialogMessage();

                    } else {
                        openConnectionDialog();
                    }
                }
            } else {
                requestPermission();
            }
        });
        //链接wifi
        mMainBinding.tvConnectWifi.setOnClickListener(view -> {
            // Same permission checks and dialog choice as the start button above.
            boolean finePermission = checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            boolean coarsePermission = checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

            if (finePermission && coarsePermission) {
                if (mConnectedDeviceWifi) {
                    LiveActivity.actionStart(this);
                } else {
                    if (mFrequency != -1 && (ssid == null || ssid.contains("unknown"))) {
                        openConnectionDialogMessage();

                    } else {
                        openConnectionDialog();
                    }
                }
            } else {
                requestPermission();
            }

        });
        //连接wifi
        mMainBinding.ivGotoSettings.setOnClickListener(v -> openConnectionDialog());
        //相册
        mMainBinding.llAlbum.setOnClickListener(view -> {
            //需要权限
            boolean writePermission = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The album needs both read and write; otherwise only the permission request is made,
            // and the user has to tap again.
            boolean readPermission = checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writePermission && readPermission) {
                AlbumActivity.actionStart(this);
            } else {
                requestEXTERNALPermission();
            }
        });
        //隐私协议
        mMainBinding.llPrivacyPolicy.setOnClickListener(v -> PrivacyPolicyActivity.actionStart(this));
        //产品说明->fqa
        mMainBinding.llFqa.setOnClickListener(v -> FqaActivity.actionStart(this));
        //反馈
        mMainBinding.llFeedback.setOnClickListener(v->FeedbackActivity.actionStart(this));
    }


    //相机充电状态
    @SuppressLint("SetTextI18n")
    private void updateUiByChargeState(int charge, float power) {
        //充电中
        if (charge == 1) {
            // charge == 1 shows the charging icon in place of the text; any other value shows the
            // percentage rounded to a whole number, e.g. 41.99 as "42%".
            mMainBinding.tvBatteryState.setVisibility(View.GONE);
            mMainBinding.ivBattery.setVisibility(View.VISIBLE);
        } else {
            mMainBinding.ivBattery.setVisibility(View.GONE);
            mMainBinding.tvBatteryState.setVisibility(View.VISIBLE);
            mMainBinding.tvBatteryState.setText(String.format("%.0f", power) + "%");
        }
    }

    /**
     * ============================Handler==================================
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are told apart by what: 120 carries a byte array in obj, 123 clears the
            // device connection, and 125 only returns early.
            if (msg.what == 125) {
                if (isShowTs) {
                    return;
                }
            } else if (msg.what == 120) {

                byte[] buf = (byte[]) msg.obj;

                float power;
                //电压值在第1到第3字节
                String hexString = UdpImageChannel.bytes2HexString(buf);
                // Keeps four hex digits and parses them as one base-16 number, so rawVoltage
                // ranges from 0 to 65535, and a string shorter than six characters throws here.
                hexString = hexString.substring(2, 6);
                int rawVoltage = Integer.valueOf(hexString, 16);
                // For example, "0200" gives rawVoltage = 512, so voltage = 0.00247 * 512 * 3
                // ≈ 3.794. Then power = (3.794 - 3.5) / 0.7 * 100 ≈ 41.99, which is shown as "42%".
                float voltage = 0.00247f * rawVoltage * 3;
                // Below 3.5 power is set to 1; at or above it, the value scales linearly so that
                // 3.5 maps to 0 and 4.2 maps to 100.
                if (voltage < 3.50) {
                    power = 1;
                } else {
                    power = (voltage - 3.50F) / (4.2F - 3.5F) * 100;
                }

                // The charge flag is read from index 9, so a frame must hold at least 10 bytes or
                // this line throws.
                byte chargeState = buf[9];

                // Values above 100 are shown as 100; for example a voltage of 4.5 gives about
                // 142.9, which is displayed as "100%".
                if (power > 0 && power <= 100) {
                    updateUiByChargeState(chargeState, power);
                } else if (power < 0) {
                    updateUiByChargeState(chargeState, 0);
                } else {
                    updateUiByChargeState(chargeState, 100);
                }
            } else if (msg.what == 123) {
                // The flag is cleared even before consent, but the screen is redrawn only once
                // consent is stored.
                mConnectedDeviceWifi = false;
                if (BaseUtils.getSharedPreferences(MainActivity.this, "privacy_policy_state", "state").equals("1")) {
                    updateUiByWifiState();
                }
            }
        }
    };

    /**
     * ============================dialog==================================
     */
    /**
     * 打开链接网络弹框
     */
    private void openConnectionDialog() {
        // Both dialogs use the tag "WiFi", so while either one is showing, neither can be opened
        // again.
        if (getSupportFragmentManager().findFragmentByTag("WiFi") == null) {
            if (!mConnectWifiDialog.isAdded()) {
                mConnectWifiDialog.show(getSupportFragmentManager(), "WiFi");
            }
        }
    }

    private void openConnectionDialogMessage() {
        // Same guard as openConnectionDialog, shared through the "WiFi" tag.
        if (getSupportFragmentManager().findFragmentByTag("WiFi") == null && !mConnectWifiDialogMessage.isAdded()) {
            mConnectWifiDialogMessage.show(getSupportFragmentManager(), "WiFi");
        }
    }

    /**
     * ============================创建内部类接收wifi广播==================================
     */
    private class WifiBroadcastReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is done before consent is stored.
            if (BaseUtils.getSharedPreferences(MainActivity.this, "privacy_policy_state", "state").equals("1")) {
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    // This local info is the NetworkInfo from the broadcast, and it hides the
                    // DeviceInfo field of the same name.
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);     //获得网络连接信息
                    NetworkInfo.State state = info.getState();    //获得一种状态
                    if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                        // -1 marks no network, which makes the start button choose the plain
                        // connect dialog.
                        mFrequency = -1;
                        if (mConnectedDeviceWifi) {
                            mConnectedDeviceWifi = false;
                        }
                        updateUiByWifiState();
                        Log.i(TAG, "===wifi断开");


                    } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                        ssid = SSIDUtil.getWifiSSID(MainActivity.this);
                        mFrequency = SSIDUtil.frequency;
                        // On the device network, the sensor channel is started after a 200 ms
                        // delay posted to the main looper, while the UI is updated at once.
                        if (SSIDUtil.isFoseeDeivce(ssid)) {
                            if (!mConnectedDeviceWifi) {
                                mConnectedDeviceWifi = true;
                            }
                            Log.e(TAG, "===onReceive: " + ssid + " mFrequency: " + mFrequency);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startSensorRunnable();
                                }
                            }, 200);
                            updateUiByWifiState();
                        } else {
                            // On any other network, the phone info is posted once per start on a
                            // new thread.
                            if (isSendMessage) {
                                isSendMessage = false;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        retrofitPost();
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * ============================注册wifi广播==================================
     */
    private void registerWifiConnectChangeReceiver() {
        // WIFI_STATE_CHANGED and CONNECTIVITY_ACTION are delivered too, but onReceive acts only on
        // NETWORK_STATE_CHANGED.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiBroadcastReceiver, intentFilter);
    }

    //发送个人手机的信息
    private void retrofitPost() {
        // Each early return drops the upload silently: no info before consent, no phone UUID, or
        // no Retrofit client or service. isSendMessage is already cleared by then, so there is no
        // retry until the next onStart.
        if (info == null) {
            return;
        }
        WifiInfos wifiInfos = info.getWifiInfos();
        if (wifiInfos == null || wifiInfos.getPhoneUuid() == null) {
            return;
        } else {
            String productId = wifiInfos.getProductId();
            Map<String, String> params = new HashMap<>();
            // productId, client type and app version are passed to RetrofitApi.getInstance as a
            // parameter map.
            params.put("productId", productId);
            params.put("clientType", "Android");
            params.put("version", mVersionName);
            RetrofitApi instance = RetrofitApi.getInstance(params);
            if (instance == null) {
                return;
            }
            ApiServer apiServer = instance.getApiServer(ApiServer.class);
            if (apiServer == null) {
                return;
            }
            // The whole WifiInfos object is serialised by Gson and sent as the JSON body.
            String json = new Gson().toJson(wifiInfos);
            Call<ResponseBody> call = apiServer.getWifiInfo(RequestBody.create(json, MediaType.parse("application/json")));
            // Both callbacks only log; string() reads the body and also closes it.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "===onResponse: ");
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            Log.d(TAG, "===responseResult  " + body.string());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "===onFailure: ", t);
                }
            });
        }
    }

    //判断手机是否安装对应的应用市场

    /**
     * 判断是否安装目标应用
     *
     * @param context
     * @return 已安装的第一个应用市场包名，没有则为null
     */
    public static String isAvilible(Context context) {
        // Collects every installed package name, then returns the first store from the array below
        // that is installed, so array order sets priority; returns null when none match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // 应用市场的包名
        String[] app = {
                "com.hiapk.marketpho", "com.tencent.android.qqdownloader",//应用宝
                "com.android.vending", "com.qihoo.appstore",//360手机助手
                "com.baidu.appsearch", "com.xiaomi.market",//小米应用商店
                "com.wandoujia.phoenix2", "com.huawei.appmarket",//华为应用商店
                "com.taobao.appcenter", "cn.goapk.market",//安智市场
                "com.oppo.market","com.bbk.appstore"//oppo应用商店,vivo应用商店
        };
        // The list is searched linearly for each store name.
        for (String s : app) {
            if (pName.contains(s)) {
                return s;
            }
        }
        return null;
    }

    /**
     * 启动到应用商店app详情界面
     * @param appPkg
     * @param marketPkg 应用商店包名，为空时不指定应用商店
     */
    public static void launchAppDetail(Context context,String appPkg, String marketPkg) {
        // A null or empty appPkg does nothing, and an empty marketPkg lets the system pick any
        // handler of market links; startActivity throws ActivityNotFoundException if none exists.
        if (TextUtils.isEmpty(appPkg))
            return;

        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketPkg))
            intent.setPackage(marketPkg);
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
    //在应用商店中搜索
    public static void goMarketSearch(Context context,String appName) {
        // Unlike launchAppDetail, no NEW_TASK flag is set here, so the context passed in should be
        // an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + appName));
        context.startActivity(intent);

    }
    /**
     * 打开应用详情设置页面
     */
    private void getAppDetailSettingIntent(Context context) {
        // Opens this app's page in system settings, where permissions can be granted by hand; the
        // package comes from the activity itself.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    /**
     * ============================权限==================================
     */
    private boolean checkPermission(String permission) {
        // True only for PERMISSION_GRANTED; every permission check in this class goes through this
        // method.
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

}
