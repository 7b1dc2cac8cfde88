/*
 * Event carrying text content for a refresh.
 */
package com.briverel.kids_dr.bean.event;

public class AiRefreshContent {
    public String content;
    public AiRefreshContent(String content){
        this.content = content;
    }
}
