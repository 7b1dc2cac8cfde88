/*
 * Keeps a streaming speech-to-text session open over a WebSocket and passes the server's events to
 * one registered listener. connect() builds a manager with a socket listener: opening the socket
 * resets the retry count and sends the audio and ASR config, while a failure or a close schedules
 * a delayed reconnect. Incoming text frames come through the listener's message subject, are
 * observed on the main thread, and are dispatched by event_type. Callers stream PCM with
 * sendAudioChunk or shortArrayToByteArraySend and end a turn with completeAudioBuffer or
 * clearAudioBuffer. connect() must run before any send, because manager is only assigned there.
 */
package com.briverel.kids_dr.net.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.briverel.kids_dr.net.base.CozeWebSocketListener;
import com.briverel.kids_dr.utils.MMKVUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class TranscriptionsWebSocket {

    /**
     * The property value is joined directly to the path, so an override must end with "/" to form
     * a valid endpoint.
     */
    private final String url = System.getProperty("kids.coze.ws.url", "wss://ws.coze.cn/") + "v1/audio/transcriptions";
    private String accessToken = "";
    private CozeWebSocketManager manager;
    private Disposable disposable;
    private TranscriptionEventListener listener;
    /**
     * Reset to 0 on every successful open and raised by each scheduled attempt, so at most 10
     * attempts run back to back, 5000 ms apart, with about 50 s of waiting before it gives up.
     */
    private int reconnectCount = 0;
    private static final int MAX_RECONNECTS = 10;
    private static final int RECONNECT_DELAY_MS = 5000;
    /**
     * Bound to the main looper, so a reconnect posted here also calls connect() on the main
     * thread, and close() can cancel it by clearing this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean closed; // set by close(); no reconnect follows it

    /**
     * Every callback runs on the main thread, and each one matches a single event_type handled in
     * handleIncomingMessage.
     */
    public interface TranscriptionEventListener {
        void onCreated(String logId);

        void onConfigUpdated(JSONObject config);

        void onMessageUpdate(String delta);

        void onMessageCompleted();

        void onError(int errorCode, String message);

        void onAudioCompleted();

        void onAudioCleared();
    }

    public TranscriptionsWebSocket(String token) {
        this.accessToken = token;
    }

    public void setEventListener(TranscriptionEventListener listener) {
        this.listener = listener;
    }

    /**
     * Each reconnect calls this again, which builds a new manager and a new subscription and
     * replaces the fields.
     */
    public void connect() {
        CozeWebSocketListener wsListener = new CozeWebSocketListener() {
            @Override
            public void onConnectionOpen() {
                Log.d("Transcriptions", "Connected.");
                reconnectCount = 0;
                // The config goes out on every open, including after a reconnect, so each new
                // connection learns the audio format before any audio is appended.
                sendConfigUpdate();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.w("Transcriptions", "WebSocket onFailure: " + t.getMessage());
                // Both a failure and a close schedule a reconnect, and each one uses up one
                // attempt, unless close() was called.
                scheduleReconnect();
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Log.e("Transcriptions", "WebSocket onClosed " + code + " / " + reason);
                scheduleReconnect();
            }
        };

        manager = new CozeWebSocketManager(url, accessToken, wsListener);

        disposable = wsListener.messageSubject
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程接收消息，handleIncomingMessage 在主线程中执行（可能影响 UI 性能）
                .subscribe(this::handleIncomingMessage,
                        throwable -> Log.e("Transcriptions", "Error", throwable));
    }

    /**
     * 重新连接
     */
    private void scheduleReconnect() {
        if (closed) {
            return;
        }
        // The count is checked before it is raised: at 9 the tenth attempt is still scheduled, at
        // 10 nothing is.
        if (reconnectCount >= MAX_RECONNECTS) {
            Log.e("Transcriptions", "已达到最大重连次数，停止重连");
            return;
        }
        reconnectCount++;
        Log.d("Transcriptions", "尝试重连 WebSocket #" + reconnectCount + "，延迟 " + RECONNECT_DELAY_MS + "ms");
        // If close() runs during the 5000 ms delay, removeCallbacksAndMessages drops this pending
        // connect.
        handler.postDelayed(this::connect, RECONNECT_DELAY_MS);
    }

    /**
     * optString gives "" when event_type is absent, so such frames go to the default branch.
     * getJSONObject throws when "detail" or "data" is missing, and the catch below logs it. With
     * no listener set, known events are dropped quietly.
     */
    private void handleIncomingMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String eventType = json.optString("event_type");

            switch (eventType) {
                case "transcriptions.created":
                    if (listener != null) {
                        JSONObject detail = json.getJSONObject("detail");
                        String logId = detail.optString("logid");
                        listener.onCreated(logId);
                    }
                    break;

                case "transcriptions.updated":
                    if (listener != null) {
                        JSONObject configData = json.getJSONObject("data");
                        listener.onConfigUpdated(configData);
                    }
                    break;

                case "input_audio_buffer.completed":
                    if (listener != null) listener.onAudioCompleted();
                    break;

                case "input_audio_buffer.cleared":
                    if (listener != null) listener.onAudioCleared();
                    break;

                case "transcriptions.message.update":
                    if (listener != null) {
                        JSONObject updateData = json.getJSONObject("data");
                        String content = updateData.optString("content");
                        listener.onMessageUpdate(content);
                    }
                    break;

                case "transcriptions.message.completed":
                    if (listener != null) listener.onMessageCompleted();
                    break;

                case "error":
                    if (listener != null) {
                        // optJSONObject accepts a missing "data", so the listener then gets code
                        // -1 and the message "Unknown".
                        JSONObject errData = json.optJSONObject("data");
                        int code = errData != null ? errData.optInt("code") : -1;
                        String msg = errData != null ? errData.optString("msg") : "Unknown";
                        listener.onError(code, msg);
                    }
                    break;

                default:
                    Log.d("Transcriptions", "Unhandled event_type: " + eventType);
            }

        } catch (JSONException e) {
            Log.e("Transcriptions", "Invalid JSON: " + message, e);
        }
    }

    private String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Declares the upload as mono 16-bit PCM at 24000 Hz, which is 24000 × 2 = 48000 bytes per
     * second of audio. The language comes from the MMKV key USER_LANGUAGE, with "common" as the
     * default.
     */
    public void sendConfigUpdate() {
        try {
            JSONObject event = new JSONObject();
            event.put("id", generateId());
            event.put("event_type", "transcriptions.update");

            JSONObject inputAudio = new JSONObject();
            inputAudio.put("format", "pcm");
            inputAudio.put("codec", "pcm");
            inputAudio.put("sample_rate", 24000);
            inputAudio.put("channel", 1);
            inputAudio.put("bit_depth", 16);

            JSONObject data = new JSONObject();
            data.put("input_audio", inputAudio);
            JSONObject asrConfig = new JSONObject();
            asrConfig.put("enable_ddc", false);
            asrConfig.put("user_language", MMKVUtil.getString("USER_LANGUAGE", "common"));
            data.put("asr_config", asrConfig);
            event.put("data", data);

            manager.sendText(event.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendAudioChunk(byte[] audioChunk) {
        try {
            // NO_WRAP keeps line breaks out of the base64 text. For example, 960 bytes become 1280
            // characters.
            String base64Audio = Base64.encodeToString(audioChunk, Base64.NO_WRAP);
            JSONObject event = new JSONObject();
            event.put("id", generateId());
            event.put("event_type", "input_audio_buffer.append");

            JSONObject data = new JSONObject();
            data.put("delta", base64Audio);
            event.put("data", data);

            manager.sendText(event.toString());
            Log.d("onWaveData", "sendAudioChunk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the end of the user's input. The server answers with input_audio_buffer.completed,
     * which reaches onAudioCompleted.
     */
    public void completeAudioBuffer() {
        JSONObject event = new JSONObject();
        try {
            event.put("id", generateId());
            event.put("event_type", "input_audio_buffer.complete");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.sendText(event.toString());
        Log.d("onWaveData", "completeAudioBuffer");
    }

    /**
     * Drops audio the server has buffered. The reply input_audio_buffer.cleared reaches
     * onAudioCleared.
     */
    public void clearAudioBuffer() {
        JSONObject event = new JSONObject();
        try {
            event.put("id", generateId());
            event.put("event_type", "input_audio_buffer.clear");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.sendText(event.toString());
    }

    //关闭
    public void close() {
        // Set before teardown, so any onFailure or onClosed that arrives during or after it
        // returns early from scheduleReconnect.
        closed = true;
        handler.removeCallbacksAndMessages(null); // 取消待执行的重连
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        manager.close();
        Log.d("onWaveData", "close");
    }

    /**
     * Writes each sample as two little-endian bytes; for example, 0x1234 becomes 0x34, 0x12. 480
     * samples give 960 bytes, which is 20 ms at 24000 Hz.
     */
    public void shortArrayToByteArraySend(short[] shortsList) {
        ByteBuffer buffer = ByteBuffer.allocate(shortsList.length * 2); // 每个short占2字节
        buffer.order(ByteOrder.LITTLE_ENDIAN); // 小端字节序
        for (short s : shortsList) {
            buffer.putShort(s);
        }
        sendAudioChunk(buffer.array());
    }

}
