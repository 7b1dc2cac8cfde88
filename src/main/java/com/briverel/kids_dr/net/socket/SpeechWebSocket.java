/*
 * Each connect builds a new manager and listener pair. Its failure and close callbacks schedule
 * another connect on a main-thread Handler after a fixed delay, up to a fixed number of tries.
 * Incoming frames are parsed on the main thread and dispatched by event_type, and outgoing events
 * are JSON objects stamped with a time-based id. The closed flag and the Handler are the shared
 * state that close uses to stop reconnecting.
 */
package com.briverel.kids_dr.net.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.briverel.kids_dr.net.base.CozeWebSocketListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import okhttp3.Response;
import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text-to-speech socket. It sends speech.update and text buffer events, hands replies to
 * SpeechEventListener on the main thread, and reconnects after a failure or close until close()
 * is called.
 */
public class SpeechWebSocket {
    /**
     * Read once per instance; the host can be changed through the kids.coze.ws.url property.
     */
    private final String url = System.getProperty("kids.coze.ws.url", "wss://ws.coze.cn/") + "v1/audio/speech";
    private CozeWebSocketManager manager;
    private Disposable disposable;
    private SpeechEventListener listener;
    private String accessToken; // 鉴权令牌
    /**
     * Bound to the main looper, so delayed reconnects, and therefore their connect calls, run on
     * the main thread.
     */
    private Handler handler;
    private volatile boolean closed; // set by close(); no reconnect follows it

    public void setEventListener(SpeechEventListener listener) {
        this.listener = listener;
    }

    /**
     * Every method gets the whole raw message text; update receives each incremental audio chunk.
     */
    public interface SpeechEventListener {
        void onCreated(String event);

        void onUpdated(String event);

        void onMessageCompleted(String event);

        void onAudioCompleted(String event);

        void onError(String event);

        void update(String event);
    }

    public SpeechWebSocket(String accessToken) {
        this.handler = new Handler(Looper.getMainLooper());
        this.accessToken = accessToken;
    }

