/*
 * One extra chat message, all three fields fixed by the constructor; the field names serve
 * directly as keys under reflective serialization.
 */
package com.briverel.kids_dr.bean.chatv3;

public class AdditionalMessages {
    public String role;
    public String content;
    public String content_type;

    public AdditionalMessages(String role, String content, String content_type) {
        this.role = role;
        this.content = content;
        this.content_type = content_type;
    }
}
