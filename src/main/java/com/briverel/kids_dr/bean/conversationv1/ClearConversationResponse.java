package com.briverel.kids_dr.bean.conversationv1;

/**
 * Reply to SseChatClient.clearConversation. No caller reads its fields yet, so none are mapped.
 */
public class ClearConversationResponse {
}
