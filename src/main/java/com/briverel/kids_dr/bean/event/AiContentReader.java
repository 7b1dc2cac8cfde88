/*
 * Event carrying a text string for reading.
 */
package com.briverel.kids_dr.bean.event;

public class AiContentReader {
    public String content;
    public AiContentReader(String content){
        this.content = content;
    }
}
