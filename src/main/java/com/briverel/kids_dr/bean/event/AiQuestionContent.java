/*
 * Event carrying a question's text content.
 */
package com.briverel.kids_dr.bean.event;

public class AiQuestionContent {
    public String content;
    public AiQuestionContent(String content){
        this.content = content;
    }
}
