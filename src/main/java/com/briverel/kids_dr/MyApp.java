/*
 * Sets up app-wide services when the process starts and keeps a chat session token fresh in the
 * background. onCreate initializes MMKV storage first, then Bugly crash reporting,
 * ActivityStackManager, the network monitor, RxJava error routing and a default uncaught-exception
 * handler. Last, it starts a single-thread scheduler that runs getNewTokenSync at once and again
 * 20 minutes after each run ends. The refresh sends a signed request, parses the JSON reply, and
 * copies the token, bot, user, conversation and voice ids into MMKV and into the public fields.
 */
package com.briverel.kids_dr;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.briverel.kids_dr.utils.CheckVersionTools;
import com.briverel.kids_dr.utils.DeviceUtils;
import com.briverel.kids_dr.utils.GlobalExceptionHandler;
import com.briverel.kids_dr.utils.MD5Util;
import com.briverel.kids_dr.utils.MMKVUtil;
import com.briverel.kids_dr.utils.NetworkMonitor;
import com.briverel.kids_dr.utils.TimeUtil;
import com.briverel.kids_dr.utils.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MyApp extends Application {
    /**
     * One background thread, so token refreshes never overlap; created in onCreate and shut down
     * in onTerminate.
     */
    private ScheduledExecutorService scheduler;
    /**
     * These session values start empty and are overwritten by each successful refresh, which runs
     * on the scheduler thread.
     */
    public String access_token = "";
    public String conversation_id = "";
    public String user_id = "";
    public String voice_name = "";
    public String output_voice_id = "";
    public String bot_id = "";
    public String languages = "";
    private NetworkMonitor networkMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the scheduled refresh and other helpers read and write MMKV
        // through MMKVUtil.
        MMKV.initialize(this);
        initBugly();
        ActivityStackManager.getInstance().init(this);
        networkMonitor = new NetworkMonitor(getApplicationContext());
        networkMonitor.register();
        setErrorHandler();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ToastUtils.init(this);
// 关键：设置全局异常捕获
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 每20分钟执行一次
        long initialDelay = 0L;
        long interval = 20L;
        // With fixed delay, each next run starts 20 minutes after the previous run finishes.
        // getNewTokenSync catches its own exceptions, and that matters here because a periodic
        // task that throws gets no later runs.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                String newToken = getNewTokenSync();
                // Logs only whether a token came back, never the token itself.
                Log.d("TokenInterceptor","newToken refreshed: " + (newToken != null));
            }
        }, initialDelay, interval, TimeUnit.MINUTES);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 支持整个应用
        MultiDex.install(this);
    }

    public boolean isHasNetwork(){
        return networkMonitor.isNetworkAvailable(getApplicationContext());
    }

    public void showNetworkDialog(){
        networkMonitor.showNetworkDialog();
    }
    /**
     * 初始化Bugly
     */
    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setDeviceID(DeviceUtils.getImei(this));
        strategy.setAppVersion(CheckVersionTools.getAppVersionName(this));
        strategy.setAppPackageName(this.getPackageName());
        strategy.setDeviceModel(DeviceUtils.getDeviceFirmwareInfo());
        // The third argument, false, turns off Bugly's debug mode.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID",false, strategy);
    }

    private void setErrorHandler() {
        // RxJava sends errors here when no subscriber can take them, and wraps them in
        // UndeliverableException, so the cause is unwrapped first. I/O and interruption errors are
        // dropped, NPE, IllegalArgument and IllegalState go on as crashes, and anything else is
        // only printed.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if ((e instanceof IOException) || (e instanceof SocketException)) {
                return;
            }
            if (e instanceof InterruptedException) {
                return;
            }
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                // If the thread has no handler of its own, its ThreadGroup answers and passes the
                // error on to the default GlobalExceptionHandler set in onCreate.
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }
            if (e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }
            e.printStackTrace();
        });

    }

    private String getNewTokenSync() {
        String timestamp = TimeUtil.getCurrentTimestamp();
        // The signature is the MD5 of PKEY, MACIMEI, DEVICE_TOKEN and the timestamp joined by
        // commas. For example, values a, b, c with timestamp 123 hash "a,b,c,123". The same
        // timestamp goes out as X-Sign-Nonce, so the server can recompute it.
        String signToken = MD5Util.md5(MMKVUtil.getString("PKEY", "") + "," + MMKVUtil.getString("MACIMEI", "") + "," + MMKVUtil.getString("DEVICE_TOKEN", "") + "," + timestamp);
        String deviceId = MMKVUtil.getString("DEVICE_ID", "");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(System.getProperty("kids.agent.url", "https://agent.gizwitsapi.com/") + "v3/devices/" + deviceId + "/agent/websocket")
                .header("X-Sign-Token", signToken)
                .header("X-Sign-Method", "md5")
                .header("X-Sign-Nonce", timestamp)
                .build();
        // execute() blocks, so this method belongs off the main thread. Try-with-resources closes
        // the response on every path.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                JSONObject jsonObject = new JSONObject(responseBody);
                String msg = jsonObject.optString("msg");
                // A non-2xx status, a msg other than OK (in any case), or a missing data or
                // coze_websocket object all end in null.
                if (msg.equalsIgnoreCase("OK")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return null;
                    }
                    // token_quota is read only for the log and is 0 when absent.
                    int tokenQuota = data.optInt("token_quota");
                    JSONObject coze_websocket = data.optJSONObject("coze_websocket");
                    if (coze_websocket == null) {
                        return null;
                    }
                    // The null fallback means a missing access_token is stored and returned as
                    // null.
                    String accessToken = coze_websocket.optString("access_token", null);
                    String botId = coze_websocket.optString("bot_id", null);
                    JSONObject config = coze_websocket.optJSONObject("config");
                    JSONObject chatConfig = config.optJSONObject("chat_config");
                    String conversation_id = chatConfig.optString("conversation_id");
                    String user_id = chatConfig.optString("user_id");
                    JSONObject output = config.optJSONObject("output_audio");
                    String voice_id = output.optString("voice_id");
                    MMKVUtil.putString("ACCESS_TOKEN", accessToken);
                    MMKVUtil.putString("BOT_ID", botId);
                    // A conversation id already saved is kept across refreshes, while the
                    // conversation_id field below still takes the server's new value.
                    if (MMKVUtil.getString("CONVERSATION_ID", "").isEmpty()) {
                        MMKVUtil.putString("CONVERSATION_ID", conversation_id);
                    }
                    MMKVUtil.putString("USER_ID", user_id);
                    MMKVUtil.putString("OUTPUT_VOICE_ID", voice_id);
                    this.access_token = accessToken;
                    this.user_id = user_id;
                    this.conversation_id = conversation_id;
                    this.output_voice_id = voice_id;
                    this.bot_id = botId;
                    // 打印日志
                    Log.d("TokenInterceptor", "botId = " + botId + "  conversation_id = " + conversation_id + "  user_id = " + user_id + "  voice_id = " + voice_id + "  tokenQuota = " + tokenQuota);
                    return accessToken;
                }

            }
        } catch (Exception e) {
            // Network, JSON and missing-field errors are all printed here, and the method then
            // returns null.
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
        if (scheduler != null) {
            // With the default policy, shutdown cancels future periodic runs but lets a refresh
            // already running finish.
            scheduler.shutdown();
        }
    }
}
