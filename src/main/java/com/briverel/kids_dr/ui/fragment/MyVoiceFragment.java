/*
 * Shows a selectable list of voices and binds the chosen one to the server-side agent. The list
 * starts with voices stored under VOICES; an anonymous login then fetches the user's cloned
 * voices, which are placed at the front of the same list and handed back to the adapter. Tapping a
 * different voice stores its id and sends one of two agent-update requests, chosen by whether its
 * row lies in the cloned block. On success it fetches session details, writes them into the host
 * activity and then runs a conversation lookup. The voice list, selected index, confirmed voice id
 * and cloned-voice count are shared by these callbacks.
 */
package com.briverel.kids_dr.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.briverel.kids_dr.adapter.VoiceChoiceAdapter;
import com.briverel.kids_dr.bean.AgentInfo;
import com.briverel.kids_dr.bean.AgentUpdateRequest;
import com.briverel.kids_dr.bean.WebSocketInfo;
import com.briverel.kids_dr.bean.users.AnonymousLoginResp;
import com.briverel.kids_dr.bean.users.VoiceResp;
import com.briverel.kids_dr.bean.yesapi.FindConvResponse;
import com.briverel.kids_dr.databinding.FragmentMyVoiceListBinding;
import com.briverel.kids_dr.net.BaseObserver;
import com.briverel.kids_dr.net.RetrofitClient;
import com.briverel.kids_dr.net.RxUtils;
import com.briverel.kids_dr.net.YesApiClient;
import com.briverel.kids_dr.ui.VoiceManagerActivity;
import com.briverel.kids_dr.utils.DeviceUtils;
import com.briverel.kids_dr.utils.MD5Util;
import com.briverel.kids_dr.utils.MMKVUtil;
import com.briverel.kids_dr.utils.SignUtil;
import com.briverel.kids_dr.utils.TimeUtil;
import com.briverel.kids_dr.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by VoiceManagerActivity: the voice name, user id and session values are read from
 * and written to it through casts of getActivity().
 */
public class MyVoiceFragment extends Fragment {

    private static final String TAG = "CopyVoiceFragment";
    private FragmentMyVoiceListBinding binding;
    /**
     * Backing list for the adapter, loaded in initData. getVoicesList inserts cloned voices into
     * this same object at index 0 and passes it back to the adapter, so positions reported by the
     * adapter index into this list.
     */
    private List<AgentInfo.Voices> voices;
    /**
     * Used to post the activity and title updates after an agent update succeeds.
     */
    private Handler handler = new Handler();
    /**
     * Null until anonymous login succeeds. While it is null, choosing a cloned voice sends no
     * request, though VOICE_ID has already been written by updateVoice.
     */
    private AnonymousLoginResp mAnonymousLoginResp;
    /**
     * Set in onPause so that only a resume after a pause triggers a refresh. The first onResume
     * after creation does not fetch again, because initData has already started a fetch.
     */
    private boolean isPause = false;

    /**
     * Index of the highlighted row. It keeps its last value whenever no id or name matches.
     */
    private int selectedIndex = 0;
    private VoiceChoiceAdapter voiceChoiceAdapter;

    /**
     * Id last confirmed by the server, or read from VOICE_ID at start. The tap handler ignores
     * taps on this id, and a failed update writes it back to VOICE_ID.
     */
    private String voicesId = "";

