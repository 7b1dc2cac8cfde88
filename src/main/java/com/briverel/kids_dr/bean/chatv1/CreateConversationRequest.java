package com.briverel.kids_dr.bean.chatv1;

/**
 * Body of SseChatClient.createConversation. No field is set yet, so it is sent as {}.
 */
public class CreateConversationRequest {
}
