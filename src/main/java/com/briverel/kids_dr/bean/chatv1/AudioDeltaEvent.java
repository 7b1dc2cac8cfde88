/*
 * Mirrors one streamed event: a top-level id and event_type, a Data payload with conversation,
 * bot, chat, role and content fields, and a Detail holding a logid.
 */
package com.briverel.kids_dr.bean.chatv1;

public class AudioDeltaEvent {
    // 返回最外层的通用属性
    public String id;


    public String event_type;

    public Data data;
    public Detail detail;

    public static class Detail{
        public String logid;

    }

    public static class Data {
        public String id;
        public String conversation_id;
        public String bot_id;
        public String chat_id;
        public String role;
        public String content;
        public String content_type;
        public String type;
    }
}
