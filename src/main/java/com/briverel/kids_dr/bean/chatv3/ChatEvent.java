/*
 * Holds one chat status event: ids, status, last error, timing and token usage.
 */
package com.briverel.kids_dr.bean.chatv3;

/**
 * 大模型对话状态协议
 */
public class ChatEvent {

    public String id;

    public String conversation_id;

    public String bot_id;

    public String section_id;

    public String status;

    public LastError last_error;

    public long created_at; // 时间戳

    /**
     * Boxed, so it stays null until the chat completes, while the primitive created_at reads 0
     * when absent.
     */
    public Long completed_at; // 时间戳

    public Usage usage;

    public static class LastError {
        public int code; // 错误码
        public String msg; // 错误信息
    }

    public static class Usage {
        public int token_count;
        public int output_count;
        public int input_count;
    }
}
