/*
 * Produces the JSON text of a chat.update event with Gson, shaped as an id, an event_type and a
 * data object holding chat_config, input_audio and output_audio. newChatUpdateJson fills every
 * section in one call and substitutes defaults for null arguments, while builder() exposes
 * ChatUpdateEvent.Builder for piecemeal assembly. The nested config classes have only final fields
 * and each has its own builder with preset defaults. PcmConfig holds a LimitConfig, and
 * OutputAudio holds a PcmConfig. The only shared state is the static Gson instance.
 */
package com.briverel.kids_dr.bean.chatv1;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChatUpdateReq {
    /**
     * One Gson instance serves every call; Gson keeps no per-call state, so it can be shared
     * across threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * 生成 chat.update 事件 JSON 字符串
     *
     * @param conversationId  会话id
     * @param userId          用户id
     * @param parameters      自定义参数
     * @param metaData        消息中的附加参数
     * @param customVariables 自定义变量
     * @param extraParams     消息中的额外参数
     */
    public static String newChatUpdateJson(String conversationId, String userId, Map<String, Object> parameters, Map<String, Object> metaData, Map<String, Object> customVariables, Map<String, Object> extraParams, InputAudio inputAudio, OutputAudio outputAudio) {
        // Each call gets a fresh random UUID as id and fixes auto_save_history to true. Null maps
        // become empty HashMaps, serialized as {}, and null audio arguments take
        // InputAudio.defaultConfig() and OutputAudio.defaultConfig(). A null conversationId or
        // userId stays null, and Gson omits null fields by default, so those keys disappear. For
        // example, newChatUpdateJson("c1", "u1", null, null, null, null, null, null) yields four
        // empty objects in chat_config, 24000 Hz input and 16000 Hz output.
        ChatUpdateEvent event = new ChatUpdateEvent.Builder().id(UUID.randomUUID().toString()).eventType("chat.update").chatConfig(new ChatConfig(true, conversationId, userId, metaData == null ? new HashMap<String, Object>() : metaData, customVariables == null ? new HashMap<String, Object>() : customVariables, extraParams == null ? new HashMap<String, Object>() : extraParams, parameters == null ? new HashMap<String, Object>() : parameters)).inputAudio(inputAudio != null ? inputAudio : InputAudio.defaultConfig()).outputAudio(outputAudio != null ? outputAudio : OutputAudio.defaultConfig()).build();
        return GSON.toJson(event);
    }

    /**
     * Returns a builder that already holds a random id, event type chat.update and default config,
     * input and output sections; override only what differs, then call build() or toJson().
     */
    public static ChatUpdateEvent.Builder builder() {
        return new ChatUpdateEvent.Builder();
    }

    static class InputAudio {
        private final String format;
        private final String codec;
        @SerializedName("sample_rate")
        private final int sampleRate;
        private final int channel;
        @SerializedName("bit_depth")
        private final int bitDepth;

        InputAudio(String format, String codec, int sampleRate, int channel, int bitDepth) {
            this.format = format;
            this.codec = codec;
            this.sampleRate = sampleRate;
            this.channel = channel;
            this.bitDepth = bitDepth;
        }

        public static InputAudio defaultConfig() {
            // Repeats the Builder defaults, so it equals new Builder().build(): mono 16-bit PCM at
            // 24000 Hz, which is 24000 × 1 × 2 = 48000 bytes per second.
            return new Builder().format("pcm").codec("pcm").sampleRate(24000).channel(1).bitDepth(16).build();
        }

        public static class Builder {
            private String format = "pcm";
            private String codec = "pcm";
            private int sampleRate = 24000;
            private int channel = 1;
            private int bitDepth = 16;

            /**
             * A null passed here is stored as is and Gson then omits the key; unlike
             * ChatJsonBuilder there is no fallback to pcm.
             */
            public Builder format(String format) {
                this.format = format;
                return this;
            }

            public Builder codec(String codec) {
                this.codec = codec;
                return this;
            }

            public Builder sampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
                return this;
            }

            public Builder channel(int channel) {
                this.channel = channel;
                return this;
            }

            public Builder bitDepth(int bitDepth) {
                this.bitDepth = bitDepth;
                return this;
            }

            public InputAudio build() {
                return new InputAudio(format, codec, sampleRate, channel, bitDepth);
            }
        }
    }

    /**
     * Output audio settings: a codec, PCM framing in pcmConfig, a speech rate and a voice id.
     */
    static class OutputAudio {
        private final String codec;
        @SerializedName("pcm_config")
        private final PcmConfig pcmConfig;
        @SerializedName("speech_rate")
        private final int speechRate;
        @SerializedName("voice_id")
        private final String voiceId;

        OutputAudio(String codec, PcmConfig pcmConfig, int speechRate, String voiceId) {
            this.codec = codec;
            this.pcmConfig = pcmConfig;
            this.speechRate = speechRate;
            this.voiceId = voiceId;
        }

        public static OutputAudio defaultConfig() {
            // Spells out the PCM values the builders already default to (16000 Hz, 50 ms frames,
            // period 1, max_frame_num 22) but also sets a fixed voice id, so it differs from new
            // Builder().build(), whose voiceId is null.
            return new Builder().codec("pcm").pcmConfig(new PcmConfig.Builder().sampleRate(16000).frameSizeMs(50).limitConfig(new LimitConfig.Builder().period(1).maxFrameNum(22).build()).build()).speechRate(0).voiceId("7426720361733046281").build();
        }

        public static class Builder {
            private String codec = "pcm";
            /**
             * Built once per Builder, so every OutputAudio from one builder shares the same
             * PcmConfig; its fields are final, so the shared object cannot change.
             */
            private PcmConfig pcmConfig = PcmConfig.defaultConfig();
            private int speechRate = 0;
            /**
             * Stays null unless set, and then Gson omits voice_id from the JSON.
             */
            private String voiceId;

            public Builder codec(String codec) {
                this.codec = codec;
                return this;
            }

            public Builder pcmConfig(PcmConfig pcmConfig) {
                this.pcmConfig = pcmConfig;
                return this;
            }

            public Builder speechRate(int speechRate) {
                this.speechRate = speechRate;
                return this;
            }

            public Builder voiceId(String voiceId) {
                this.voiceId = voiceId;
                return this;
            }

            public OutputAudio build() {
                return new OutputAudio(codec, pcmConfig, speechRate, voiceId);
            }
        }
    }

    /**
     * Holds the map arguments by reference without copying, so changes made to those maps before
     * serialization show up in the JSON.
     */
    static class ChatConfig {
        @SerializedName("auto_save_history")
        private final boolean autoSaveHistory;
        @SerializedName("conversation_id")
        private final String conversationId;
        @SerializedName("user_id")
        private final String userId;
        @SerializedName("meta_data")
        private final Map<String, Object> metaData;
        @SerializedName("custom_variables")
        private final Map<String, Object> customVariables;
        @SerializedName("extra_params")
        private final Map<String, Object> extraParams;
        private final Map<String, Object> parameters;

        ChatConfig(boolean autoSaveHistory, String conversationId, String userId, Map<String, Object> metaData, Map<String, Object> customVariables, Map<String, Object> extraParams, Map<String, Object> parameters) {
            this.autoSaveHistory = autoSaveHistory;
            this.conversationId = conversationId;
            this.userId = userId;
            this.metaData = metaData;
            this.customVariables = customVariables;
            this.extraParams = extraParams;
            this.parameters = parameters;
        }

        public static class Builder {
            /**
             * Defaults are history saving on, empty conversation and user ids and new empty maps;
             * a map passed in later replaces the default instead of merging with it.
             */
            private boolean autoSaveHistory = true;
            private String conversationId = "";
            private String userId = "";
            private Map<String, Object> metaData = new HashMap<>();
            private Map<String, Object> customVariables = new HashMap<>();
            private Map<String, Object> extraParams = new HashMap<>();
            private Map<String, Object> parameters = new HashMap<>();

            public Builder autoSaveHistory(boolean autoSaveHistory) {
                this.autoSaveHistory = autoSaveHistory;
                return this;
            }

            public Builder conversationId(String conversationId) {
                this.conversationId = conversationId;
                return this;
            }

            public Builder userId(String userId) {
                this.userId = userId;
                return this;
            }

            /**
             * Accepts null, which then reaches ChatConfig and makes Gson drop meta_data instead of
             * writing an empty object.
             */
            public Builder metaData(Map<String, Object> metaData) {
                this.metaData = metaData;
                return this;
            }

            public Builder customVariables(Map<String, Object> customVariables) {
                this.customVariables = customVariables;
                return this;
            }

            public Builder extraParams(Map<String, Object> extraParams) {
                this.extraParams = extraParams;
                return this;
            }

            public Builder parameters(Map<String, Object> parameters) {
                this.parameters = parameters;
                return this;
            }

            public ChatConfig build() {
                return new ChatConfig(autoSaveHistory, conversationId, userId, metaData, customVariables, extraParams, parameters);
            }
        }
    }

    /**
     * Top-level event; Gson writes it as id, event_type and data, with the three sections nested
     * inside data, not at the top level.
     */
    static class ChatUpdateEvent {
        private final String id;
        @SerializedName("event_type")
        private final String eventType;
        /**
         * The constructor is private, so data is only ever a fresh Data made in Builder.build()
         * from the builder's current sections.
         */
        private final Data data;

        private ChatUpdateEvent(String id, String eventType, Data data) {
            this.id = id;
            this.eventType = eventType;
            this.data = data;
        }

        static class Data {
            @SerializedName("chat_config")
            private final ChatConfig chatConfig;
            @SerializedName("input_audio")
            private final InputAudio inputAudio;
            @SerializedName("output_audio")
            private final OutputAudio outputAudio;

            Data(ChatConfig chatConfig, InputAudio inputAudio, OutputAudio outputAudio) {
                this.chatConfig = chatConfig;
                this.inputAudio = inputAudio;
                this.outputAudio = outputAudio;
            }
        }

        public static class Builder {
            /**
             * The id is drawn once when the builder is created, so repeated build() or toJson()
             * calls on one builder produce events sharing that id unless id() is called again.
             */
            private String id = UUID.randomUUID().toString();
            private String eventType = "chat.update";
            /**
             * All three sections are built eagerly at construction, so a builder that never
             * overrides them still serializes complete defaults.
             */
            private ChatConfig chatConfig = new ChatConfig.Builder().build();
            private InputAudio inputAudio = InputAudio.defaultConfig();
            private OutputAudio outputAudio = OutputAudio.defaultConfig();

            public Builder id(String id) {
                this.id = id;
                return this;
            }

            public Builder eventType(String eventType) {
                this.eventType = eventType;
                return this;
            }

            public Builder chatConfig(ChatConfig chatConfig) {
                this.chatConfig = chatConfig;
                return this;
            }

            /**
             * Overloads that take a builder call build() at once, so later changes to that builder
             * do not reach this event.
             */
            public Builder chatConfig(ChatConfig.Builder builder) {
                this.chatConfig = builder.build();
                return this;
            }

            public Builder inputAudio(InputAudio inputAudio) {
                this.inputAudio = inputAudio;
                return this;
            }

            public Builder inputAudio(InputAudio.Builder builder) {
                this.inputAudio = builder.build();
                return this;
            }

            public Builder outputAudio(OutputAudio outputAudio) {
                this.outputAudio = outputAudio;
                return this;
            }

            public Builder outputAudio(OutputAudio.Builder builder) {
                this.outputAudio = builder.build();
                return this;
            }

            /**
             * Wraps the current sections in a new Data; the builder stays usable, and later
             * setters affect only later builds.
             */
            public ChatUpdateEvent build() {
                return new ChatUpdateEvent(id, eventType, new Data(chatConfig, inputAudio, outputAudio));
            }

            /**
             * Serializes build() with the shared Gson instance.
             */
            public String toJson() {
                return GSON.toJson(build());
            }
        }
    }

    /**
     * Frame limit nested in PcmConfig, written as period and max_frame_num with defaults 1 and 22;
     * the code attaches no unit to either value.
     */
    static class LimitConfig {
        private final int period;
        @SerializedName("max_frame_num")
        private final int maxFrameNum;

        LimitConfig(int period, int maxFrameNum) {
            this.period = period;
            this.maxFrameNum = maxFrameNum;
        }

        public static LimitConfig defaultConfig() {
            return new Builder().build();
        }

        public static class Builder {
            private int period = 1;
            private int maxFrameNum = 22;

            public Builder period(int period) {
                this.period = period;
                return this;
            }

            public Builder maxFrameNum(int maxFrameNum) {
                this.maxFrameNum = maxFrameNum;
                return this;
            }

            public LimitConfig build() {
                return new LimitConfig(period, maxFrameNum);
            }
        }
    }

    /**
     * Output PCM framing; with the defaults of 16000 Hz and 50 ms, each frame spans 16000 × 50 /
     * 1000 = 800 samples.
     */
    static class PcmConfig {
        @SerializedName("sample_rate")
        private final int sampleRate;
        @SerializedName("frame_size_ms")
        private final int frameSizeMs;
        @SerializedName("limit_config")
        private final LimitConfig limitConfig;

        PcmConfig(int sampleRate, int frameSizeMs, LimitConfig limitConfig) {
            this.sampleRate = sampleRate;
            this.frameSizeMs = frameSizeMs;
            this.limitConfig = limitConfig;
        }

        public static PcmConfig defaultConfig() {
            return new Builder().build();
        }

        public static class Builder {
            private int sampleRate = 16000;
            private int frameSizeMs = 50;
            /**
             * Each PcmConfig.Builder creates its own default LimitConfig, and build() passes it on
             * by reference.
             */
            private LimitConfig limitConfig = LimitConfig.defaultConfig();

            public Builder sampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
                return this;
            }

            public Builder frameSizeMs(int frameSizeMs) {
                this.frameSizeMs = frameSizeMs;
                return this;
            }

            public Builder limitConfig(LimitConfig limitConfig) {
                this.limitConfig = limitConfig;
                return this;
            }

            public PcmConfig build() {
                return new PcmConfig(sampleRate, frameSizeMs, limitConfig);
            }
        }
    }
}
