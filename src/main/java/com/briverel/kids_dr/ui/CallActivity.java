/*
 * Runs a full-screen voice call with a bot over ChatWebSocket. When the server reports a new chat,
 * the screen sends the chat, audio, turn and ASR config and creates the player; once the server
 * confirms the update, the microphone starts. Microphone samples are turned into little-endian
 * bytes, base64-encoded and appended. Audio deltas from the server feed the player, and the first
 * delta of each reply starts the halo animation. Playback completion, the interrupt button and the
 * start of user speech hide the halo again. onStop releases the socket, player and recorder and
 * marks the screen so onResume reconnects from the beginning.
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

import org.json.JSONObject;

/**
 * 说明：多轮对话
 * 流程说明：
 * 1、建立连接
 * 2、收到chat创建通知后按默认配置，跳转到流程3进行配置更新操作
 * 3、向服务端发送配置更新信息（上传可用默认值）
 * 4、收到更新返回信息，开始启动麦克风对接收用户语音
 * 5、发送的语音对接到ws的input_audio_buffer.append接口中
 * 6、收到服务端语音播放语音
 * 7、打断操作通过发送取消事件实现
 */
public class CallActivity extends BaseActivity {
    private ActivityCallBinding binding;
    private ChatWebSocket chatWebSocket;
    private AudioRecorderV2 audioRecorder;
    private SmoothAudioPlayerV2 player;//音频流播放
    private boolean isStartPlayer = false;
    private boolean isUserSpeak = false;

    /**
     * Set to false by the first audio delta of a reply. It is set back to true when playback
     * completes and when the user starts speaking, so the next reply shows the halo again.
     */
    private boolean isFirstAudioDelta = true;//是否首次收到AiSpeak

    private Handler handler = new Handler(Looper.getMainLooper());//主线程

    private boolean isStopActivity = false;//是否经过onStop，恢复时需重新连接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // 设置窗口全屏，包括导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lets the layout draw under the status bar; together with the transparent color below,
        // the screen content shows through it.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // 透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_call);
        // This overwrites the system UI flags set above with the same layout flags, plus
        // LIGHT_STATUS_BAR when the color is light. #F5F5F5 is light, so the status bar icons are
        // dark.
        setStatusBarFontColor(Color.parseColor("#F5F5F5"));
        // Keeps the screen on during the call; onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppInfo appInfo = AppInfoUtils.getAppName(getPackageName());
        binding.tvTitle.setText(appInfo.appName);
        Glide.with(this)
                .load(appInfo.icon)
                .into(binding.ivLogo);

