/*
 * Reply to fetching one chat: status code, msg, and in data the chat's ids, timing, status and
 * token usage.
 */
package com.briverel.kids_dr.bean.chatv3;

public class ChatRetrieveResponse {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String id;
        public String conversation_id;
        public String bot_id;
        public long created_at;
        /**
         * A primitive, so a chat that has not finished reads 0 here rather than null.
         */
        public long completed_at;
        public String status;
        public Usage usage;
    }

    public static class Usage {
        public int token_count;
        public int output_count;
        public int input_count;
    }
}
