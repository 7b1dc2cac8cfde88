/*
 * Runs a full-screen voice call over a chat web socket. onCreate styles the window, fills the
 * header from the app's own package info and opens the socket. On chat created it sends the
 * session setup and builds a player; the first chat-updated event starts the recorder, whose
 * samples go out as base64 PCM appends. Audio deltas feed the player, server-detected end of
 * speech stops recording and shows the speaking view, and after playback ends a background wait
 * switches back to listening while the finish callback starts a new recorder. onStop releases
 * everything and onResume reconnects.
 */
package com.briverel.kids_dr.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.briverel.kids_dr.R;
import com.briverel.kids_dr.bean.chatv1.ChatJsonBuilder;
import com.briverel.kids_dr.bean.self.AppInfo;
import com.briverel.kids_dr.databinding.ActivityCallBinding;
import com.briverel.kids_dr.net.socket.ChatWebSocket;
import com.briverel.kids_dr.ui.base.BaseActivity;
import com.briverel.kids_dr.utils.AppInfoUtils;
import com.briverel.kids_dr.utils.AudioRecorderV2;
import com.briverel.kids_dr.utils.SmoothAudioPlayerV2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CallBakActivity extends BaseActivity {

    /**
     * Log tag for the socket callbacks and recorder setup.
     */
    private static final String TAG_CHAT_V1 = "coze: chat v1";

    private ActivityCallBinding binding;

    /**
     * Replaced on each chat-created event, so a reconnect from onResume gets a fresh player;
     * release checks it for null before stopping it.
     */
    private SmoothAudioPlayerV2 player;
    private boolean isStartPlayer = false;
    /**
     * Cleared by the first onChatUpdated of each connection, so only that callback starts the
     * recorder. Later turns start it from the playback-finished callbacks.
     */
    private boolean isFirstPlay = true;
    /**
     * Lets only one playback-finished callback per turn create a recorder; set true there and
     * cleared again in onAudioTranscriptCompleted.
     */
    private boolean isSetAudioRecoder = false;
    /**
     * Bound to the main looper so the background waiting threads can post view changes back to the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onStop so that onResume reconnects only after a stop, not on the first resume that
     * follows onCreate.
     */
    private boolean isStopActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
// 去除旧的透明标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// 让内容延伸到状态栏下方
        View decorView = window.getDecorView();
        // Lets content lay out under the status bar while keeping the insets stable as bars show
        // or hide.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
// 接下来添加新的标志以设置透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_call);
        // #F5F5F5 counts as light (see isColorLight), so the status bar gets dark icons.
        setStatusBarFontColor(Color.parseColor("#F5F5F5"));
        // Keeps the display awake for the whole call; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Title and logo come from the app info looked up for this app's own package name.
        AppInfo appInfo = AppInfoUtils.getAppName(getPackageName());
        binding.tvTitle.setText(appInfo.appName);
        Glide.with(this).load(appInfo.icon).into(binding.ivLogo);
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.ivHungUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.ivInterrupt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each outgoing socket event here carries a new random UUID as its id; the socket
                // exists once onCreate has run initWebSocket.
                if (chatWebSocket != null) {
                    chatWebSocket.sendCancel(UUID.randomUUID().toString());
                }

            }
        });


        initWebSocket();
    }

    /**
     * true hides the listening view and runs the speaking halo, false does the reverse; it touches
     * views, so background threads reach it through handler.
     */
    private void showUI(boolean isAiSpeaking) {
        if (isAiSpeaking) { // ai说
            binding.voiceListeningView.setVisibility(View.GONE);
            binding.voiceListeningView.stopListening();
            binding.speakHaloView.startSpeakingAnimation();
            binding.speakHaloView.setVisibility(View.VISIBLE);
        } else { // 用户说
            binding.voiceListeningView.setVisibility(View.VISIBLE);
            binding.voiceListeningView.startListening();
            binding.voiceListeningView.setText("正在听...");
            binding.speakHaloView.stopSpeakingAnimation();
            binding.speakHaloView.setVisibility(View.GONE);
        }
    }

    private AudioRecorderV2 audioRecorder;

    /**
     * Builds and starts a fresh recorder each time it is called; callers are the first
     * chat-updated event and the playback-finished callbacks. Each wave chunk is turned into
     * little-endian bytes, base64-encoded with NO_WRAP so no line breaks enter the payload, and
     * sent as an audio append; a stop sends audio-complete.
     */
    private void setAudioRecoder() {
        Log.d(TAG_CHAT_V1, "\n\nsetAudioRecoder\n\n");
        if (audioRecorder != null) {
            audioRecorder = null;
        }
        audioRecorder = new AudioRecorderV2(CallBakActivity.this);
        audioRecorder.setOnWaveDataListener(new AudioRecorderV2.OnWaveDataListener() {
            @Override
            public void onWaveData(short[] audioData) {
                byte[] bytesSend = shortArrayToByteArraySend(audioData);
                // Example: 480 samples become 960 bytes, which encode to 1280 base64 characters.
                chatWebSocket.sendAudioAppend(UUID.randomUUID().toString(), Base64.encodeToString(bytesSend, Base64.NO_WRAP));
            }

            @Override
            public void onRecordingStopped(int reason) {
                Log.d(TAG_CHAT_V1, "\n\nonRecordingStopped\n\n");
                chatWebSocket.sendAudioComplete(UUID.randomUUID().toString());
            }
        });
        audioRecorder.startRecording();
    }

    /**
     * Writes each 16-bit sample low byte first; for example 0x1234 becomes 0x34 then 0x12. The
     * buffer is sized to exactly two bytes per sample, so array() returns only sample data, and an
     * empty input gives an empty array.
     */
    private byte[] shortArrayToByteArraySend(short[] shortArray) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(shortArray.length * 2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        for (short value : shortArray) {
            byteBuffer.putShort(value);
        }
        return byteBuffer.array();
    }


    private ChatWebSocket chatWebSocket;

    private void initWebSocket() {
        chatWebSocket = new ChatWebSocket(
                getBotId(),
                getAccessToken(),
                new ChatWebSocket.ChatEventListener() {

                    @Override
                    public void onConnected() {
                        Log.d(TAG_CHAT_V1, "onConnected");
                    }

                    @Override
                    public void onChatCreated(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onChatCreated");

                        JSONObject chatConfig = ChatJsonBuilder.buildChatConfig(
                                getConversationId(),
                                getUserId_2(),
                                Collections.singletonMap("custom_var_1", "测试"),
                                null,
                                null,
                                null
                        );

                        // The input format set here (PCM, 24000 Hz, one channel, 16 as last
                        // argument) must stay in step with the two-byte samples that
                        // shortArrayToByteArraySend produces.
                        JSONObject inputAudio = ChatJsonBuilder.buildInputAudio(
                                "pcm",
                                "pcm",
                                24000,
                                1,
                                16);

                        JSONObject outputAudio = ChatJsonBuilder.buildOutputAudio(
                                "pcm",
                                24000,
                                100,
                                1,
                                22,
                                -20,
                                getOutputVoiceId()
                        );
                        JSONObject turn_detection = ChatJsonBuilder.buildTurnDetection();
                        JSONObject asr_config = ChatJsonBuilder.buildAsrConfig();
                        chatWebSocket.sendChatUpdate(
                                UUID.randomUUID().toString(),
                                chatConfig,
                                inputAudio,
                                outputAudio,
                                turn_detection,
                                asr_config
                        );
                        player = new SmoothAudioPlayerV2();

                    }

                    @Override
                    public void onChatUpdated(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onChatUpdated : " + event.toString());
                        // Every update restarts the listening animation, but isFirstPlay lets only
                        // the first one per connection start recording.
                        binding.voiceListeningView.startListening();
                        if (isFirstPlay) {
                            isFirstPlay = false;
                            setAudioRecoder();
                        }
                    }

                    @Override
                    public void onConversationStarted(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onConversationStarted : " + event.toString());

                    }

                    @Override
                    public void onConversationInProgress(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onConversationInProgress : " + event.toString());

                    }

                    @Override
                    public void onMessageDelta(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onMessageDelta : " + event.toString());

                    }

                    @Override
                    public void onSentenceStart(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onSentenceStart : " + event.toString());
                    }

                    @Override
                    public void onAudioDelta(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onAudioDelta : " + event.toString());
                        try {
                            // A missing data object or content field leaves an empty string, which
                            // is still passed to the player.
                            JSONObject data = event.optJSONObject("data");
                            String base64Audio = "";
                            if (data != null) {
                                base64Audio = data.optString("content", "");
                            }
                            if (!isStartPlayer) {
                                isStartPlayer = false;
                                player.start();
                            }

                            player.writeBase64Audio(base64Audio);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMessageCompleted(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onMessageCompleted : " + event.toString());
                    }

                    @Override
                    public void onAudioCompleted(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onAudioCompleted : " + event.toString());

                        // Waits on a new thread so the socket callback returns at once. The finish
                        // callback clears the flag and, once per turn, starts a new recorder; the
                        // loop polls that flag every second, so the listening view appears up to
                        // about a second after playback ends. An interrupt ends the wait early and
                        // still switches the view.
                        new Thread(() -> {
                            AtomicBoolean isPlayFinish = new AtomicBoolean(true);
                            player.waitUntilPlaybackFinished(() -> {
                                Log.d(TAG_CHAT_V1, "waitUntilPlaybackFinished");
                                isPlayFinish.set(false);
                                if (!isSetAudioRecoder) {
                                    isSetAudioRecoder = true;
                                    setAudioRecoder();
                                }
                            });


                            while (isPlayFinish.get()) {
                                try {
                                    Log.d(TAG_CHAT_V1, "isPlayFinish.get()=" + isPlayFinish.get());
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    break;
                                }
                            }

                            handler.post(() -> {
                                showUI(false);
                            });
                            // 播放结束后更新UI
                            Log.i("TAG", "播放结束，可以更新UI");

                        }).start();

                    }

                    @Override
                    public void onChatCompleted(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onChatCompleted : " + event.toString());
                    }

                    @Override
                    public void onChatFailed(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onChatFailed : " + event.toString());

                    }

                    @Override
                    public void onError(JSONObject event) {
                        Log.d(TAG_CHAT_V1, "onError:" + event.toString());
                    }

                    @Override
                    public void onParseError(String message, Exception e) {
                        Log.d(TAG_CHAT_V1, "onParseError");
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG_CHAT_V1, "onFailure");
                    }

                    @Override
                    public void onAudioBufferCompleted(String logid) {
                        Log.d(TAG_CHAT_V1, "onAudioBufferCompleted: " + logid);
                    }

                    @Override
                    public void onAudioBufferCleared(String logid) {
                        Log.d(TAG_CHAT_V1, "onAudioBufferCleared: " + logid);
                    }

                    @Override
                    public void onAudioBufferSpeechStarted(String logid) {
                        Log.d(TAG_CHAT_V1, "onAudioBufferSpeechStarted: " + logid);
                    }

                    @Override
                    public void onAudioBufferSpeechStopped(String logid) {
                        // Server-detected end of the user's speech: stop the take with reason 0
                        // and show the speaking view while the reply plays.
                        Log.d(TAG_CHAT_V1, "onAudioBufferSpeechStopped: " + logid);

                        if (audioRecorder != null) {
                            audioRecorder.stopRecording(0);
                        }
                        showUI(true);
                    }

                    @Override
                    public void onConversationCleared(String logid) {
                        Log.d(TAG_CHAT_V1, "onConversationCleared: " + logid);
                    }

                    @Override
                    public void onChatCanceled(String logid) {
                        Log.d(TAG_CHAT_V1, "onChatCanceled: " + logid);
                        // Clears the server's input audio buffer before local playback is wound
                        // down.
                        chatWebSocket.sendAudioClear(UUID.randomUUID().toString());
                        player.setQueueSizeEmptyCount(11);
                        // Captured before the finish callback can run setAudioRecoder and replace
                        // the field, so the thread below stops the take from before the cancel,
                        // not the new one.
                        AudioRecorderV2 recorder = audioRecorder;

                        AtomicBoolean isPlayFinish = new AtomicBoolean(true);
                        player.waitUntilPlaybackFinished(() -> {
                            isPlayFinish.set(false);
                            if (!isSetAudioRecoder) {
                                isSetAudioRecoder = true;
                                setAudioRecoder();
                            }
                        });
                        player.setPlaying(false);

                        // Same once-a-second wait as onAudioCompleted; the old take is stopped
                        // only after playback has finished.
                        new Thread(() -> {
                            while (isPlayFinish.get()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    break;
                                }
                            }
                            Log.d(TAG_CHAT_V1, "onChatCanceled: " + "start 手动关闭录音");
                            // The take from before the cancel is stopped with reason 1, while
                            // the server-detected end of speech and release both use 0.
                            recorder.stopRecording(1);
                            handler.post(() -> showUI(false));
                            Log.d(TAG_CHAT_V1, "onChatCanceled: " + "start " + logid);
                        }).start();
                    }

                    @Override
                    public void onAudioTranscriptUpdate(String content, String logid) {
                        Log.d(TAG_CHAT_V1, "onAudioTranscriptUpdate: " + content + " " + logid);
                    }

                    @Override
                    public void onAudioTranscriptCompleted(String content, String logid) {
                        // Reopens the gate so the next playback-finished callback can start a
                        // recorder for the following turn.
                        isSetAudioRecoder = false;
                        Log.d(TAG_CHAT_V1, "onAudioTranscriptCompleted : " + content + " " + logid);
                    }

                    @Override
                    public void onChatRequiresAction(JSONObject data, String logid) {
                        Log.d(TAG_CHAT_V1, "onChatRequiresAction : " + data.toString() + " " + logid);
                    }
                });

        // 建立连接
        chatWebSocket.connect();
    }

    /**
     * Sets the whole system UI flag set, so the layout flags from onCreate are repeated here;
     * dropping them would undo the under-status-bar layout.
     */
    private void setStatusBarFontColor(int statusBarColor) {
        View decorView = getWindow().getDecorView();
        if (isColorLight(statusBarColor)) {
            // 如果状态栏颜色是浅色，设置字体颜色为深色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // 如果状态栏颜色是深色，设置字体颜色为白色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    // 判断颜色是否为浅色
    private boolean isColorLight(int color) {
        // Weighted luminance scaled to 0..1 and inverted. For #F5F5F5 each channel is 245, the sum
        // is 245, darkness = 1 - 245/255 ≈ 0.04, so the color is light; black gives darkness 1 and
        // counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5; // 如果暗度小于 0.5，则认为是浅色
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after a stop: resets isFirstPlay so the new connection's first chat update starts
        // recording again, shows listening, and reopens the socket.
        if (isStopActivity) {
            isStopActivity = false;
            isFirstPlay = true;
            showUI(false);
            initWebSocket();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag must be set so the next onResume reconnects; release tears down socket, player
        // and recorder.
        isStopActivity = true;
        release();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // release can run a second time here after onStop; the recorder field is nulled on the
        // first pass, so it is not stopped twice.
        release();

    }

    /**
     * The socket is closed first so no more audio deltas reach the player, then the player is
     * stopped and the recorder stopped with reason 0 and dropped.
     */
    private void release() {
        if (chatWebSocket != null) {
            chatWebSocket.close();
        }
        if (player != null) {
            player.setPlaying(false);
            player.stop();
        }

        if (audioRecorder != null) {
            audioRecorder.stopRecording(0);
            audioRecorder = null;
        }
    }


}
