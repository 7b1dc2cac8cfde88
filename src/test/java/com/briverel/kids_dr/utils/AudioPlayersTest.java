/*
 * Tests the app's PCM players directly on Robolectric's AudioTrack shadow, whose audio data
 * listener counts every byte written and can hold each write for a set time. The shared counter
 * and the writing flag let tests wait for data to arrive or act in the middle of a write. Tests
 * check that buffered data plays in full, that stop waits for a write in progress, that players
 * start again after stopping or after a gap in the data, and that release leaves the track
 * uninitialized.
 */
package com.briverel.kids_dr.utils;

import static com.briverel.kids_dr.StandIns.waitFor;
import static com.briverel.kids_dr.utils.AudioRecordersTest.block;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.media.AudioTrack;
import android.util.Base64;

import com.briverel.kids_dr.utils.player.BufferedPcmStreamPlayer;
import com.briverel.kids_dr.utils.player.OnAudioPlaybackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** The players on their own; each write to an AudioTrack may take a while, as a device's does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayersTest {
    private static final byte[] PACKET = new byte[4800]; // 100 ms at 24000 Hz
    private final AtomicInteger played = new AtomicInteger(); // bytes written to AudioTracks
    /**
     * True while the listener is inside a write, letting tests act mid-write or wait until the
     * write finishes.
     */
    private final AtomicBoolean writing = new AtomicBoolean();

    /** Each write takes the given time once its bytes are counted. */
    private void tracksTake(long millis) {
        ShadowAudioTrack.addAudioDataListener((t, b, f) -> {
            writing.set(true);
            played.addAndGet(b.length);
            // Bytes are counted before the delay, so played already includes a write that is still
            // in progress.
            block(millis);
            writing.set(false);
        });
    }

    private static AudioTrack track(Object player) throws Exception {
        // getDeclaredField looks only at the player's own class, so each player tested must
        // declare the "audioTrack" field itself.
        Field f = player.getClass().getDeclaredField("audioTrack");
        f.setAccessible(true);
        return (AudioTrack) f.get(player);
    }

    @Test
    public void bufferedSpeechPlaysWholeAndItsTrackIsReleased() throws Exception {
        tracksTake(0);
        AtomicBoolean done = new AtomicBoolean();
        SmoothAudioPlayerV3 player = new SmoothAudioPlayerV3();
        player.setOnPlaybackCompleteListener(() -> done.set(true));
        player.start();
        for (int i = 0; i < 20; i++) {
            player.write(PACKET);
        }
        player.finishInputAndPlay();
        waitFor(done::get);
        assertEquals(20 * PACKET.length, played.get());
        AudioTrack track = track(player);
        // 20 packets of 4800 bytes at 2 bytes per frame give 48000 frames.
        assertEquals(20 * PACKET.length / 2, track.getPlaybackHeadPosition()); // nothing flushed away
        player.release();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void streamPlayerStopWaitsForTheWriteInProgress() {
        tracksTake(300);
        StreamAudioPlayer player = new StreamAudioPlayer();
        player.init();
        player.start();
        player.pushPcm(PACKET);
        waitFor(writing::get);
        // With each write held for 300 ms, stop is called mid-write; writing being false once stop
        // returns shows that it waited for the write.
        player.stop();
        assertFalse(writing.get());
    }

    @Test
    public void smoothPlayerSetPlayingFalseThenStartPlaysTheNextStreamAndReleaseFreesItsTrack() throws Exception {
        tracksTake(0);
        AtomicBoolean done = new AtomicBoolean();
        SmoothAudioPlayerV2 player = new SmoothAudioPlayerV2();
        player.setOnPlaybackCompleteListener(() -> done.set(true));
        player.start();
        player.write(PACKET);
        waitFor(() -> played.get() == PACKET.length);
        // setPlaying(false) ends the first stream; the next start and four more packets must bring
        // the total to five packets.
        player.setPlaying(false);
        player.start();
        for (int i = 0; i < 4; i++) {
            player.write(PACKET);
        }
        waitFor(() -> played.get() == 5 * PACKET.length);
        waitFor(done::get); // the stream ends on its own after a second without data
        AudioTrack track = track(player);
        player.release();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void pcmStreamPlayerRestartsCleanlyAndRidesOutAGap() {
        tracksTake(200);
        BufferedPcmStreamPlayer player = new BufferedPcmStreamPlayer(new OnAudioPlaybackListener() {
            @Override
            public void onPlaybackStarted() {
            }

            @Override
            public void onPlaybackCompleted() {
            }

            @Override
            public void onPlaybackError(Exception e) {
            }
        }, 1);
        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        String packet = Base64.encodeToString(PACKET, Base64.NO_WRAP);
        player.start();
        player.writeBase64Audio(packet);
        waitFor(writing::get);
        // Stopping during a held write, then starting again, must still play both following
        // packets, 3 in total.
        player.stop();
        player.start();
        player.writeBase64Audio(packet);
        player.writeBase64Audio(packet);
        waitFor(() -> played.get() == 3 * PACKET.length && !writing.get());
        block(300); // the network holds the next packet back a moment
        // A packet that arrives after the 300 ms pause is still played, making 4 in total.
        player.writeBase64Audio(packet);
        waitFor(() -> played.get() == 4 * PACKET.length);
        player.stop();
    }
}
