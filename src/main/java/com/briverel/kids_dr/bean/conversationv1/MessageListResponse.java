package com.briverel.kids_dr.bean.conversationv1;

import com.briverel.kids_dr.bean.chatv3.MessageEvent;

import java.util.List;

/**
 * Reply to SseChatClient.getMessageList (POST): a page of the conversation's messages, newest
 * first, and the id to page on from.
 */
public class MessageListResponse {
    public int code;
    public String msg;
    public List<MessageEvent> data;
    public String last_id;
}
