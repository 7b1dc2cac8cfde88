/*
 * Assembles org.json pieces of a chat session setup: chat configuration, input and output audio
 * formats, turn detection and speech recognition settings, each built by its own static method
 * into a fresh JSONObject. The methods share no state and need no call order, and the caller
 * combines the returned objects. Each method catches JSONException, prints the trace and returns
 * whatever was put before the failure.
 */
package com.briverel.kids_dr.bean.chatv1;

import com.briverel.kids_dr.utils.MMKVUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJsonBuilder {
    public static JSONObject buildChatConfig(
            String conversationId,
            String userId,
            Map<String, Object> parameters,
            Map<String, Object> metaData,
            Map<String, Object> customVariables,
            Map<String, Object> extraParams) {

        JSONObject chatConfig = new JSONObject();

        try {
            // History saving is fixed to true, so callers cannot turn it off through this method.
            chatConfig.put("auto_save_history", true);
            // With org.json, putting a null value removes the key, so a null conversationId or
            // userId leaves that key out instead of writing null.
            chatConfig.put("conversation_id", conversationId);
            chatConfig.put("user_id", userId);
            // Null maps become empty objects, so all four keys appear even when nothing was
            // passed; non-null maps are copied into new JSONObjects.
            chatConfig.put("meta_data", metaData != null ? new
                    JSONObject(metaData) : new JSONObject());
            chatConfig.put("custom_variables", customVariables != null ? new
                    JSONObject(customVariables) : new JSONObject());
            chatConfig.put("extra_params", extraParams != null ? new
                    JSONObject(extraParams) : new JSONObject());
            chatConfig.put("parameters", parameters != null ? new
                    JSONObject(parameters) : new JSONObject());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chatConfig;
    }

    public static JSONObject buildInputAudio(String format, String codec, int
            sampleRate, int channel, int bitDepth) {
        JSONObject inputAudio = new JSONObject();
        try {
            // A null format or codec falls back to "pcm"; the numeric values are written as given
            // with no range check.
            inputAudio.put("format", format != null ? format : "pcm");
            inputAudio.put("codec", codec != null ? codec : "pcm");
            inputAudio.put("sample_rate", sampleRate);
            inputAudio.put("channel", channel);
            inputAudio.put("bit_depth", bitDepth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inputAudio;
    }

    public static JSONObject buildOutputAudio(String codec, int sampleRate, int
            frameSizeMs, int period, int maxFrameNum, int speechRate, String
                                                      voiceId) {
        JSONObject outputAudio = new JSONObject();
        try {
            // limit_config nests inside pcm_config, which nests inside the output object; a null
            // voiceId drops the voice_id key.
            JSONObject limitConfig = new JSONObject();
            limitConfig.put("period", period);
            limitConfig.put("max_frame_num", maxFrameNum);
            JSONObject pcmConfig = new JSONObject();
            pcmConfig.put("sample_rate", sampleRate);
            pcmConfig.put("frame_size_ms", frameSizeMs);
            pcmConfig.put("limit_config", limitConfig);
            outputAudio.put("codec", codec != null ? codec : "pcm");
            outputAudio.put("pcm_config", pcmConfig);
            outputAudio.put("speech_rate", speechRate);
            outputAudio.put("voice_id", voiceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outputAudio;
    }

    public static JSONObject buildTurnDetection() {
        JSONObject turnDetection = new JSONObject();
        try {
            // Only the type is set, and it is fixed to server_vad.
            turnDetection.put("type", "server_vad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return turnDetection;
    }

    public static JSONObject buildAsrConfig() {
        JSONObject asrConfig = new JSONObject();
        try {
            asrConfig.put("enable_ddc",false);
            // The language comes from MMKVUtil under USER_LANGUAGE, with "common" passed as the
            // fallback argument.
            String language = MMKVUtil.getString("USER_LANGUAGE", "common");
            asrConfig.put("user_language",language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return asrConfig;
    }


}
