/*
 * Generic event envelope; data stays untyped until converted to its concrete class.
 */
package com.briverel.kids_dr.bean.chatv3;

public class ChatResponse {
    public String event_type;
    public String id;           // 事件id
    public Object data;         // 具体内容
}
