/*
 * Gson mapping for a bot-detail reply: a top-level code and msg plus a data object that nests
 * prompt, onboarding, plugins with their APIs, workflows, model settings, background images, reply
 * suggestions and knowledge. Each nested class is filled only through its enclosing field, so a
 * missing JSON object leaves that field null, and missing numbers stay 0.
 */
package com.briverel.kids_dr.bean.chatv1;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CozeBotFullResponse {

    // 顶层字段
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("bot_id")
        public String botId;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("icon_url")
        public String iconUrl;

        @SerializedName("folder_id")
        public String folderId;

        @SerializedName("version")
        public String version;

        @SerializedName("owner_user_id")
        public String ownerUserId;

        /**
         * Both timestamps are read as plain long numbers, with no unit conversion; an absent key
         * leaves 0, which cannot be told apart from a real zero.
         */
        @SerializedName("create_time")
        public long createTime;

        @SerializedName("update_time")
        public long updateTime;

        @SerializedName("bot_mode")
        public int botMode;

        @SerializedName("prompt_info")
        public PromptInfo promptInfo;

        @SerializedName("onboarding_info")
        public OnboardingInfo onboardingInfo;

        @SerializedName("plugin_info_list")
        public List<PluginInfo> pluginInfoList;

        @SerializedName("workflow_info_list")
        public List<WorkflowInfo> workflowInfoList;

        /**
         * Lists typed as Object keep Gson's generic shapes: objects arrive as maps and numbers as
         * Double, so callers must cast element by element.
         */
        @SerializedName("voice_info_list")
        public List<Object> voiceInfoList;

        @SerializedName("model_info")
        public ModelInfo modelInfo;

        @SerializedName("shortcut_commands")
        public List<Object> shortcutCommands;

        @SerializedName("default_user_input_type")
        public String defaultUserInputType;

        @SerializedName("background_image_info")
        public BackgroundImageInfo backgroundImageInfo;

        @SerializedName("suggest_reply_info")
        public SuggestReplyInfo suggestReplyInfo;

        @SerializedName("variables")
        public List<Object> variables;

        @SerializedName("voice_data_list")
        public List<Object> voiceDataList;

        @SerializedName("knowledge")
        public Knowledge knowledge;
    }

    public static class PromptInfo {
        @SerializedName("prompt")
        public String prompt;
    }

    /**
     * Unlike every other nested class, these keys are PascalCase, so the annotation values must
     * match that casing exactly or the fields silently stay empty.
     */
    public static class OnboardingInfo {
        @SerializedName("Prologue")
        public String prologue;

        @SerializedName("SuggestedQuestions")
        public List<String> suggestedQuestions;

        /**
         * Both modes are bare ints with no mapping here; a missing key reads as 0.
         */
        @SerializedName("OnboardingMode")
        public int onboardingMode;

        @SerializedName("SuggestedQuestionsShowMode")
        public int suggestedQuestionsShowMode;

        @SerializedName("CustomizedOnboardingPrompt")
        public String customizedOnboardingPrompt;
    }

    public static class PluginInfo {
        @SerializedName("plugin_id")
        public String pluginId;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("icon_url")
        public String iconUrl;

        @SerializedName("api_info_list")
        public List<ApiInfo> apiInfoList;
    }

    public static class ApiInfo {
        @SerializedName("api_id")
        public String apiId;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;
    }

    public static class WorkflowInfo {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("icon_url")
        public String iconUrl;
    }

    public static class ModelInfo {
        @SerializedName("model_id")
        public String modelId;

        @SerializedName("model_name")
        public String modelName;

        @SerializedName("context_round")
        public int contextRound;

        /**
         * Held as float, so a JSON value such as 0.7 is narrowed from double precision on parsing.
         */
        @SerializedName("temperature")
        public float temperature;

        @SerializedName("max_tokens")
        public int maxTokens;
    }

    public static class BackgroundImageInfo {
        @SerializedName("mobile_background_image")
        public BackgroundImage mobileBackgroundImage;

        @SerializedName("web_background_image")
        public BackgroundImage webBackgroundImage;
    }

    public static class BackgroundImage {
        @SerializedName("origin_image_url")
        public String originImageUrl;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("theme_color")
        public String themeColor;

        /**
         * Map values are untyped, so any numeric coordinates come back as Double and nested
         * objects as further maps.
         */
        @SerializedName("gradient_position")
        public Map<String, Object> gradientPosition;

        @SerializedName("canvas_position")
        public Map<String, Object> canvasPosition;
    }

    public static class SuggestReplyInfo {
        @SerializedName("reply_mode")
        public String replyMode;

        @SerializedName("customized_prompt")
        public String customizedPrompt;
    }

    public static class Knowledge {
        @SerializedName("knowledge_infos")
        public List<Object> knowledgeInfos;
    }

}