    /**
     * Each call makes a fresh manager and subscription and overwrites the fields, so a reconnect
     * replaces the socket that the send methods use.
     */
    public void connect() {
        CozeWebSocketListener wsListener = new CozeWebSocketListener() {
            @Override
            public void onConnectionOpen() {
                Log.d("Speech", "Connected.");
            }

            // Overriding without calling super keeps messageSubject open, so the subscription
            // below sees no error and the reconnect path is the only reaction.
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.w("Speech", "WebSocket onFailure: " + t.getMessage());
                scheduleReconnect();
            }

            // This also runs after close(), when the server confirms the closure; the closed flag
            // keeps that case from reconnecting.
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Log.e("Speech", "WebSocket onClosed " + code + " / " + reason);
                scheduleReconnect();
            }
        };

        manager = new CozeWebSocketManager(url, accessToken, wsListener);

        disposable = wsListener.messageSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleMessage,
                        throwable -> Log.e("Speech", "Error", throwable));
    }

    /**
     * Counts every reconnect scheduled by this object; scheduleReconnect is its only writer.
     */
    private int reconnectCount = 0;

    private static final int MAX_RECONNECTS = 10;

    private static final int RECONNECT_DELAY_MS = 5000;

    /**
     * Example: with the count at 0, a failure raises it to 1 and connects again 5000 ms later. The
     * failure seen at count 10 is only logged, so at most 10 reconnects follow the first connect.
     */
    private void scheduleReconnect() {
        if (closed) {
            return;
        }
        if (reconnectCount >= MAX_RECONNECTS) {
            Log.e("Transcriptions", "已达到最大重连次数，停止重连");
            return;
        }

        reconnectCount++;
        Log.d("Transcriptions", "尝试重连 WebSocket #" + reconnectCount + "，延迟 " + RECONNECT_DELAY_MS + "ms");

        handler.postDelayed(() -> {
            connect();
        }, RECONNECT_DELAY_MS);
    }

    /**
     * Runs on the main thread. The listener is called without a null check, so setEventListener
     * must come before connect for the handled event types; unknown types are only logged.
     */
    private void handleMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String eventType = json.optString("event_type");

            switch (eventType) {
                case "speech.created":
                    Log.d("Speech", "连接成功: " + message);
                    listener.onCreated(message);
                    break;

                case "speech.updated":
                    Log.d("Speech", "配置更新成功: " + message);
                    listener.onUpdated(message);
                    break;

                case "input_text_buffer.completed":
                    Log.d("Speech", "文本提交完成: " + message);
                    listener.onMessageCompleted(message);
                    break;

                case "speech.audio.update":
                    // 持续接收增量音频数据
                    Log.d("Speech", "接收到增量语音: " + message);
                    listener.update(message);
                    break;

                case "speech.audio.completed":
                    // 语音合成完成
                    Log.d("Speech", "语音合成完成: " + message);
                    listener.onAudioCompleted(message);
                    break;

                case "error":
                    Log.e("Speech", "发生错误: " + message);
                    listener.onError(message);
                    break;

                default:
                    Log.d("Speech", "Received: " + message);
            }
        } catch (JSONException e) {
            Log.e("Speech", "JSON解析失败: " + message, e);
        }
    }

    // 更新配置
    public void updateSpeechConfig(String voiceId) {
        try {
            // The output settings are fixed at PCM audio, 24000 Hz and speech_rate -5; only the
            // voice id comes from the caller.
            JSONObject pcmConfig = new JSONObject();
            pcmConfig.put("sample_rate", 24000);

            JSONObject outputAudio = new JSONObject();
            outputAudio.put("codec", "pcm");
            outputAudio.put("pcm_config", pcmConfig);
            outputAudio.put("speech_rate", -5);
            outputAudio.put("voice_id", voiceId);

            JSONObject data = new JSONObject();
            data.put("output_audio", outputAudio);

            JSONObject message = new JSONObject();
            message.put("id", generateEventId()); // 生成事件ID
            message.put("event_type", "speech.update");
            message.put("data", data);

            // Goes through sendText, so nothing is sent before connect.
            sendText(message.toString());
        } catch (JSONException e) {
            Log.e("Speech", "构造 speech.update 消息失败", e);
        }
    }

    // 发送文本
    public void appendText(String text) {
        try {
            JSONObject data = new JSONObject();
            // Text can be sent in pieces, one append event per call, before completeText.
            data.put("delta", text); // 文本片段

            JSONObject message = new JSONObject();
            message.put("id", generateEventId()); // 独立事件ID
            message.put("event_type", "input_text_buffer.append");
            message.put("data", data);

            sendText(message.toString());
        } catch (JSONException e) {
            Log.e("Speech", "构造 appendText 消息失败", e);
        }
    }

    public void completeText() {
        try {
            Log.e("coze: speech", "completeText start");
            // 创建消息对象
            JSONObject message = new JSONObject();

            // 设置事件ID
            message.put("id", generateEventId());

            // 设置事件类型
            message.put("event_type", "input_text_buffer.complete");

            // 该事件不带 data 字段

            // 发送 JSON 字符串
            sendText(message.toString());
        } catch (JSONException e) {
            // 记录 JSON 构造异常
            Log.e("Speech", "构造 completeText 消息失败", e);
        }
    }

    /**
     * Silently skipped while manager is null, which holds until the first connect.
     */
    public void sendText(String text) {
        if (manager != null) {
            manager.sendText(text);
        }
    }

    public void sendAudio(byte[] audioBytes) {
        if (manager != null) {
            manager.sendBytes(audioBytes);
        } else {
            Log.w("Speech", "sendAudio called but manager is null");
        }
    }

    /**
     * Can be called before connect(), because both fields are null-checked. A pending reconnect
     * is cancelled.
     */
    public void close() {
        closed = true;
        // Passing null removes every pending callback on this handler; here those are only the
        // delayed reconnects.
        handler.removeCallbacksAndMessages(null);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (manager != null) {
            manager.close();
        }

    }

    /**
     * The id is "event_" plus the current epoch milliseconds, so events created in the same
     * millisecond share one id.
     */
    private String generateEventId() {
        return "event_" + System.currentTimeMillis();
    }

}
