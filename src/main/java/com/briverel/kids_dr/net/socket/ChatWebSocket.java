/*
 * Runs a Coze voice chat over a WebSocket whose URL carries the bot id. connect builds a
 * CozeWebSocketManager and observes its listener's text stream on the main thread. onMessage then
 * routes each event by its event_type to one ChatEventListener callback. Each send method builds a
 * data object for one client event and passes it to sendEvent, which wraps it with an id and event
 * type and writes it through the manager. connect must precede any send or close, and close
 * disposes the subscription before closing the socket.
 */
package com.briverel.kids_dr.net.socket;

import android.util.Log;

import com.briverel.kids_dr.net.base.CozeWebSocketListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatWebSocket {
    /**
     * Must be non-null once events arrive, because only onConnected is guarded by a null check.
     */
    private ChatEventListener listener;
    /**
     * Replaced on each connect; it stays null until the first one.
     */
    private CozeWebSocketManager manager;
    private Disposable disposable;
    private String url;
    private String accessToken;

    public ChatWebSocket(String botId, String accessToken, ChatEventListener listener) {
        // The bot id is appended to the query as given, and the host can be overridden through the
        // kids.coze.ws.url property.
        this.url = System.getProperty("kids.coze.ws.url", "wss://ws.coze.cn/") + "v1/chat?bot_id=" + botId;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    /**
     * Must run before any send or close, since it creates manager. Each call closes the previous
     * socket and subscription, if any, and opens a new one.
     */
    public void connect() {
        // Closing first ends the old subscription, so events from the previous socket no longer
        // reach the listener.
        if (manager != null) {
            close();
        }
        CozeWebSocketListener wsListener = new CozeWebSocketListener() {
            @Override
            public void onConnectionOpen() {
                Log.d("Chat", "Connected.");
                // Called straight from the socket's open callback, not through the main-thread
                // subscription below, so onConnected can run off the main thread.
                if (listener != null) {
                    listener.onConnected(); // 通知上层连接成功
                }
            }
        };

        // Creating the manager starts the connection, and the subscription is attached only
        // afterwards; because the subject is a PublishSubject, anything emitted in between is not
        // replayed.
        manager = new CozeWebSocketManager(url, accessToken, wsListener);

        // observeOn moves every listener callback to the main thread; stream errors, such as a
        // failed or dropped connection, are logged and passed to onFailure.
        disposable = wsListener.messageSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessage,
                        throwable -> {
                            Log.e("Chat", "Error", throwable);
                            listener.onFailure(throwable); // 通知上层连接失败
                        });
    }

    /**
     * Runs on the main thread for each text frame. Events that carry only a log id pass
     * detail.logid, transcript events also pass data.content, and the rest hand over the whole
     * JSON object.
     */
    private void onMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // optString gives an empty string when the key is missing, so such a message falls
            // through to the default branch and is only logged.
            String eventType = json.optString("event_type");
            JSONObject data = json.optJSONObject("data");
            JSONObject detail = json.optJSONObject("detail");

            // Example:
            // {"event_type":"conversation.audio_transcript.update","data":{"content":"hi"},"detail":{"logid":"x"}}
            // leads to onAudioTranscriptUpdate("hi", "x").
            switch (eventType) {
                case "chat.created":
                    listener.onChatCreated(json);
                    break;
                case "chat.updated":
                    listener.onChatUpdated(json);
                    break;
                case "conversation.chat.created":
                    listener.onConversationStarted(json);
                    break;
                case "conversation.chat.in_progress":
                    listener.onConversationInProgress(json);
                    break;
                case "conversation.message.delta":
                    listener.onMessageDelta(json);
                    break;
                case "conversation.audio.sentence_start":
                    listener.onSentenceStart(json);
                    break;
                case "conversation.audio.delta":
                    listener.onAudioDelta(json);
                    break;
                case "conversation.message.completed":
                    listener.onMessageCompleted(json);
                    break;
                case "conversation.audio.completed":
                    listener.onAudioCompleted(json);
                    break;
                case "conversation.chat.completed":
                    listener.onChatCompleted(json);
                    break;
                case "conversation.chat.failed":
                    listener.onChatFailed(json);
                    break;
                case "conversation.chat.canceled":
                    listener.onChatCanceled(detail.optString("logid"));
                    break;
                case "conversation.chat.requires_action":
                    // Hands over the data object itself, which optJSONObject returns as null when
                    // the message has none.
                    listener.onChatRequiresAction(data, detail.optString("logid"));
                    break;
                case "input_audio_buffer.completed":
                    listener.onAudioBufferCompleted(detail.optString("logid"));
                    break;
                case "input_audio_buffer.cleared":
                    listener.onAudioBufferCleared(detail.optString("logid"));
                    break;
                case "input_audio_buffer.speech_started":
                    listener.onAudioBufferSpeechStarted(detail.optString("logid"));
                    break;
                case "input_audio_buffer.speech_stopped":
                    listener.onAudioBufferSpeechStopped(detail.optString("logid"));
                    break;
                case "conversation.cleared":
                    listener.onConversationCleared(detail.optString("logid"));
                    break;
                case "conversation.audio_transcript.update":
                    listener.onAudioTranscriptUpdate(data.optString("content"),
                            detail.optString("logid"));
                    break;
                case "conversation.audio_transcript.completed":
                    listener.onAudioTranscriptCompleted(data.optString("content"),
                            detail.optString("logid"));
                    break;
                case "error":
                    listener.onError(json);
                    break;
                default:
                    Log.w("Chat", "Unhandled event type: " + eventType);
            }
        } catch (JSONException e) {
            // Only text that cannot be parsed as a JSON object lands here; the raw text and the
            // exception go to onParseError.
            Log.e("Chat", "Invalid JSON", e);
            listener.onParseError(message, e);
        }
    }

    // ==================== 向服务器发送事件 ====================

    // 1. chat.update - 更新聊天配置
    public void sendChatUpdate(String eventId, JSONObject chatConfig, JSONObject inputAudio,
                               JSONObject outputAudio, JSONObject turnDetection, JSONObject asrConfig) {
        // Each argument becomes one key of data. org.json's put with a null value removes the key,
        // so passing null for asrConfig leaves asr_config out of the event.
        JSONObject data = new JSONObject();
        try {
            data.put("chat_config", chatConfig);
            data.put("input_audio", inputAudio);
            data.put("output_audio", outputAudio);
            data.put("turn_detection", turnDetection);
            data.put("asr_config", asrConfig);
        } catch (JSONException e) {
            // A put failure is only printed; the event is still sent with whatever keys were added
            // before it.
            e.printStackTrace();
        }
        sendEvent(eventId, "chat.update", data);
    }

    // 2. input_audio_buffer.append - 发送音频片段
    public void sendAudioAppend(String eventId, String base64Audio) {
        // Example: sendAudioAppend("e1", "AAA=") sends
        // {"id":"e1","event_type":"input_audio_buffer.append","data":{"delta":"AAA="}}, so the
        // audio must already be Base64 text.
        JSONObject data = new JSONObject();
        try {
            data.put("delta", base64Audio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(eventId, "input_audio_buffer.append", data);
    }

    // 3. input_audio_buffer.complete - 标记音频发送完成
    public void sendAudioComplete(String eventId) {
        // A null data makes sendEvent omit the data key, so only id and event_type are sent.
        sendEvent(eventId, "input_audio_buffer.complete", null);
    }

    // 4. input_audio_buffer.clear - 清除音频缓冲区
    public void sendAudioClear(String eventId) {
        sendEvent(eventId, "input_audio_buffer.clear", null);
    }

    // 5. conversation.message.create - 手动添加消息
    public void sendManualMessage(String eventId, String role, String contentType, String content) {
        JSONObject data = new JSONObject();
        try {
            data.put("role", role);
            data.put("content_type", contentType);
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(eventId, "conversation.message.create", data);
    }

    // 6. conversation.clear - 清除聊天
    public void sendConversationClear(String eventId) {
        sendEvent(eventId, "conversation.clear", null);
    }

    // 7. conversation.chat.submit_tool_outputs - 提交工具输出
    public void sendToolOutputs(String eventId, String chatId, JSONArray outputs) {
        JSONObject data = new JSONObject();
        try {
            data.put("chat_id", chatId);
            data.put("tool_outputs", outputs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(eventId, "conversation.chat.submit_tool_outputs", data);
    }

    // 8. conversation.chat.cancel - 中断对话
    public void sendCancel(String eventId) {
        sendEvent(eventId, "conversation.chat.cancel", null);
    }

    // 9. input_text.generate_audio - 文本转语音
    public void sendGenerateAudio(String eventId, String text) {
        JSONObject data = new JSONObject();
        try {
            // mode is always text here; only the text varies.
            data.put("mode", "text");
            data.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(eventId, "input_text.generate_audio", data);
    }

    // ==================== 通用事件发送方法 ====================

    private void sendEvent(String eventId, String eventType, JSONObject data) {
        // The event id is used exactly as the caller passes it, and data is added only when it is
        // non-null.
        try {
            JSONObject message = new JSONObject();
            message.put("id", eventId); // 使用传入的ID
            message.put("event_type", eventType);
            if (data != null) {
                message.put("data", data);
            }
            manager.sendText(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposing first means that events or completion emitted while the socket closes never reach
     * the listener.
     */
    public void close() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        manager.close();
    }

    // ==================== 监听器接口 ====================
    public interface ChatEventListener {
        void onConnected(); // 连接成功回调

        void onChatCreated(JSONObject message);

        void onChatUpdated(JSONObject message);

        void onConversationStarted(JSONObject message);

        void onConversationInProgress(JSONObject message);

        void onMessageDelta(JSONObject message);

        void onSentenceStart(JSONObject message);

        void onAudioDelta(JSONObject message);

        void onMessageCompleted(JSONObject message);

        void onAudioCompleted(JSONObject message);

        void onChatCompleted(JSONObject message);

        void onChatFailed(JSONObject message);

        /**
         * Log-id-only callbacks such as this receive detail.logid, or an empty string when detail
         * has no logid.
         */
        void onChatCanceled(String logid);

        void onChatRequiresAction(JSONObject data, String logid);

        void onAudioBufferCompleted(String logid);

        void onAudioBufferCleared(String logid);

        void onAudioBufferSpeechStarted(String logid);

        void onAudioBufferSpeechStopped(String logid);

        void onConversationCleared(String logid);

        void onAudioTranscriptUpdate(String content, String logid);

        void onAudioTranscriptCompleted(String content, String logid);

        void onError(JSONObject message);

        /**
         * Reached after the subject errors, for example on a failed handshake or a dropped socket.
         * The subject is then finished, so no further events arrive until connect runs again.
         */
        void onFailure(Throwable t);

        /**
         * Receives the raw frame text when it is not valid JSON.
         */
        void onParseError(String rawMessage, Exception e);
    }
}
