/*
 * Drives MainActivity against the StubServer through provisioning, typed, suggested and spoken
 * questions with streamed answers, history paging, the answer tools and the speech sockets around
 * destroy. launch empties every conversation the server stores, gives the device the identity the
 * server knows, and waits until a prologue is saved. The helpers read ChatAdapter's items list and
 * lay the RecyclerView out at a fixed size to reach row views. close destroys any activity still
 * alive and clears the AudioRecord source, so no test inherits another test's microphone.
 */
package com.briverel.kids_dr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briverel.kids_dr.MyApp;
import com.briverel.kids_dr.R;
import com.briverel.kids_dr.StandIns;
import com.briverel.kids_dr.adapter.ChatAdapter;
import com.briverel.kids_dr.bean.ChatItem;
import com.briverel.kids_dr.bean.event.AiContentReader;
import com.briverel.kids_dr.utils.MMKVUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void host() {
        StandIns.server();
    }

    @After
    public void close() {
        // Tests that destroy the activity themselves are not destroyed a second time.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        ShadowAudioRecord.clearSource();
    }

    private void launch() {
        // Emptying the server's conversations keeps history from earlier tests out of the new
        // list.
        StandIns.server().conversations.values().forEach(List::clear);
        StandIns.device(StubServer.DEVICE_IMEI);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        StandIns.waitFor(() -> !MMKVUtil.getString("AI_PROLOGUE", "").isEmpty());
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.chatRecyclerView);
    }

    private List<ChatItem> items() {
        // The adapter's own list, so assertions see bubbles as they are added or replaced.
        return ((ChatAdapter) list().getAdapter()).items;
    }

    private ChatItem last() {
        return items().get(items().size() - 1);
    }

    private void type(String text) {
        EditText input = activity.findViewById(R.id.edt_input);
        input.setText(text);
        // IME_ACTION_SEND acts as the keyboard's send key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Waits until the last bubble is the bot's final answer to the question. */
    private void awaitAnswer(String question) {
        // The StubServer's answers contain the question text, which is how the right bubble is
        // recognised.
        StandIns.waitFor(() -> !last().fromUser && !last().isLiveTranscription && last().message.contains(question));
    }

    private View row(int position, int id) {
        // measure(0, 0) passes UNSPECIFIED specs; laying out at 480 × 4000 px gives rows room to
        // bind, and a row falling below that height would have no view holder.
        list().measure(0, 0);
        list().layout(0, 0, 480, 4000);
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private View lastRow(int id) {
        return row(items().size() - 1, id);
    }

    @Test
    public void freshInstallProvisionsTheDeviceAndSessionAndAsksForTheMicrophone() {
        launch();
        assertEquals(StubServer.DEVICE_ID, MMKVUtil.getString("DEVICE_ID", ""));
        assertEquals(StubServer.PKEY, MMKVUtil.getString("PKEY", ""));
        assertEquals(StubServer.DEVICE_TOKEN, MMKVUtil.getString("DEVICE_TOKEN", ""));
        assertFalse(MMKVUtil.getString("AGENT_ID", "").isEmpty());
        assertFalse(MMKVUtil.getString("VOICE_ID", "").isEmpty());
        StandIns.waitFor(() -> !activity.getBotId().isEmpty());
        assertEquals(StubServer.BOT_ID, activity.getBotId());
        assertFalse(activity.getAccessToken().isEmpty());
        assertFalse(activity.getVoiceName().isEmpty());
        assertEquals(StubServer.PROLOGUE, MMKVUtil.getString("AI_PROLOGUE", ""));
        assertEquals(String.join(",", StubServer.SUGGESTED_QUESTIONS), MMKVUtil.getString("AI_SUGGESTED_QUESTIONS", ""));
        // The launcher asks for RECORD_AUDIO on its own at start.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void unknownDeviceStaysOnTheLauncher() {
        // An id the server does not know: provisioning must store no DEVICE_ID, keep the launcher
        // open and show only the first bubble.
        StandIns.device("unknown-device");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        StandIns.waitFor(() -> true);
        // Advances looper time two seconds so any delayed step after the refusal runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(MMKVUtil.getString("DEVICE_ID", "").isEmpty());
        assertFalse(activity.isFinishing());
        assertEquals(1, items().size());
    }

    @Test
    public void typedQuestionsGetStreamedAnswers() {
        launch();
        // Whitespace-only input adds no bubble.
        type("  ");
        assertEquals(1, items().size());
        type("What is rain?");
        assertTrue(items().get(1).fromUser);
        awaitAnswer("What is rain?");
        type("Why do cats purr?");
        StandIns.waitFor(() -> !last().fromUser && last().isLiveTranscription); // shown while it streams
        awaitAnswer("Why do cats purr?");
        // The prologue plus two question-and-answer pairs make five bubbles.
        assertEquals(5, items().size());
        // The last answer's tool row is checked only after eight seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.VISIBLE, lastRow(R.id.rl_tools).getVisibility());
    }

    @Test
    public void questionsAreAnsweredWithTheTokenOfTheLatestRefresh() throws Exception {
        launch();
        String old = activity.getAccessToken();
        // Forces the server-side session's expiry, then refreshes through the private
        // getNewTokenSync; the next question must be answered with the new token.
        StandIns.server().sessions.get(StubServer.DEVICE_ID).put("expires_at", 0L);
        Method refresh = MyApp.class.getDeclaredMethod("getNewTokenSync");
        refresh.setAccessible(true);
        refresh.invoke(activity.getApplication());
        assertNotEquals(old, activity.getAccessToken());
        type("Are you still there?");
        awaitAnswer("Are you still there?");
    }

    @Test
    public void suggestedQuestionIsAskedThenCopiedRefreshedAndRead() {
        launch();
        // Row 0 holds the suggested questions; tapping the first asks it as bubble 1.
        row(0, R.id.tv_question_1).performClick();
        String question = StubServer.SUGGESTED_QUESTIONS.get(0);
        assertEquals(question, items().get(1).message);
        awaitAnswer(question);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        lastRow(R.id.rl_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String answer = last().message;
        assertEquals(answer, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Regenerating asks the same question again: the server grows to four messages with the
        // question repeated at index 2, while the list keeps three bubbles because the answer
        // bubble is replaced, with the same text.
        lastRow(R.id.rl_refresh).performClick();
        List<Map<String, Object>> stored = StandIns.server().conversations.get(activity.getConversationId());
        StandIns.waitFor(() -> stored.size() == 4 && !last().isLiveTranscription);
        assertEquals(question, stored.get(2).get("content"));
        assertEquals(answer, last().message);
        assertEquals(3, items().size());

        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
        // The listener is removed in finally so it cannot count writes in later tests.
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            lastRow(R.id.rl_read).performClick();
            StandIns.waitFor(() -> played.get() > 0);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void historyLoadsOnOpeningAndPagesOnSwipe() throws Exception {
        launch();
        List<Map<String, Object>> messages = StandIns.server().conversations.get(activity.getConversationId());
        // Twelve pairs give 24 server messages, question i followed by answer i.
        for (int i = 0; i < 12; i++) {
            messages.add(Map.of("id", "q" + i, "role", "user", "type", "question", "content", "question " + i));
            messages.add(Map.of("id", "a" + i, "role", "assistant", "type", "answer", "content", "answer " + i));
        }
        controller.destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Reopening loads the newest 20 messages, pairs 2 to 11, after the prologue: 21 bubbles.
        StandIns.waitFor(() -> items().size() == 21);
        assertEquals("question 2", items().get(1).message);
        assertTrue(items().get(1).fromUser);
        assertFalse(items().get(2).fromUser);
        assertEquals("answer 11", last().message);

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The swipe gesture is not simulated; the private mListener is read and its onRefresh
        // called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The remaining four messages, pairs 0 and 1, are inserted after the prologue, so question
        // 2 moves from index 1 to index 5.
        StandIns.waitFor(() -> items().size() == 25);
        assertEquals("question 0", items().get(1).message);
        assertTrue(items().get(1).fromUser);
        assertEquals("answer 1", items().get(4).message);
        assertEquals("question 2", items().get(5).message);
    }

    @Test
    public void heldTalkIsTranscribedAndAsked() throws Exception {
        launch();
        // A one-element array, so the anonymous source reads the level the test changes later.
        short[] level = {8000};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Each read sleeps 20 ms and returns 480 samples alternating +level and −level,
                // 24000 samples a second.
                pause(20);
                for (int i = 0; i < 480; i++) {
                    buffer[offset + i] = (short) (i % 2 == 0 ? level[0] : -level[0]);
                }
                return 480;
            }
        });
        activity.findViewById(R.id.iv_input).performClick();
        View talk = activity.findViewById(R.id.tv_talk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // The first press has no permission yet, so it only requests RECORD_AUDIO.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        hold(talk, 1000);
        // One second of loud input gives three bubbles: the prologue, the transcribed question and
        // its answer.
        StandIns.waitFor(() -> items().size() == 3 && !last().isLiveTranscription);
        assertTrue(items().get(1).message.startsWith("I heard"));

        // With level 0 the source sends silence, and a 500 ms hold must add no bubble.
        level[0] = 0;
        hold(talk, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIns.waitFor(() -> true);
        assertEquals(3, items().size());
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void hold(View talk, long millis) {
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pause(millis);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static int logged(String tag, String start) {
        // Counts lines under the tag whose message starts with the prefix.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(i -> i.msg.startsWith(start)).count();
    }

    /** Lets more than the five seconds before a reconnect pass. */
    private static void pastReconnect() {
        // Six seconds of looper time pass the reconnect delay; the real 500 ms sleep and a further
        // idle let socket threads post back first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        pause(500);
        StandIns.waitFor(() -> true);
    }

    @Test
    public void closedScreenOpensNoSocketAgain() {
        launch();
        // The AiContentReader event opens the Speech socket and the held talk button opens the
        // Transcriptions socket, each connecting once.
        EventBus.getDefault().post(new AiContentReader("Hello"));
        activity.findViewById(R.id.iv_input).performClick();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        hold(activity.findViewById(R.id.tv_talk), 100);
        StandIns.waitFor(() -> logged("Speech", "Connected.") == 1 && logged("Transcriptions", "Connected.") == 1);
        // Destroying closes both sockets once, and after the reconnect delay neither has connected
        // again.
        controller.destroy();
        StandIns.waitFor(() -> logged("Speech", "WebSocket onClosed") == 1 && logged("Transcriptions", "WebSocket onClosed") == 1);
        pastReconnect();
        assertEquals(1, logged("Speech", "Connected."));
        assertEquals(1, logged("Transcriptions", "Connected."));
    }

    @Test
    public void closedScreenCancelsAPendingReconnect() {
        launch();
        // An expired token makes the Speech socket fail; destroying before the reconnect delay
        // must leave that single failure as the only one.
        activity.setAccessToken("expired");
        EventBus.getDefault().post(new AiContentReader("Hello"));
        StandIns.waitFor(() -> logged("Speech", "WebSocket onFailure") == 1);
        controller.destroy();
        pastReconnect();
        assertEquals(1, logged("Speech", "WebSocket onFailure"));
    }

    @Test
    public void failedStreamIsReported() {
        launch();
        // An unknown conversation id makes the answer stream fail; the server's message reaches a
        // toast and only the prologue and the question stay in the list.
        activity.setConversationId("missing");
        type("Anyone there?");
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unknown conversation"));
        assertEquals(2, items().size());
    }
}
