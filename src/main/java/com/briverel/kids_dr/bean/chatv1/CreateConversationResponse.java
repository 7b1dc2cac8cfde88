package com.briverel.kids_dr.bean.chatv1;

/**
 * Reply to SseChatClient.createConversation. No caller reads its fields yet, so none are mapped.
 */
public class CreateConversationResponse {
}