        // Back and hang-up both only call finish(); the lifecycle callbacks then run release().
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 挂断
        binding.ivHungUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // 打断
        binding.ivInterrupt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (chatWebSocket != null) {
                    chatWebSocket.sendCancel(UUID.randomUUID().toString());
                    showUI(false);
                }
            }
        });

        initWebSocket();
    }

    /**
     * 设置动画
     *
     * @param isAiSpeaking true：AiSpeek  false：userSpeek
     */
    private void showUI(final boolean isAiSpeaking) {
        // Posts to the main-thread handler, so this can be called from any thread and the views
        // are still touched only on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAiSpeaking) {
                    binding.speakHaloView.startSpeakingAnimation();
                    binding.speakHaloView.setVisibility(View.VISIBLE);
                } else {
                    binding.speakHaloView.stopSpeakingAnimation();
                    binding.speakHaloView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs each time the server confirms a chat update and creates a new recorder. Every wave
     * callback becomes one append event with its own UUID.
     */
    private void setAudioRecoder() {
        Log.d("coze: chat v1", "\n\nsetAudioRecoder\n\n");
        if (audioRecorder != null) {
            audioRecorder = null;
        }
        audioRecorder = new AudioRecorderV2(this);
        audioRecorder.setOnWaveDataListener(new AudioRecorderV2.OnWaveDataListener() {
            @Override
            public void onWaveData(short[] shorts) {
                byte[] sendByte = shortArrayToByteArraySend(shorts);
                chatWebSocket.sendAudioAppend(UUID.randomUUID().toString(), Base64.encodeToString(sendByte, Base64.NO_WRAP));
            }

            @Override
            public void onRecordingStopped(final int stopType) {
                Log.d("coze: chat v1", "\n\nonRecordingStopped\n\n");
            }
        });
        audioRecorder.startRecording();
    }

    /**
     * Uses the same little-endian packing as the bytes declared in the input config: a short
     * 0x1234 becomes bytes 0x34, 0x12, and n samples give 2n bytes.
     */
    private byte[] shortArrayToByteArraySend(short[] shortArray) {
        ByteBuffer buffer = ByteBuffer.allocate(shortArray.length * 2); // 每个short占2字节
        buffer.order(ByteOrder.LITTLE_ENDIAN); // 小端字节序
        for (short s : shortArray) {
            buffer.putShort(s);
        }
        return buffer.array();
    }

    /**
     * Called from onCreate, and from onResume after onStop, where release() has closed the
     * previous socket. A new ChatWebSocket replaces the field each time.
     */
    private void initWebSocket() {
        chatWebSocket = new ChatWebSocket(getBotId(), getAccessToken(), new ChatWebSocket.ChatEventListener() {
            @Override
            public void onConnected() {
                Log.d("coze: chat v1", "onConnected");
            }

            @Override
            public void onChatCreated(JSONObject event) {
                Log.d("coze: chat v1", "onChatCreated");
                // === 核心参数填充 ===
                JSONObject chatConfig = ChatJsonBuilder.buildChatConfig(
                        getConversationId(),
                        getUserId_2(),
                        Collections.singletonMap("custom_var_1", "测试"),
                        null,
                        null,
                        null
                );

                // Declares the upload as PCM, 24000 Hz, one channel, 16 bits, matching the
                // two-byte samples produced by shortArrayToByteArraySend.
                JSONObject inputAudio = ChatJsonBuilder.buildInputAudio("pcm", "pcm", 24000, 1, 16);
                // Output is PCM at 24000 Hz with the configured voice id; the other numbers are
                // passed to ChatJsonBuilder as they are.
                JSONObject outputAudio = ChatJsonBuilder.buildOutputAudio("pcm", 24000, 100, 1, 22, -20, getOutputVoiceId());
                JSONObject turnDetection = ChatJsonBuilder.buildTurnDetection();
                JSONObject asrConfig = ChatJsonBuilder.buildAsrConfig();

                // The server answers with a chat-updated event, which reaches onChatUpdated and
                // only then starts the microphone, so no audio is sent before the config.
                chatWebSocket.sendChatUpdate(UUID.randomUUID().toString(), chatConfig, inputAudio, outputAudio, turnDetection, asrConfig);

                //初始化播放
                player = new SmoothAudioPlayerV2();
                player.setOnPlaybackCompleteListener(new SmoothAudioPlayerV2.OnPlaybackCompleteListener() {
                    @Override
                    public void onPlaybackComplete() {
                        // The end of playback closes the reply: it hides the halo and re-arms the
                        // first-delta flag.
                        showUI(false);
                        isFirstAudioDelta = true;//播放完成后置为true
                    }
                });
            }

            @Override
            public void onChatUpdated(JSONObject event) {
                Log.d("coze: chat v1", "onChatUpdated : " + event.toString());
                setAudioRecoder();//配置完成，后开始发送音频进行
            }

            @Override
            public void onConversationStarted(JSONObject event) {
                Log.d("coze: chat v1", "onConversationStarted : " + event.toString());
            }

            @Override
            public void onConversationInProgress(JSONObject event) {
                Log.d("coze: chat v1", "onConversationInProgress : " + event.toString());
            }

            @Override
            public void onMessageDelta(JSONObject event) {
                Log.d("coze: chat v1", "onMessageDelta : " + event.toString());
            }

            @Override
            public void onSentenceStart(JSONObject event) {
                Log.d("coze: chat v1", "onSentenceStart : " + event.toString());
            }

            @Override
            public void onAudioDelta(JSONObject event) {
                Log.d("coze: chat v1", "onAudioDelta : " + event.toString());
                // Only the first delta of a reply starts the animation, so the later deltas in the
                // same reply do not post to the UI again.
                if (isFirstAudioDelta) {
                    isFirstAudioDelta = false;
                    showUI(true);
                }
                //处理音频
                try {
                    // If "data" or "content" is missing, an empty string is passed to the player.
                    JSONObject obj = event.optJSONObject("data");
                    String delta = "";
                    if (obj != null) {
                        delta = obj.optString("content", "");
                    }
                    if (!isStartPlayer) {
                        isStartPlayer = false;
                        player.start();
                    }
                    player.writeBase64Audio(delta);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessageCompleted(JSONObject event) {
                Log.d("coze: chat v1", "onMessageCompleted : " + event.toString());
            }

            @Override
            public void onAudioCompleted(JSONObject event) {
                Log.d("coze: chat v1", "onAudioCompleted : " + event.toString());
            }

            @Override
            public void onChatCompleted(JSONObject event) {
                Log.d("coze: chat v1", "onChatCompleted : " + event.toString());
            }

            @Override
            public void onChatFailed(JSONObject event) {
                Log.d("coze: chat v1", "onChatFailed : " + event.toString());
            }

            @Override
            public void onError(JSONObject event) {
                Log.d("coze: chat v1", "onError:" + event.toString());
            }

            @Override
            public void onParseError(String rawMessage, Exception e) {
                Log.d("coze: chat v1", "onParseError");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("coze: chat v1", "onFailure");
            }

            //语音输入完成通知
            @Override
            public void onAudioBufferCompleted(String logid) {
                Log.d("coze: chat v1", "onAudioBufferCompleted: " + logid);
            }

            @Override
            public void onAudioBufferCleared(String logid) {
                Log.d("coze: chat v1", "onAudioBufferCleared: " + logid);
            }

            // Lets the user interrupt. When speech is detected the current reply is cancelled and
            // the halo hidden. The server's chat-canceled event then clears the input buffer and
            // stops the player.
            @Override
            public void onAudioBufferSpeechStarted(String logid) {
                Log.d("coze: chat v1", "onAudioBufferSpeechStarted: " + logid);
                chatWebSocket.sendCancel(UUID.randomUUID().toString());
                isFirstAudioDelta = true;
                showUI(false);
            }

            @Override
            public void onAudioBufferSpeechStopped(String logid) {
                Log.d("coze: chat v1", "onAudioBufferSpeechStopped: " + logid);
            }

            //chat会话状态通知
            @Override
            public void onConversationCleared(String logid) {
                Log.d("coze: chat v1", "onConversationCleared: " + logid);
            }

            @Override
            public void onChatCanceled(String logid) {
                Log.d("coze: chat v1", "onChatCanceled: " + logid);
                // Clears the server-side input buffer with a fresh id, then stops the local
                // player.
                chatWebSocket.sendAudioClear(UUID.randomUUID().toString());
                player.setPlaying(false);
            }

            //文字输出通知
            @Override
            public void onAudioTranscriptUpdate(String content, String logid) {
                Log.d("coze: chat v1", "onAudioTranscriptUpdate: " + content + " " + logid);
            }

            @Override
            public void onAudioTranscriptCompleted(String content, String logid) {
                Log.d("coze: chat v1", "onAudioTranscriptCompleted : " + content + " " + logid);
            }

            //chat会话要求自定义api调用
            @Override
            public void onChatRequiresAction(JSONObject data, String logid) {
                Log.d("coze: chat v1", "onChatRequiresAction : " + data.toString() + " " + logid);
            }
        });

        // 连接 WebSocket
        chatWebSocket.connect();
    }

    /**
     * LIGHT_STATUS_BAR gives dark status bar icons on a light background. Both branches keep the
     * stable fullscreen layout flags.
     */
    private void setStatusBarFontColor(int color) {
        View decorView = getWindow().getDecorView();
        if (isColorLight(color)) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * Weights the channels 0.299 R, 0.587 G and 0.114 B. White gives a darkness of 0 and counts as
     * light, black gives 1 and counts as dark. #F5F5F5 gives 1 − 245/255 ≈ 0.04, so it counts as
     * light.
     */
    private boolean isColorLight(int color) {
        // 计算颜色的亮度
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is false on the first resume after onCreate, which stops a second connection
        // being opened beside the one from onCreate.
        if (isStopActivity) {
            isStopActivity = false;
            showUI(false);
            initWebSocket();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the screen so the next onResume shows the idle UI and runs initWebSocket again.
        isStopActivity = true;
        // 释放一些无用内存
        release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // release() can run twice, once in onStop and once here, so each step checks for null
        // first.
        release();
    }

    /**
     * Closes the socket first so nothing more is received, then stops playback and recording. Only
     * audioRecorder is nulled; chatWebSocket and player keep their references until they are
     * replaced.
     */
    private void release() {
        // 关闭 WebSocket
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
