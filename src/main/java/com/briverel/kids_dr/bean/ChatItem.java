/*
 * One chat list row: type is TYPE_HEADER (0) or TYPE_MESSAGE (1), and public flags mark live
 * transcription, user origin, visible tools and playback.
 */
package com.briverel.kids_dr.bean;

public class ChatItem {
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_MESSAGE = 1;
    public boolean isLiveTranscription = false;
    public int type;
    public String message;
    public boolean fromUser;
    public boolean showTools = false;
    public boolean hasPlayed = false;

    public ChatItem(int type, String message, boolean fromUser) {
        this.type = type;
        this.message = message;
        this.fromUser = fromUser;
    }

    /**
     * The debug text leaves out showTools and hasPlayed.
     */
    @Override
    public String toString() {
        return "ChatItem{" + "isLiveTranscription=" + isLiveTranscription + ", type=" + type + ", message='" + message + '\'' + ", fromUser=" + fromUser + '}';
    }
}
