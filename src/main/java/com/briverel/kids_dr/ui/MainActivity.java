/*
 * Provisions the device, loads the agent and its chat session, then lets the user chat with the
 * bot by typed text or by holding a talk button, with answers streamed into the chat list. Startup
 * is one chain, provision then loadAgent then loadSession then loadOnboarding and optionally
 * loadHistory, and each step stores what the next one reads, in MMKV or in the inherited session
 * setters. Questions, re-answers and read-aloud requests also arrive as EventBus events, which is
 * why the activity registers in onCreate and unregisters in onDestroy. The speech and
 * transcription sockets are created lazily on first use, reused afterwards, and closed in
 * onDestroy together with the player and recorder.
 */
package com.briverel.kids_dr.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.briverel.kids_dr.BuildConfig;
import com.briverel.kids_dr.R;
import com.briverel.kids_dr.adapter.ChatAdapter;
import com.briverel.kids_dr.bean.AgentInfo;
import com.briverel.kids_dr.bean.ChatItem;
import com.briverel.kids_dr.bean.WebSocketInfo;
import com.briverel.kids_dr.bean.chatv3.AdditionalMessages;
import com.briverel.kids_dr.bean.chatv3.MessageEvent;
import com.briverel.kids_dr.bean.conversationv1.MessageListRequest;
import com.briverel.kids_dr.bean.event.AiContentReader;
import com.briverel.kids_dr.bean.event.AiQuestionContent;
import com.briverel.kids_dr.bean.event.AiRefreshContent;
import com.briverel.kids_dr.bean.self.AppInfo;
import com.briverel.kids_dr.bean.yesapi.DeviceInfoResponse;
import com.briverel.kids_dr.databinding.ActivityMainBinding;
import com.briverel.kids_dr.net.BaseObserver;
import com.briverel.kids_dr.net.RetrofitClient;
import com.briverel.kids_dr.net.RxUtils;
import com.briverel.kids_dr.net.YesApiClient;
import com.briverel.kids_dr.net.manager.SseChatClient;
import com.briverel.kids_dr.net.socket.SpeechWebSocket;
import com.briverel.kids_dr.net.socket.TranscriptionsWebSocket;
import com.briverel.kids_dr.ui.base.BaseActivity;
import com.briverel.kids_dr.utils.AppInfoUtils;
import com.briverel.kids_dr.utils.AudioRecorderV2;
import com.briverel.kids_dr.utils.DeviceUtils;
import com.briverel.kids_dr.utils.MD5Util;
import com.briverel.kids_dr.utils.MMKVUtil;
import com.briverel.kids_dr.utils.SignUtil;
import com.briverel.kids_dr.utils.TimeUtil;
import com.briverel.kids_dr.utils.ToastUtils;
import com.briverel.kids_dr.utils.player.BufferedPcmStreamPlayer;
import com.briverel.kids_dr.utils.player.OnAudioPlaybackListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: provisions the device on a fresh install, loads the agent, the session and the bot's
 * onboarding, then chats with the bot by text and by voice.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Sent both as the service argument and as the s entry of the signed map, so the signature
     * covers the same value that is sent.
     */
    private static final String DEVICE_INFO_SERVICE = "YOUR_DEVICE_INFO_SERVICE";
    private ActivityMainBinding binding;
    /**
     * The adapter is given this same list, so every add here is followed by a notify call; index 0
     * is the header item.
     */
    private final List<ChatItem> chatItems = new ArrayList<>();
    private ChatAdapter chatAdapter;
    /**
     * Null for the first history page; afterwards the last_id of the previous page, passed as the
     * fourth MessageListRequest argument.
     */
    private String historyAfterId = null;
    private AudioRecorderV2 audioRecorder;
    private TranscriptionsWebSocket transcriptionsWebSocket;
    /**
     * Holds only the latest transcription delta, since each update replaces it; it is cleared once
     * asked.
     */
    private String transcript = "";
    private SpeechWebSocket speechWebSocket;
    /**
     * Text waiting for the first speech socket to report creation; spoken and cleared in
     * onCreated.
     */
    private String pendingSpeech;
    /**
     * Replaced on every read request, so the audio-completed callback always starts the newest
     * player.
     */
    private BufferedPcmStreamPlayer pcmPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        AppInfo appInfo = AppInfoUtils.getAppName(BuildConfig.APPLICATION_ID);
        binding.tvTitle.setText(appInfo.appName);
        binding.ivLogo.setImageResource(appInfo.icon);

        // The header must stay at position 0, because loadOnboarding refreshes item 0 once the
        // prologue is stored.
        chatItems.add(new ChatItem(ChatItem.TYPE_HEADER, "", false));
        chatAdapter = new ChatAdapter(chatItems, true, binding.chatRecyclerView);
        binding.chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.chatRecyclerView.setAdapter(chatAdapter);
        // Each pull loads the next page of older messages, using historyAfterId.
        binding.swipeRefreshLayout.setOnRefreshListener(this::loadHistory);

        binding.edtInput.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false so the default handling still runs; the field is
            // cleared even when askQuestion drops a blank question.
            if (actionId != EditorInfo.IME_ACTION_SEND) {
                return false;
            }
            askQuestion(binding.edtInput.getText().toString());
            binding.edtInput.setText("");
            return true;
        });
        binding.ivInput.setOnClickListener(v -> {
            // Talk mode is chosen when the talk button is not currently visible, so the two
            // controls always swap.
            boolean talk = binding.tvTalk.getVisibility() != View.VISIBLE;
            binding.tvTalk.setVisibility(talk ? View.VISIBLE : View.GONE);
            binding.edtInput.setVisibility(talk ? View.GONE : View.VISIBLE);
        });
        initTalk();
        binding.ivCall.setOnClickListener(v -> startActivity(new Intent(this, CallActivity.class)));
        binding.ivCenter.setOnClickListener(v -> startActivity(new Intent(this, VoiceManagerActivity.class)));

        EventBus.getDefault().register(this);
        // Calls and voice samples record too; this start asks for them all.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        // Starts the startup chain; nothing chat-related is loaded until it succeeds step by step.
        provision();
    }

    /**
     * The device record is fetched once; the agent, the session and the onboarding on every start.
     */
    private void provision() {
        // DEVICE_ID is stored only after a successful fetch, so an error code, null data or
        // network error leaves it empty, stops the chain for this run, and the next start fetches
        // again.
        if (!MMKVUtil.getString("DEVICE_ID", "").isEmpty()) {
            loadAgent();
            return;
        }
        String imei = DeviceUtils.getImei(this);
        // Only s and macimei go into the signed map; the other request arguments are not signed
        // here.
        Map<String, String> params = new HashMap<>();
        params.put("s", DEVICE_INFO_SERVICE);
        params.put("macimei", imei);
        YesApiClient.getService().getDevicesInfo(DEVICE_INFO_SERVICE, 1, imei, "YOUR_YESAPI_APP_KEY", SignUtil.generateSign(params))
                .compose(RxUtils.applySchedulers())
                .subscribe(response -> {
                    DeviceInfoResponse.Data data = response.getData();
                    if (response.getErr_code() != 0 || data == null) {
                        ToastUtils.showShort(response.getErr_msg());
                        return;
                    }
                    // Stored before loadAgent because loadAgent reads PKEY, MACIMEI, DEVICE_TOKEN
                    // and DEVICE_ID back from MMKV.
                    MMKVUtil.putString("PKEY", data.getPkey());
                    MMKVUtil.putString("MACIMEI", data.getMacimei());
                    MMKVUtil.putString("DEVICE_ID", data.getDevice_id());
                    MMKVUtil.putString("DEVICE_TOKEN", data.getDevice_token());
                    MMKVUtil.putString("ANDROID_APPLICATION_ID", "YOUR_ANDROID_APPLICATION_ID");
                    loadAgent();
                }, e -> Log.e(TAG, "getDevicesInfo: " + e.getMessage()));
    }

    private void loadAgent() {
        // One timestamp is used for both the sign and the request, and both are reused by
        // loadSession.
        String timestamp = TimeUtil.getCurrentTimestamp();
        // The signed string joins the stored key, IMEI, token and timestamp with commas; with
        // values p, m, t and timestamp 123 the MD5 input is "p,m,t,123".
        String sign = MD5Util.md5(MMKVUtil.getString("PKEY", "") + "," + MMKVUtil.getString("MACIMEI", "") + ","
                + MMKVUtil.getString("DEVICE_TOKEN", "") + "," + timestamp);
        String deviceId = MMKVUtil.getString("DEVICE_ID", "");
        RetrofitClient.getInstance().getApiService().getAgent("md5", timestamp, sign, deviceId)
                .compose(RxUtils.applySchedulers())
                .subscribe(new BaseObserver<AgentInfo>() {
                    @Override
                    public void onSuccess(AgentInfo agent) {
                        // Stored voices that the agent lacks are the cloned ones: they stay in front,
                        // and the current voice may be one of them.
                        List<AgentInfo.Voices> known = MMKVUtil.getList("VOICES", AgentInfo.Voices.class);
                        // Every stored voice whose ID the agent also returns is dropped, then the
                        // agent's voices are appended; stored [A, X] and agent [A, B] become [X,
                        // A, B].
                        for (AgentInfo.Voices voice : agent.getVoices()) {
                            known.removeIf(stored -> stored.getId().equals(voice.getId()));
                        }
                        known.addAll(agent.getVoices());
                        MMKVUtil.putString("AGENT_ID", agent.getAgent_id());
                        MMKVUtil.putList("VOICES", known);
                        MMKVUtil.putString("VOICE_ID", agent.getVoice_id());
                        // The loop does not stop at a match, so if several voices share the ID the
                        // last name wins; with no match the shown name is left unchanged.
                        for (AgentInfo.Voices voice : known) {
                            if (voice.getId().equals(agent.getVoice_id())) {
                                setVoiceName(voice.getName());
                            }
                        }
                        // Runs only after the agent is stored, reusing the same timestamp and
                        // sign.
                        loadSession(timestamp, sign, deviceId);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e(TAG, "getAgent: " + message);
                    }
                });
    }

    private void loadSession(String timestamp, String sign, String deviceId) {
        RetrofitClient.getInstance().getApiService().getAgentWebSocket("md5", timestamp, sign, deviceId)
                .compose(RxUtils.applySchedulers())
                .subscribe(new BaseObserver<WebSocketInfo>() {
                    @Override
                    public void onSuccess(WebSocketInfo webSocketInfo) {
                        WebSocketInfo.Coze_websocket coze = webSocketInfo.getCoze_websocket();
                        // These values go into the inherited session state that every later chat,
                        // history and socket call reads through the matching getters.
                        setAccessToken(coze.getAccess_token());
                        setBotId(coze.getBot_id());
                        setConversationId(coze.getConfig().getChat_config().getConversation_id());
                        setUserId(coze.getConfig().getChat_config().getUser_id());
                        setOutputVoiceId(coze.getConfig().getOutput_audio().getVoice_id());
                        loadOnboarding();
                        // The first history page loads at startup only when this build flag is
                        // set; otherwise it waits for the first pull to refresh.
                        if (BuildConfig.IS_FIRST_GET_MESSAGE_LIST) {
                            loadHistory();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Log.e(TAG, "getAgentWebSocket: " + message);
                    }
                });
    }

    private void loadOnboarding() {
        SseChatClient.getApi(getAccessToken()).getBotDetail(getBotId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Without onboarding data nothing is stored and the header is not refreshed.
                    if (response.data == null || response.data.onboardingInfo == null) {
                        return;
                    }
                    MMKVUtil.putString("AI_PROLOGUE", response.data.onboardingInfo.prologue);
                    List<String> questions = response.data.onboardingInfo.suggestedQuestions;
                    // Questions are stored as one comma-joined string, so ["a", "b"] becomes "a,b"
                    // and a null list becomes the empty string.
                    MMKVUtil.putString("AI_SUGGESTED_QUESTIONS", questions == null ? "" : TextUtils.join(",", questions));
                    chatAdapter.notifyItemChanged(0);
                }, e -> Log.e(TAG, "getBotDetail: " + e.getMessage()));
    }

    /**
     * Earlier messages come newest first; each page goes in above the ones shown, oldest first.
     */
    private void loadHistory() {
        SseChatClient.getApi(getAccessToken())
                .getMessageList(getConversationId(), new MessageListRequest(20, "desc", null, historyAfterId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The refresh spinner is stopped on success and on error alike; an empty page
                    // returns before historyAfterId is changed.
                    binding.swipeRefreshLayout.setRefreshing(false);
                    if (response.data == null || response.data.isEmpty()) {
                        return;
                    }
                    List<ChatItem> older = new ArrayList<>();
                    for (MessageEvent message : response.data) {
                        // Only question and answer messages are kept; inserting each at index 0
                        // reverses the newest-first page, so [m3, m2, m1] becomes [m1, m2, m3].
                        if ("question".equals(message.type) || "answer".equals(message.type)) {
                            older.add(0, new ChatItem(ChatItem.TYPE_MESSAGE, message.content, "question".equals(message.type)));
                        }
                    }
                    // Saved only for a non-empty page, so the next pull continues after this one.
                    historyAfterId = response.last_id;
                    chatAdapter.prependMessages(older);
                }, e -> {
                    binding.swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(e.getMessage());
                });
    }

    private void askQuestion(String question) {
        // Blank input is ignored, which also drops an empty voice transcript.
        if (question.trim().isEmpty()) {
            return;
        }
        // Uses the same true flag that history uses for question messages, so the bubble sits on
        // the user's side.
        chatItems.add(new ChatItem(ChatItem.TYPE_MESSAGE, question, true));
        chatAdapter.notifyItemInserted(chatItems.size() - 1);
        binding.chatRecyclerView.scrollToPosition(chatItems.size() - 1);
        streamAnswer(question);
    }

    /**
     * The answer so far fills the live bubble; at the end the bubble is made final and typed out.
     */
    private void streamAnswer(String question) {
        Map<String, Object> body = new HashMap<>();
        body.put("bot_id", getBotId());
        body.put("user_id", getUserId_2());
        // With streaming on, the reply is an event stream that readAnswer parses line by line.
        body.put("stream", true);
        body.put("auto_save_history", true);
        body.put("additional_messages", Collections.singletonList(new AdditionalMessages("user", question, "text")));
        SseChatClient.getApi(getAccessToken()).startChat(getConversationId(), body)
                .subscribeOn(Schedulers.io())
                .flatMap(this::readAnswer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // Each emission carries the whole answer so far, not just the newest piece, so
                    // the last bubble is rewritten with full text.
                    chatAdapter.updateLastAiMessage(answer, false);
                    binding.chatRecyclerView.scrollToPosition(chatItems.size() - 1);
                }, e -> ToastUtils.showShort(e.getMessage()), () -> {
                    chatAdapter.setPlayTyping(true);
                    chatAdapter.markLastAiMessageAsFinal();
                });
    }

    /**
     * Reads the event stream: each answer delta emits the answer so far; a failed chat, an error
     * event or a plain JSON reply (the platform's error form) ends it with an error.
     */
    private Observable<String> readAnswer(ResponseBody responseBody) {
        return Observable.create(emitter -> {
            // The answer accumulates across delta events so every emission can carry the full
            // text.
            StringBuilder answer = new StringBuilder();
            // Holds the name from the latest event line, which decides how the following data
            // lines are handled.
            String event = "";
            try (BufferedSource source = responseBody.source()) {
                String line;
                // Null marks the end of the body; blank separator lines match no branch and are
                // skipped, and a read failure is thrown out of the lambda, which Observable.create
                // turns into onError.
                while ((line = source.readUtf8Line()) != null) {
                    if (line.startsWith("event:")) {
                        // Six characters drop the event prefix and trim removes the space after
                        // it, so "event: error" gives "error".
                        event = line.substring(6).trim();
                    } else if (line.startsWith("data:")) {
                        String data = line.substring(5).trim();
                        if ("conversation.message.delta".equals(event)) {
                            // Only answer-type deltas are appended; with deltas "Hel" and "lo" the
                            // stream emits "Hel" and then "Hello".
                            MessageEvent message = new Gson().fromJson(data, MessageEvent.class);
                            if ("answer".equals(message.type)) {
                                answer.append(message.content);
                                emitter.onNext(answer.toString());
                            }
                        } else if ("conversation.chat.failed".equals(event) || "error".equals(event)) {
                            // Returning leaves the try block, which closes the body, and skips
                            // onComplete.
                            emitter.onError(new IOException(data));
                            return;
                        }
                    } else if (line.startsWith("{")) {
                        emitter.onError(new IOException(line));
                        return;
                    }
                }
            }
            // Reached only when the body ends without an error event or plain JSON line.
            emitter.onComplete();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestion(AiQuestionContent event) {
        // Adds a user bubble and streams a new answer, like a typed question.
        askQuestion(event.content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(AiRefreshContent event) {
        // Streams an answer for the content without adding a question bubble to the list.
        streamAnswer(event.content);
    }

    /**
     * Speaks the text through one speech socket, configured with the output voice each time; its
     * audio is played once the whole of it has arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRead(AiContentReader event) {
        // Any audio still playing is stopped before a new player takes its place.
        if (pcmPlayer != null) {
            pcmPlayer.stop();
        }
        pcmPlayer = new BufferedPcmStreamPlayer(new OnAudioPlaybackListener() {
            @Override
            public void onPlaybackStarted() {
            }

            @Override
            public void onPlaybackCompleted() {
            }

            @Override
            public void onPlaybackError(Exception e) {
                Log.e(TAG, "playback: " + e.getMessage());
            }
        }, 1);
        // Once the socket exists, the text is spoken straight away with no wait for creation.
        if (speechWebSocket != null) {
            speak(event.content);
            return;
        }
        // On the first read the text waits here until the new socket reports that it was created.
        pendingSpeech = event.content;
        speechWebSocket = new SpeechWebSocket(getAccessToken());
        speechWebSocket.setEventListener(new SpeechWebSocket.SpeechEventListener() {
            @Override
            public void onCreated(String message) {
                if (pendingSpeech != null) {
                    speak(pendingSpeech);
                    pendingSpeech = null;
                }
            }

            @Override
            public void onUpdated(String message) {
            }

            @Override
            public void onMessageCompleted(String message) {
            }

            @Override
            public void onAudioCompleted(String message) {
                // Reads the field at callback time, so it starts the player made for the latest
                // read.
                pcmPlayer.start();
            }

            @Override
            public void onError(String message) {
                ToastUtils.showShort(message);
            }

            @Override
            public void update(String message) {
                try {
                    // Each update carries a base64 audio chunk in data.delta; a missing delta
                    // gives an empty string, and unparsable JSON is only logged.
                    pcmPlayer.writeBase64Audio(new JSONObject(message).getJSONObject("data").optString("delta"));
                } catch (JSONException e) {
                    Log.e(TAG, "speech.audio.update: " + message);
                }
            }
        });
        speechWebSocket.connect();
    }

    private void speak(String text) {
        // The output voice is sent before every text, so a voice changed since the last read takes
        // effect.
        speechWebSocket.updateSpeechConfig(getOutputVoiceId());
        speechWebSocket.appendText(text);
        speechWebSocket.completeText();
    }

    /**
     * Holding tv_talk streams the microphone to the transcription socket; releasing completes the
     * buffer, and the transcript is asked as a question.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTalk() {
        binding.tvTalk.setOnTouchListener((v, motionEvent) -> {
            switch (motionEvent.getAction()) {
                // Returning true consumes the press so the release event still arrives; without
                // permission it only asks, leaving audioRecorder null so the release does nothing.
                case MotionEvent.ACTION_DOWN:
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        return true;
                    }
                    startTalk();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Guards against a release with no recording started, such as after a denied
                    // permission.
                    if (audioRecorder != null) {
                        audioRecorder.stopRecording(0);
                        // Cleared so the next press builds a fresh recorder.
                        audioRecorder = null;
                        // stopRecording joins the recording thread first, so every captured chunk
                        // has reached the socket before the buffer is completed.
                        transcriptionsWebSocket.completeAudioBuffer();
                        binding.waveformView.stopAnimation();
                        binding.waveformView.setVisibility(View.GONE);
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    private void startTalk() {
        // The transcription socket is made and connected on the first press only, then reused for
        // every later press.
        if (transcriptionsWebSocket == null) {
            transcriptionsWebSocket = new TranscriptionsWebSocket(getAccessToken());
            transcriptionsWebSocket.setEventListener(new TranscriptionsWebSocket.TranscriptionEventListener() {
                @Override
                public void onCreated(String logId) {
                }

                @Override
                public void onConfigUpdated(JSONObject config) {
                }

                @Override
                public void onMessageUpdate(String delta) {
                    // Assigned rather than appended, so the final transcript is whatever the last
                    // update carried.
                    transcript = delta;
                }

                @Override
                public void onMessageCompleted() {
                    // The completed transcript becomes an ordinary question, then is reset for the
                    // next utterance.
                    askQuestion(transcript);
                    transcript = "";
                }

                @Override
                public void onError(int errorCode, String message) {
                    ToastUtils.showShort(message);
                }

                @Override
                public void onAudioCompleted() {
                }

                @Override
                public void onAudioCleared() {
                }
            });
            transcriptionsWebSocket.connect();
        }
        // No maximum duration is set, so recording runs until the button is released or the
        // activity is destroyed.
        audioRecorder = new AudioRecorderV2(this);
        audioRecorder.setOnWaveDataListener(new AudioRecorderV2.OnWaveDataListener() {
            @Override
            public void onWaveData(short[] buffer) {
                // Called on the recording thread for each captured chunk, streaming audio while
                // the button is held.
                transcriptionsWebSocket.shortArrayToByteArraySend(buffer);
            }

            @Override
            public void onRecordingStopped(int stopType) {
            }
        });
        audioRecorder.startRecording();
        binding.waveformView.setVisibility(View.VISIBLE);
        binding.waveformView.startAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to this destroyed screen; each resource below is
        // released only if it was ever created.
        EventBus.getDefault().unregister(this);
        if (speechWebSocket != null) {
            speechWebSocket.close();
        }
        if (pcmPlayer != null) {
            pcmPlayer.stop();
        }
        if (audioRecorder != null) {
            audioRecorder.stopRecording(0);
        }
        if (transcriptionsWebSocket != null) {
            transcriptionsWebSocket.close();
        }
    }
}
