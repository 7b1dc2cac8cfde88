/*
 * Receives start, completion and error notifications from an audio player.
 */
package com.briverel.kids_dr.utils.player;

public interface OnAudioPlaybackListener {
    void onPlaybackStarted();
    void onPlaybackCompleted();
    void onPlaybackError(Exception e);
}
