/*
 * Models the reply that recovers a conversation: an error code, message and API version around a
 * Data record. That record holds the app id, macimei, the conversation id, the output voice id and
 * name, and the update time. Values pass through plain setters and getters without checks.
 */
package com.briverel.kids_dr.bean.yesapi;

public class FindConvResponse {

    /**
     * err_code
     * ("0", "错误码"),
     * err_msg
     * ("success", "错误信息描述，正常为success,否则为错误信息，不同语言返回不同文案描述"),
     * output_voice_id
     * ("2474", "输出音色id"),
     * conversationId
     * ("1106", "输入对话id"),
     * update_time
     * ("1556605415", "找回的时间戳"),
     * app_id
     * ("<app_id>", "app id"),
     * macimei
     * ("<macimei>", "mac或imei"),
     * voice_name
     * ("voice_a", "音色名字")
     */

    private int err_code;
    private String err_msg;
    /**
     * Stays null unless set, so read it only after err_code shows success.
     */
    private Data data;
    private String api_version;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getApi_version() {
        return api_version;
    }

    /**
     * A non-static inner class, so creating one outside this class needs an enclosing instance,
     * e.g. resp.new Data().
     */
    public class Data {

        /**
         * Both ids are strings, e.g. "2474" and "1106" in the sample. Parse them with
         * Integer.parseInt if a number is needed; it throws NumberFormatException on empty or
         * non-digit text.
         */
        private String output_voice_id;
        private String conversationId;
        private String app_id;
        /**
         * Holds a string such as "1556605415" in the sample; convert it to a number before
         * comparing it with other times.
         */
        private String update_time;
        private String voice_name;
        private String macimei;

        public String getMacimei() {
            return macimei;
        }

        public void setMacimei(String macimei) {
            this.macimei = macimei;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getOutput_voice_id() {
            return output_voice_id;
        }

        public void setOutput_voice_id(String output_voice_id) {
            this.output_voice_id = output_voice_id;
        }

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getVoice_name() {
            return voice_name;
        }

        public void setVoice_name(String voice_name) {
            this.voice_name = voice_name;
        }

    }
}
