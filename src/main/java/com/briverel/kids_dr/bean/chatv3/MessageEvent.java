/*
 * Holds one streamed message: its ids, role, type, content with content type, and timestamps.
 */
package com.briverel.kids_dr.bean.chatv3;

/**
 * 大模型消息协议
 */
public class MessageEvent {
    public String id;

    public String conversation_id;

    public String bot_id;

    public String chat_id;

    public String section_id;

    public String role;

    public String type;

    /**
     * Content is a string whatever content_type says, so structured content needs its own parsing.
     */
    public String content; // 消息内容

    public String content_type;

    public long created_at; // 时间戳

    public Long updated_at; // 时间戳 或 null
}
