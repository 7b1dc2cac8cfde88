/*
 * Runs CallActivity and CallBakActivity end to end, feeding every AudioRecord from a scripted
 * source and counting bytes written to any AudioTrack. speak arms the loud counter, the source
 * drains it in 100 ms reads, and the tests then poll the halo view, the list of microphones, the
 * StubServer's open chats and stored conversations, and lines logged under "coze: chat v1". Each
 * test first opens the launcher so MyApp holds a token and a conversation before the call screen
 * starts. Stopping and restarting a call screen is expected to close its chat and later open a new
 * one with a new microphone.
 */
package com.briverel.kids_dr.ui;

import static com.briverel.kids_dr.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.view.View;

import com.briverel.kids_dr.MyApp;
import com.briverel.kids_dr.R;
import com.briverel.kids_dr.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;

/** Voice calls against the v1/chat stand-in, with a microphone the test speaks into. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    private final AtomicInteger loud = new AtomicInteger(); // loud samples still to come
    /**
     * Every AudioRecord the source provider has been given, in first-seen order; its size counts
     * the microphones opened so far.
     */
    private final List<AudioRecord> mics = new CopyOnWriteArrayList<>();
    private final AtomicInteger played = new AtomicInteger(); // bytes written to AudioTracks
    private StubServer server;
    private MyApp app;

    @BeforeClass
    public static void host() {
        StandIns.server();
    }

    @Before
    public void setUp() {
        server = StandIns.server();
        // 100 ms a read, paced like a microphone: a 300 Hz tone while speech is due, then silence.
        ShadowAudioRecord.setSourceProvider(r -> {
            // The check keeps each record once even if the provider is called for it again, so the
            // size stays a count of distinct microphones.
            if (!mics.contains(r)) {
                mics.add(r);
            }
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                    // n caps a read at 2400 samples, 100 ms at 24000 Hz; l is how many of them are
                    // loud, taken from the counter. After speak(600) sets 14400, six reads get l =
                    // 2400, the seventh sees 0 and later reads see negative values, so l stays 0
                    // until speak runs again.
                    int n = Math.min(size, 2400), l = Math.max(0, Math.min(n, loud.getAndAdd(-n)));
                    for (int i = 0; i < n; i++) {
                        // i·π/40 completes a cycle every 80 samples, a 300 Hz tone at 24000 Hz,
                        // with peak 8000; the remaining samples are zero.
                        a[off + i] = (short) (i < l ? 8000 * Math.sin(i * Math.PI / 40) : 0);
                    }
                    try {
                        // Sleeping 100 ms per 2400-sample read paces the source like real-time
                        // capture.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the reading thread can still see it when
                        // the recorder is stopped.
                        Thread.currentThread().interrupt();
                    }
                    return n;
                }
            };
        });
        // Adds up the bytes of every write to every AudioTrack across the test.
        ShadowAudioTrack.addAudioDataListener((t, b, f) -> played.addAndGet(b.length));
        StandIns.device(StubServer.DEVICE_IMEI);
    }

    private void speak(int ms) {
        // 24 samples per millisecond at 24000 Hz, so speak(600) queues 14400 loud samples, exactly
        // six full reads.
        loud.set(24 * ms);
    }

    /** The launcher provisions the device and loads the session. */
    private MainActivity launcher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = (MyApp) main.getApplication();
        // Both values must be set before a call screen opens; the wait runs the main looper for up
        // to ten seconds.
        waitFor(() -> !app.access_token.isEmpty() && !app.conversation_id.isEmpty());
        return main;
    }

    private static int count(String start) {
        // Counts lines under the chat tag whose message starts with the prefix.
        return (int) ShadowLog.getLogsForTag("coze: chat v1").stream().filter(i -> i.msg.startsWith(start)).count();
    }

    private static String log(String start) {
        // Returns the text after the prefix in the first matching line, or null when none has been
        // logged yet.
        return ShadowLog.getLogsForTag("coze: chat v1").stream().filter(i -> i.msg.startsWith(start))
                .map(i -> i.msg.substring(start.length())).findFirst().orElse(null);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass would not be found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private String lastQuestion() {
        // The server's stored messages for this conversation; the question is the second-to-last
        // entry with the answer last, so at least two must exist.
        List<Map<String, Object>> m = server.conversations.get(app.conversation_id);
        return (String) m.get(m.size() - 2).get("content");
    }

    @Test
    public void callFromTheLauncher() throws Exception {
        MainActivity main = launcher();
        main.findViewById(R.id.iv_call).performClick();
        // The launcher's click only starts an intent; the test builds CallActivity from that
        // started intent.
        ActivityController<CallActivity> call =
                Robolectric.buildActivity(CallActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View halo = call.get().findViewById(R.id.speak_halo_view);
        // The first microphone opening shows the call has connected and is capturing.
        waitFor(() -> mics.size() == 1);
        // Reads the data of the first logged onChatUpdated payload to check the session settings
        // sent with the call.
        JSONObject d = new JSONObject(log("onChatUpdated : ")).getJSONObject("data");
        JSONObject chat = d.getJSONObject("chat_config"), in = d.getJSONObject("input_audio"), out = d.getJSONObject("output_audio");
        assertEquals(app.conversation_id + " " + app.user_id, chat.getString("conversation_id") + " " + chat.getString("user_id"));
        // PCM at 24000 Hz, one channel and 16 bits matches the 2400-sample, 100 ms reads the
        // source produces.
        assertEquals("pcm 24000 1 16", in.getString("format") + " " + in.getInt("sample_rate") + " " + in.getInt("channel") + " " + in.getInt("bit_depth"));
        assertEquals(app.output_voice_id + " 24000", out.getString("voice_id") + " " + out.getJSONObject("pcm_config").getInt("sample_rate"));
        assertEquals("server_vad common", d.getJSONObject("turn_detection").getString("type") + " " + d.getJSONObject("asr_config").getString("user_language"));

        speak(600);
        waitFor(() -> halo.getVisibility() == View.VISIBLE);
        waitFor(() -> halo.getVisibility() == View.GONE);
        // The server's reply names the speech length it heard, so 600 ms of tone comes back as 0.6
        // seconds.
        assertEquals("I heard 0.6 seconds of speech", lastQuestion());
        // At least 0.8 s of 24 kHz 16-bit mono audio was played: 24000 × 2 × 800 / 1000 = 38400
        // bytes.
        assertTrue(played.get() >= 24000 * 2 * 800 / 1000);
        // Keeps the first answer's AudioTrack, read through the player's private field, to see it
        // released later.
        AudioTrack answered = (AudioTrack) field(field(call.get(), "player"), "audioTrack");

        speak(600);
        waitFor(() -> halo.getVisibility() == View.VISIBLE);
        waitFor(() -> answered.getState() == AudioTrack.STATE_UNINITIALIZED); // the next answer releases it
        // Interrupting mid-answer must clear the playback buffer and hide the halo.
        call.get().findViewById(R.id.iv_interrupt).performClick();
        waitFor(() -> log("onAudioBufferCleared: ") != null);
        assertEquals(View.GONE, halo.getVisibility());

        // Stopping the activity closes its chat; restarting opens a new chat with a second
        // microphone.
        call.pause().stop();
        waitFor(() -> server.chats.isEmpty());
        call.restart().resume();
        waitFor(() -> mics.size() == 2 && server.chats.size() == 1);
        // Hanging up finishes the screen, and after destroy the chat is closed and the second
        // microphone is no longer recording.
        call.get().findViewById(R.id.iv_hung_up).performClick();
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        waitFor(() -> server.chats.isEmpty());
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, mics.get(1).getRecordingState());
    }

    @Test
    public void callBakTakesTurns() {
        launcher();
        ActivityController<CallBakActivity> call =
                Robolectric.buildActivity(CallBakActivity.class, new Intent(app, CallBakActivity.class)).setup();
        View halo = call.get().findViewById(R.id.speak_halo_view);
        waitFor(() -> mics.size() == 1);
        speak(600);
        waitFor(() -> halo.getVisibility() == View.VISIBLE);
        // While the answer plays CallBakActivity has stopped its microphone; the next turn opens a
        // new one, so mics reaches two when the halo hides.
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, mics.get(0).getRecordingState());
        waitFor(() -> mics.size() == 2 && halo.getVisibility() == View.GONE);
        assertTrue(played.get() > 0);

        speak(600);
        waitFor(() -> halo.getVisibility() == View.VISIBLE);
        call.get().findViewById(R.id.iv_interrupt).performClick();
        // After the interrupt the test waits for two cancel-start log lines in all, the halo
        // hidden and a third microphone open.
        waitFor(() -> count("onChatCanceled: start ") == 2 && halo.getVisibility() == View.GONE && mics.size() == 3);
        assertEquals("I heard 0.6 seconds of speech", lastQuestion());
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, mics.get(2).getRecordingState());

        call.pause().stop();
        waitFor(() -> server.chats.isEmpty());
        call.restart().resume();
        // Each restart opens a new microphone, so four have been seen by now.
        waitFor(() -> mics.size() == 4 && server.chats.size() == 1);
        speak(900);
        waitFor(() -> halo.getVisibility() == View.VISIBLE);
        assertEquals("I heard 0.9 seconds of speech", lastQuestion());
        call.pause().stop().destroy();
    }

    @Test
    public void refusedSocketAndMalformedEvent() {
        launcher();
        String token = app.access_token;
        // A token the server refuses makes the socket fail; the screen must stay open without
        // opening a microphone.
        app.access_token = "expired";
        ActivityController<CallActivity> call =
                Robolectric.buildActivity(CallActivity.class, new Intent(app, CallActivity.class)).setup();
        waitFor(() -> ShadowLog.getLogsForTag("WebSocket").stream().anyMatch(i -> i.msg.startsWith("Error")));
        waitFor(() -> log("onFailure") != null);
        call.pause().stop();
        assertTrue(mics.isEmpty());
        assertFalse(call.get().isFinishing());

        app.access_token = token;
        call.restart().resume();
        waitFor(() -> mics.size() == 1);
        // Sends a frame that is not JSON from the server side of the open chat; a parse error is
        // logged and a later turn must still complete.
        server.chats.iterator().next().send("not json");
        waitFor(() -> log("onParseError") != null);
        speak(600);
        waitFor(() -> log("onChatCompleted : ") != null);
        // The back button finishes the screen, and destroying it closes the chat.
        call.get().findViewById(R.id.iv_back).performClick();
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        waitFor(() -> server.chats.isEmpty());
    }
}