    /**
     * Number of cloned voices counted in the last non-empty fetch. Rows below this index are sent
     * through the cloned-voice request in updateAgent.
     */
    private int customVoiceSize = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentMyVoiceListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding exists by now, so initData can fill the views.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "MyVoiceFragment onResume");
        if (isPause) {
            isPause = false;
            // Refreshes the cloned voices each time the fragment comes back after a pause.
            uploadRecordAudioVoice();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "MyVoiceFragment onPause");
        isPause = true;
    }

    private void initData() {
        // Stored voices form the starting list; cloned voices are added to it later by
        // getVoicesList.
        voices = MMKVUtil.getList("VOICES", AgentInfo.Voices.class);
        voicesId = MMKVUtil.getString("VOICE_ID", "");

        // If the stored VOICE_ID matches no entry, selectedIndex stays 0 and the first voice is
        // shown as selected.
        for (int i = 0; i < voices.size(); i++) {
            if (voicesId.equals(voices.get(i).getId())) {
                Log.d(TAG, "voicesId = " + voicesId + "\tvoices.get(i).getId() = " + voices.get(i).getId());
                selectedIndex = i;
                break;
            }
        }
        // The title shows the voice name held by the activity, not the name at selectedIndex.
        binding.tvTitle.setText(((VoiceManagerActivity) getActivity()).getVoiceName());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The callback receives the adapter position. A tap on the voice already bound (voicesId)
        // sends nothing.
        voiceChoiceAdapter = new VoiceChoiceAdapter(voices, selectedIndex, position -> {
            for (int i = 0; i < voices.size(); i++) {
                Log.d(TAG, i + "\t" + voices.get(i).getName() + "\t" + voices.get(i).getId());
            }
            Log.d(TAG, "position:" + position + "\tvoicesId:" + voicesId);
            if (!voices.get(position).getId().equals(voicesId)) {
                updateVoice(position, voices);
            }
        });
        binding.recyclerView.setAdapter(voiceChoiceAdapter);
        // Starts login and the cloned-voice fetch. Meanwhile the adapter shows the stored list,
        // and it is updated when that fetch returns.
        uploadRecordAudioVoice();
    }

    private void updateVoice(int position, List<AgentInfo.Voices> voices) {
        // The same timestamp and sign are reused by updateAgent and by the later getAgentWebSocket
        // call.
        String timestamp = TimeUtil.getCurrentTimestamp();
        // Example: PKEY p, MACIMEI m, DEVICE_TOKEN t and timestamp 123 give the string
        // "p,m,t,123", and its MD5 is the sign. A missing key adds an empty field between the
        // commas.
        String str = MMKVUtil.getString("PKEY", "") + ","
                + MMKVUtil.getString("MACIMEI", "") + ","
                + MMKVUtil.getString("DEVICE_TOKEN", "") + ","
                + timestamp;
        String sign = MD5Util.md5(str);
        // IS_CHANGE_VOICE and VOICE_ID are written before any request is made; a failed server
        // update puts the voice it had back into VOICE_ID.
        MMKVUtil.putBoolean("IS_CHANGE_VOICE", true);

        String voiceId = voices.get(position).getId();
        String voiceName = voices.get(position).getName();
        MMKVUtil.putString("VOICE_ID", voiceId);

        for (int i = 0; i < voices.size(); i++) {
            Log.d(TAG, "voices[" + i + "]" + voices.get(i).getName() + " : " + voices.get(i).getId());
        }
        // AGENT_ID names the agent whose voice is changed.
        AgentUpdateRequest updateRequest = new AgentUpdateRequest(MMKVUtil.getString("AGENT_ID", ""), voiceId);
        Log.d(TAG, "voices.get(position).getName() = " + voices.get(position).getName() + "\tposition = " + position);
        // The user id comes from the activity's getUserId_2 and is passed on to the websocket
        // request as well.
        updateAgent(updateRequest, timestamp, sign, ((VoiceManagerActivity) getActivity()).getUserId_2(), voiceName, position);
    }

    private void uploadRecordAudioVoice() {
        // The device IMEI from DeviceUtils is sent as the openid for anonymous login.
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("openid", DeviceUtils.getImei(requireContext()));

        RetrofitClient.getInstance().getApiService()
                .anonymousLogin(MMKVUtil.getString("ANDROID_APPLICATION_ID", ""), requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AnonymousLoginResp>() {
                    @Override
                    public void onSuccess(AnonymousLoginResp response) {
                        // Kept for updateAgent2, which needs its access token and user id.
                        mAnonymousLoginResp = response;
                        getVoicesList(response);
                    }

                    @Override
                    public void onError(String message) {

                    }
                });

    }

    //获取所有克隆好的音频
    private void getVoicesList(AnonymousLoginResp response) {
        // Language is fixed to zh, and the call uses the token and user id from this login
        // response.
        RetrofitClient.getInstance().getApiService()
                .getVoices(MMKVUtil.getString("ANDROID_APPLICATION_ID", ""), response.getToken().getAccess_token(), response.getUser().getId(), "zh")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<VoiceResp>>() {
                    @Override
                    public void onSuccess(List<VoiceResp> voiceResp) {
                        // The screen may have been left before the list arrived.
                        if (getActivity() == null) {
                            return;
                        }
                        // With no cloned voices only the selection is recomputed, by name against
                        // the activity's voice name, and customVoiceSize keeps its previous value.
                        if (voiceResp == null || voiceResp.size() <= 0) {
                            //设置选中的语音名称
                            String voiceName = ((VoiceManagerActivity) getActivity()).getVoiceName();
                            for (int i = 0; i < voices.size(); i++) {
                                if (voices.get(i).getName().equals(voiceName)) {
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            voiceChoiceAdapter.update(voices, selectedIndex);
                            return;
                        }

                        // Reversing and then inserting each new voice at index 0 keeps the server
                        // order at the front. For [A, B] the reversed list is [B, A]; B goes in
                        // first, then A in front of it, giving A, B, then the stored voices.
                        Collections.reverse(voiceResp);
                        // Reset so the count reflects only this response.
                        customVoiceSize = 0;
                        if (customVoiceSize >= voiceResp.size()) {
                            return;
                        }

                        for (int k = 0; k < voiceResp.size(); k++) {
                            if (customVoiceSize < k + 1) {
                                VoiceResp voice = voiceResp.get(k);

                                // Copies each VoiceResp field into an AgentInfo.Voices, so cloned
                                // and stored voices share one list type.
                                AgentInfo.Voices clonedVoice = new AgentInfo.Voices();
                                clonedVoice.setDesc(voice.getDesc());
                                clonedVoice.setId(voice.getId());
                                clonedVoice.setName(voice.getName());
                                clonedVoice.setSample_url(voice.getSample_url());
                                clonedVoice.setIcon_url(voice.getIcon_url());
                                clonedVoice.setLanguage(voice.getLanguage());
                                clonedVoice.setAvailable_training_times(voice.getAvailable_training_times());
                                clonedVoice.setCreate_time(voice.getCreate_time());
                                clonedVoice.setUpdate_time(voice.getUpdate_time());

                                boolean have = false;
                                // Matching is by name against the whole list, built-in voices
                                // included. A voice whose name is already present is not added
                                // again, so refreshing again does not duplicate entries.
                                for (int i = 0; i < voices.size(); i++) {
                                    if (voices.get(i).getName().equals(voice.getName())) {
                                        have = true;
                                    }
                                }
                                if (!have) {
                                    voices.add(0, clonedVoice);
                                }
                                // customVoiceSize counts every cloned voice, new or already listed
                                // (stored ones were put at the front too). Because they sit at
                                // indices 0..customVoiceSize-1, updateAgent uses position <
                                // customVoiceSize to send the request through the cloned-voice path.
                                customVoiceSize++;
                            }
                        }

                        //设置选中的语音名称
                        String voiceName = ((VoiceManagerActivity) getActivity()).getVoiceName();
                        // Matching by name keeps the row of the activity's current voice
                        // highlighted even after insertions have shifted the indices. With no
                        // match, selectedIndex keeps its earlier value.
                        for (int i = 0; i < voices.size(); i++) {
                            if (voices.get(i).getName().equals(voiceName)) {
                                Log.d(TAG, "voices.get(i).getName().equals(voiceName) = " + voices.get(i).getName() + "\t" + voiceName);
                                selectedIndex = i;
                                break;
                            }
                        }

                        // Passes the same list object, now holding the cloned voices, and the new
                        // index to the adapter.
                        voiceChoiceAdapter.update(voices, selectedIndex);
                    }

                    @Override
                    public void onError(String message) {
                        // Fetch errors are shown to the user as a short toast.
                        ToastUtils.showShort(message);
                    }
                });
    }

    /**
     * 更新音色
     */
    private void updateAgent(AgentUpdateRequest updateRequest, String timestamp, String sign, String userId, String voiceName, int position) {
        Log.d(TAG, "voiceIndex : " + position + "\tcustomVoiceSize : " + customVoiceSize);

        // Example: with customVoiceSize 2, positions 0 and 1 go to updateAgent2 with the login
        // token, and position 2 goes to the signed updateAgent request.
        if (position < customVoiceSize) {
            //传用户id
            if (mAnonymousLoginResp != null) {
                RetrofitClient.getInstance().getApiService()
                        .updateAgent2(MMKVUtil.getString("ANDROID_APPLICATION_ID", ""), mAnonymousLoginResp.getToken().getAccess_token(), mAnonymousLoginResp.getUser().getId(), userId, updateRequest)
                        .compose(RxUtils.applySchedulers())
                        .subscribe(new BaseObserver<Void>() {
                            @Override
                            public void onSuccess(Void response) {
                                Log.d(TAG, "updateAgent2 绑定成功");
                                // voicesId changes only after success, so later taps on this voice
                                // are ignored and later failures roll back to it.
                                voicesId = updateRequest.voiceId;
                                // The activity's voice name and the title are updated through the
                                // handler's queue.
                                handler.post(() -> {
                                    //设置选中的语音名称
                                    Log.d(TAG, "voiceName : " + voiceName);
                                    ((VoiceManagerActivity) getActivity()).setVoiceName(voiceName);
                                    binding.tvTitle.setText(voiceName);
                                });
                                // Reuses the timestamp and sign made in updateVoice.
                                getAgentWebSocket(timestamp, sign, userId);
                            }

                            @Override
                            public void onError(String message) {
                                Log.e(TAG, "updateAgent2:" + message);
                                // Rolls VOICE_ID back to the last confirmed id; IS_CHANGE_VOICE
                                // stays true.
                                MMKVUtil.putString("VOICE_ID", voicesId);
                            }
                        });
            }
        } else {
            // Stored voices use the md5-signed request with the timestamp and sign from
            // updateVoice.
            RetrofitClient.getInstance().getApiService()
                    .updateAgent("md5", timestamp, sign, userId, updateRequest)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new BaseObserver<Void>() {
                        @Override
                        public void onSuccess(Void response) {
                            Log.d(TAG, "updateAgent:绑定成功");
                            voicesId = updateRequest.voiceId;
                            handler.post(() -> {
                                //设置选中的语音名称
                                ((VoiceManagerActivity) getActivity()).setVoiceName(voiceName);
                                binding.tvTitle.setText(voiceName);
                            });
                            getAgentWebSocket(timestamp, sign, userId);
                        }

                        @Override
                        public void onError(String message) {
                            Log.d(TAG, "updateAgent:" + message);
                            // Same rollback as in the cloned-voice path.
                            MMKVUtil.putString("VOICE_ID", voicesId);
                        }
                    });
        }
    }

    //获取WebSocket地址
    private void getAgentWebSocket(String timestamp, String sign, String userId) {
        // Called only after an agent update succeeds, so the session details fetched here follow
        // the new voice.
        RetrofitClient.getInstance().getApiService()
                .getAgentWebSocket("md5", timestamp, sign, userId)
                .compose(RxUtils.applySchedulers())
                .subscribe(new BaseObserver<WebSocketInfo>() {
                    @Override
                    public void onSuccess(WebSocketInfo webSocketInfo) {
                        Log.d(TAG, "WebSocket 地址 received");
                        //获取websocket中的数据
                        String access_token = webSocketInfo.getCoze_websocket().getAccess_token();
                        String bot_id = webSocketInfo.getCoze_websocket().getBot_id();
                        String conversation_id = webSocketInfo.getCoze_websocket().getConfig().getChat_config().getConversation_id();
                        String user_id = webSocketInfo.getCoze_websocket().getConfig().getChat_config().getUser_id();

                        String output_voice_id = webSocketInfo.getCoze_websocket().getConfig().getOutput_audio().getVoice_id();

                        ((VoiceManagerActivity) getActivity()).setAccessToken(access_token);
                        ((VoiceManagerActivity) getActivity()).setBotId(bot_id);
                        ((VoiceManagerActivity) getActivity()).setConversationId(conversation_id);
                        ((VoiceManagerActivity) getActivity()).setUserId(user_id);
                        ((VoiceManagerActivity) getActivity()).setOutputVoiceId(output_voice_id);
                        // With add true, the lookup sends the output voice id and conversation id
                        // just stored in the activity, along with its voice name.
                        getAAfindconv(true);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("GET_WS", message);
                    }
                });
    }

    //查询conv
    private void getAAfindconv(boolean add) {
        // This map only feeds SignUtil.generateSign. Its entries mirror the values passed to
        // getAAfindconv below, and the three extra entries are added only when add is true.
        Map<String, String> params = new HashMap<>();
        params.put("s", "SVIP.Swx9681081_MyApi.AAfindconv");
        params.put("macimei", DeviceUtils.getImei(requireContext()));
        params.put("app_id", requireContext().getPackageName());

        if (add) {
            params.put("output_voice_id", ((VoiceManagerActivity) getActivity()).getOutputVoiceId());
            params.put("conversationId", ((VoiceManagerActivity) getActivity()).getConversationId());
            params.put("voice_name", ((VoiceManagerActivity) getActivity()).getVoiceName());
        }

        String sign = SignUtil.generateSign(params);
        // Without add, the request carries only the method, device and package. An empty result
        // (no data, or neither id) then triggers a second call with add true.
        if (!add) {
            YesApiClient.getService().getAAfindconv("SVIP.Swx9681081_MyApi.AAfindconv", 1, DeviceUtils.getImei(requireContext()), requireContext().getPackageName(), "YOUR_YESAPI_APP_KEY", sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FindConvResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(FindConvResponse findConvResponse) {
                            // When the data has either id, both values replace the activity's
                            // conversation id and output voice id, even if one of them is null.
                            if (findConvResponse.getData() == null || (findConvResponse.getData().getOutput_voice_id() == null && findConvResponse.getData().getConversationId() == null)) {
                                if (!add) {
                                    getAAfindconv(true);
                                }
                            } else {
                                ((VoiceManagerActivity) getActivity()).setConversationId(findConvResponse.getData().getConversationId());
                                ((VoiceManagerActivity) getActivity()).setOutputVoiceId(findConvResponse.getData().getOutput_voice_id());
                            }
                            Log.d("YesApiResponse", "getAAfindconv:" + new Gson().toJson(findConvResponse));

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged; the activity keeps the ids set by
                            // getAgentWebSocket.
                            Log.d("YesApiResponse", e.getMessage());

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // With add, the request also carries the output voice id, conversation id and voice
            // name read from the activity. A non-empty result overwrites the activity's ids just
            // as in the other branch.
            YesApiClient.getService().getAAfindconv("SVIP.Swx9681081_MyApi.AAfindconv", 1, DeviceUtils.getImei(requireContext()), requireContext().getPackageName(),add?((VoiceManagerActivity) getActivity()).getOutputVoiceId():null,add?((VoiceManagerActivity) getActivity()).getConversationId():null,add?((VoiceManagerActivity) getActivity()).getVoiceName():null, "YOUR_YESAPI_APP_KEY", sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FindConvResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(FindConvResponse findConvResponse) {
                            if (findConvResponse.getData() == null || (findConvResponse.getData().getOutput_voice_id() == null && findConvResponse.getData().getConversationId() == null)) {
                                if (!add) {
                                    getAAfindconv(true);
                                }
                            } else {
                                ((VoiceManagerActivity) getActivity()).setConversationId(findConvResponse.getData().getConversationId());
                                ((VoiceManagerActivity) getActivity()).setOutputVoiceId(findConvResponse.getData().getOutput_voice_id());
                            }
                            Log.d("YesApiResponse", "getAAfindconv:" + new Gson().toJson(findConvResponse));

                        }

                        @Override
                        public void onError(Throwable e) {
                            // As above, a failure only logs and leaves the activity's ids
                            // unchanged.
                            Log.d("YesApiResponse", e.getMessage());

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

}
