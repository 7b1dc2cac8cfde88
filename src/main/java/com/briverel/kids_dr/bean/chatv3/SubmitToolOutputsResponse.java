/*
 * Reply to submitting tool outputs: status code, msg, and the resulting chat state with usage.
 */
package com.briverel.kids_dr.bean.chatv3;

public class SubmitToolOutputsResponse {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String id;
        public String conversation_id;
        public String bot_id;
        public long created_at;
        public long completed_at;
        public String status;
        /**
         * Both are Object, so their shape depends on the JSON and either may be null.
         */
        public Object meta_data;
        public Object last_error;
        public Usage usage;
    }

    public static class Usage {
        public int token_count;
        /**
         * Same output_tokens and input_tokens keys as the cancel reply's usage.
         */
        public int output_tokens;
        public int input_tokens;
    }
}
