/*
 * Holds a message-list reply: status code and msg, plus the messages in data, each tagged with its
 * role, type and content type.
 */
package com.briverel.kids_dr.bean.chatv3;

import java.util.List;

public class ChatMessageListResponse {
    public int code;
    public String msg;
    /**
     * Null, not empty, when the reply has no data key.
     */
    public List<ChatMessage> data;

    public static class ChatMessage {
        public String id;
        public String conversation_id;
        public String bot_id;
        public String role;
        public String type;
        public String content;
        public String content_type;
    }
}
