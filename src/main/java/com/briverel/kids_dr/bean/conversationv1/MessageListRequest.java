/*
 * Query for listing a chat's messages; fields are private without getters, so only reflective
 * serialization reads them.
 */
package com.briverel.kids_dr.bean.conversationv1;

public class MessageListRequest {
    private String after_id;
    private String order;
    private String chat_id;
    private int limit;

    public MessageListRequest(){}

    /**
     * Argument order differs from field order; pass limit first and after_id last.
     */
    public MessageListRequest(int limit,String order,String chat_id,String after_id){
        this.limit = limit;
        this.order = order;
        this.chat_id = chat_id;
        this.after_id = after_id;
    }
}
