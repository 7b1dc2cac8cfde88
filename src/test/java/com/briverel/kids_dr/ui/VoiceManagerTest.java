/*
 * Drives the voice manager screen end to end under Robolectric. Each test opens the screen from
 * the launcher's center button and checks the outcome against the stub server's maps of agents,
 * conversation records, orders, users and cloned voices. The microphone is faked by a shared
 * sample counter: a test sets how many samples it holds, the shadow source drains it, and a wait
 * for zero shows that recording has used them. Helpers provision the device first, then look up
 * fragments, rows and dialogs only after the asynchronous work behind them has finished, polling
 * through StandIns.waitFor. Tests cover choosing voices, recording samples, listing, playing and
 * deleting them, and paying for and completing a clone.
 */
package com.briverel.kids_dr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.kids_dr.MyApp;
import com.briverel.kids_dr.R;
import com.briverel.kids_dr.StandIns;
import com.briverel.kids_dr.bean.AgentInfo;
import com.briverel.kids_dr.ui.fragment.CopyVoiceFragment;
import com.briverel.kids_dr.ui.fragment.MyVoiceFragment;
import com.briverel.kids_dr.utils.MMKVUtil;
import com.briverel.kids_dr.utils.WavFileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import stubs.StubServer;

/** The voice manager's jobs, from the launcher's iv_center, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {
    /**
     * Built once and shared by every test in the class, so its maps may already hold entries; pay
     * picks out its order by comparing keys before and after.
     */
    private static StubServer server;
    /** Samples the microphone has left to give, as a loud square wave. */
    private final AtomicLong mic = new AtomicLong();
    private MainActivity launcher;
    private ActivityController<VoiceManagerActivity> controller;
    private VoiceManagerActivity activity;
    /**
     * Set by pay to the stub server's entry for the order it created, read later for its "checks"
     * count and trade number.
     */
    private Map<String, Object> order;
    /**
     * Number of "Adapter" log lines voicePage has already used, so each call waits for a list
     * update newer than the last one it saw.
     */
    private int voiceListUpdates;

    @BeforeClass
    public static void host() {
        server = StandIns.server();
    }

    @Before
    public void microphone() {
        // Installed before each test so every AudioRecord read in the app takes its data from this
        // counter.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Hands out at most the requested size, limited by what remains; with 24000 left
                // and a request of 1024, n is 1024 and 22976 remain.
                int n = (int) Math.min(size, mic.get());
                if (n <= 0) {
                    // When the counter is empty, the source yields and reports nothing read, so a
                    // recording loop keeps polling until a test adds samples.
                    Thread.yield();
                    return 0;
                }
                mic.addAndGet(-n);
                for (int i = 0; i < n; i++) {
                    // Square wave with a 48-sample period: samples 0 to 23 of each period are 4000
                    // and samples 24 to 47 are -4000, so recorded data is never silence.
                    buffer[offset + i] = (short) (i % 48 < 24 ? 4000 : -4000);
                }
                return n;
            }
        });
    }

    @After
    public void close() {
        // Zeroes the counter and removes the source, so a recording thread left over from this
        // test reads nothing into the next one.
        mic.set(0);
        ShadowAudioRecord.clearSource();
    }

    /** Provisions on the launcher, then opens the voice manager from iv_center on the given tab. */
    private void open(int mode) {
        StandIns.device(StubServer.DEVICE_IMEI);
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyApp app = (MyApp) launcher.getApplication();
        // Waits until provisioning has filled in the current voice name and output voice id, which
        // later assertions compare against.
        StandIns.waitFor(() -> !app.voice_name.isEmpty() && !app.output_voice_id.isEmpty());
        manager(mode);
    }

    private void manager(int mode) {
        // Under Robolectric the tap only records the intent; the test then builds
        // VoiceManagerActivity itself from that intent, choosing the tab through the "mode" extra
        // (0 for the voice list, 1 for cloning, as the tests use them).
        launcher.findViewById(R.id.iv_center).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        intent.putExtra("mode", mode);
        controller = Robolectric.buildActivity(VoiceManagerActivity.class, intent);
        activity = controller.setup().get();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Fragments can exist before they resume; waiting for a resumed instance means its view
        // and listeners are in place.
        StandIns.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.isResumed()));
        return type.cast(activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    /**
     * The first tab once it has merged the user's cloned voices from the stand-in (before that a tap
     * may take the wrong path); VoiceChoiceAdapter.update logs under "Adapter" when it does.
     */
    private MyVoiceFragment voicePage() {
        MyVoiceFragment f = page(MyVoiceFragment.class);
        // Needs at least one more "Adapter" log line than last time, then stores the new total, so
        // a second call blocks until a further list update happens.
        StandIns.waitFor(() -> ShadowLog.getLogsForTag("Adapter").size() > voiceListUpdates);
        voiceListUpdates = ShadowLog.getLogsForTag("Adapter").size();
        return f;
    }

    /** Lets a frame pass, so lists lay out their rows. */
    private static void frame() {
        // Advancing the main looper's clock by 50 ms runs the posted layout passes, so the
        // RecyclerView binds its view holders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers let a frame pass first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows of a list, each read from the given text view, a checked one marked "*". */
    private static List<String> rows(RecyclerView list, int textId) {
        frame();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // Adds "*" when the row view is selected, e.g. "Lullaby*" for the current voice.
            rows.add(((TextView) row.findViewById(textId)).getText() + (row.isSelected() ? "*" : ""));
        }
        return rows;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static File sample(String name, long modified) throws Exception {
        // Same directory and ".wav" naming that recording() reads, so samples written here show up
        // in the clone tab's list.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "record");
        dir.mkdirs();
        File file = new File(dir, name + ".wav");
        // 48000 zero bytes written as 24000 Hz, mono, 16-bit audio make one second of silence.
        WavFileWriter.writeWavFile(new byte[48000], file, 24000, 1, 16);
        // Modification times decide the list order and the times shown, so a failure to set one
        // stops the test here.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private Map<String, Object> agent() {
        // The stub server's agent for this device; its "voice_id" and "voice_set_by" show which
        // voice was set last and by whom.
        return server.agents.get(StubServer.DEVICE_ID);
    }

    /** Taps the row, then waits until the title, the stand-in's agent and conversation record show the voice. */
    private void choose(MyVoiceFragment f, int row, String name) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        row(list, row).performClick();
        // The tap's server calls are asynchronous, so this polls until the title shows the name
        // and some conversation record carries it as voice_name.
        StandIns.waitFor(() -> text(f, R.id.tv_title).equals(name)
                && server.convRecords.values().stream().anyMatch(r -> name.equals(r.get("voice_name"))));
    }

    @Test
    public void choosingBuiltInVoicesUpdatesAgentSessionAndConversation() {
        open(0);
        MyVoiceFragment f = voicePage();
        List<AgentInfo.Voices> builtIn = MMKVUtil.getList("VOICES", AgentInfo.Voices.class);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        List<String> rows = rows(list, R.id.tv_text);
        MyApp app = (MyApp) activity.getApplication();
        // The tab opens on the voice chosen during provisioning, and that row is marked as
        // selected.
        assertEquals(app.voice_name, text(f, R.id.tv_title));
        assertTrue(rows.toString(), rows.contains(app.voice_name + "*"));
        // Cloned voices are listed first, then the built-ins in stored order; with 2 cloned and 5
        // built-in rows, built-in i sits at row 2 + i.
        int cloned = rows.size() - builtIn.size();
        for (int i = 0; i < builtIn.size(); i++) {
            assertEquals(builtIn.get(i).getName(), rows.get(cloned + i).replace("*", ""));
        }
        for (AgentInfo.Voices voice : builtIn) {
            // Skips the current voice, because the title already matches it and choose would not
            // wait for the tap to take effect.
            if (voice.getName().equals(app.voice_name)) {
                continue;
            }
            choose(f, cloned + builtIn.indexOf(voice), voice.getName());
            assertEquals(voice.getId(), agent().get("voice_id"));
            // A built-in voice chosen here is marked "device"; the cloned voice in the paid test
            // is marked "user " plus the user id.
            assertEquals("device", agent().get("voice_set_by"));
            assertEquals(voice.getId(), MMKVUtil.getString("VOICE_ID", ""));
            assertEquals(voice.getId(), app.output_voice_id);
            // Only the first conversation record is checked; it must carry the new output voice id
            // and the app's current conversation id.
            Map<String, Object> record = server.convRecords.values().iterator().next();
            assertEquals(voice.getId(), record.get("output_voice_id"));
            assertEquals(app.conversation_id, record.get("conversationId"));
            assertTrue(rows(list, R.id.tv_text).contains(voice.getName() + "*"));
        }
    }

    @Test
    public void leavingBeforeTheVoiceListArrivesKeepsTheAppRunning() {
        open(0);
        synchronized (server) { // the stand-in answers once the screen is gone
            manager(0);
            page(MyVoiceFragment.class);
            controller.pause().stop().destroy();
        }
        // The test has no assertion of its own: it passes if nothing crashes while the late reply
        // is handled during the 1.5 second wait.
        long left = System.currentTimeMillis();
        StandIns.waitFor(() -> System.currentTimeMillis() - left > 1500);
    }

    private Dialog recordDialog(CopyVoiceFragment f) {
        f.getView().findViewById(R.id.cl_record_audio).performClick();
        // The dialog fragment is found by the tag exactly as written; any other tag would leave
        // this wait spinning.
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("RecordVocieDialog") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordVocieDialog")).getDialog();
    }

    private static void touch(Dialog d, int action, float x, float y) {
        // Coordinates are relative to cl_record_audio_tools, so (5, 5) lands inside it and (-500,
        // -500) lands outside.
        d.findViewById(R.id.cl_record_audio_tools).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Presses the record area with the name typed, the microphone holding the given samples. */
    private void press(Dialog d, String name, long samples) {
        ((EditText) d.findViewById(R.id.edt_audio_name)).setText(name);
        // Samples are loaded before the press, so the recorder has data as soon as the touch
        // starts it.
        mic.set(samples);
        touch(d, MotionEvent.ACTION_DOWN, 5, 5);
    }

    private static File recording(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "record/" + name + ".wav");
    }

    @Test
    public void holdingRecordsASampleWithCountdownAndReleasingSavesIt() {
        open(1);
        CopyVoiceFragment f = page(CopyVoiceFragment.class);
        Dialog d = recordDialog(f);
        press(d, "Bed time!", 24000);
        // 24000 samples is one second at 24000 Hz; the wait needs both the microphone drained and
        // the countdown showing "29:00".
        StandIns.waitFor(() -> mic.get() == 0 && ((TextView) d.findViewById(R.id.tv_count_down_time)).getText().toString().equals("29:00"));
        touch(d, MotionEvent.ACTION_MOVE, 5, 5);
        touch(d, MotionEvent.ACTION_UP, 5, 5);
        StandIns.waitFor(() -> !d.isShowing());
        assertEquals("录音保存成功", ShadowToast.getTextOfLatestToast());
        // The typed "Bed time!" is saved as "Bedtime"; the file holds a 44-byte WAV header plus
        // 24000 16-bit samples, which is 48000 bytes.
        assertEquals(44 + 48000, recording("Bedtime").length());
        // A second on the main looper lets the list refresh with the new file before its rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = f.getView().findViewById(R.id.recyclerView_audio_voice);
        assertEquals(List.of("Bedtime"), rows(list, R.id.tvFileName));
    }

    @Test
    public void theRecordDialogOutlivesARecreatedScreen() {
        open(1);
        recordDialog(page(CopyVoiceFragment.class));
        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // dialog is looked up again in the new fragment manager.
        activity = controller.recreate().get();
        Dialog d = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordVocieDialog")).getDialog();
        press(d, "Rotated", 24000);
        StandIns.waitFor(() -> mic.get() == 0);
        touch(d, MotionEvent.ACTION_UP, 5, 5);
        StandIns.waitFor(() -> !d.isShowing());
        assertEquals(44 + 48000, recording("Rotated").length());
    }

    @Test
    public void emptyOrTakenNamesRecordNothing() throws Exception {
        sample("Lullaby", System.currentTimeMillis());
        open(1);
        Dialog d = recordDialog(page(CopyVoiceFragment.class));
        // Each case pairs a name with the toast it must raise: a blank name, the name of the
        // existing "Lullaby" file, and the name of the built-in voice at index 1.
        String[][] cases = {{" ", "请输入录音名称"}, {"Lullaby", "录音名称重复了,换一个吧~"},
                {MMKVUtil.getList("VOICES", AgentInfo.Voices.class).get(1).getName(), "这个音色昵称已存在哦~麻烦请换一下吧！"}};
        for (String[] c : cases) {
            press(d, c[0], 24000);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // The record prompt stays visible, showing that no recording began.
            assertEquals(View.VISIBLE, d.findViewById(R.id.tv_record).getVisibility());
            touch(d, MotionEvent.ACTION_UP, 5, 5);
            StandIns.waitFor(() -> true);
            assertTrue(d.isShowing());
        }
        // The counter is untouched after all three presses, so none of the cases read from the
        // microphone.
        assertEquals(24000, mic.get());
    }

    @Test
    public void releasingOutsideOrClosingDiscardsTheTakeAndTheLimitKeepsIt() {
        open(1);
        CopyVoiceFragment f = page(CopyVoiceFragment.class);
        Dialog d = recordDialog(f);
        View recordText = d.findViewById(R.id.tv_record);
        press(d, "Outside", 12000);
        StandIns.waitFor(() -> mic.get() == 0);
        // Moving and lifting at (-500, -500), outside the record area, throws the take away: the
        // dialog closes, no progress dialog appears and no "Outside" file remains.
        touch(d, MotionEvent.ACTION_MOVE, -500, -500);
        touch(d, MotionEvent.ACTION_UP, -500, -500);
        StandIns.waitFor(() -> recordText.getVisibility() == View.VISIBLE);
        assertFalse(d.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        Dialog closed = recordDialog(f);
        View closedText = closed.findViewById(R.id.tv_record);
        press(closed, "Closed", 12000);
        StandIns.waitFor(() -> mic.get() == 0);
        // Cancelling the dialog during a take throws it away in the same way.
        closed.cancel();
        StandIns.waitFor(() -> closedText.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        Dialog limit = recordDialog(f);
        // Long.MAX_VALUE samples never run out, so only the app's time limit can end this take.
        press(limit, "Long", Long.MAX_VALUE);
        StandIns.waitFor(() -> !limit.isShowing());
        assertEquals("00:00", ((TextView) limit.findViewById(R.id.tv_count_down_time)).getText().toString());
        // 30 seconds of 16-bit samples at 24000 Hz plus the 44-byte header is 1,440,044 bytes, the
        // least the file may hold.
        assertTrue(recording("Long").length() >= 44 + 30 * 24000 * 2);
        assertFalse(recording("Outside").exists());
        assertFalse(recording("Closed").exists());
    }

    @Test
    public void samplesListNewestFirstPlayAndDeleteAfterAsking() throws Exception {
        long now = System.currentTimeMillis();
        File older = sample("Morning", now - 3_600_000);
        File newer = sample("Evening", now);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a duration of 1000 ms and no preparation delay, so playback starts
        // without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects each player's shadow in creation order, so players.get(0) is the first player
        // the list creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open(1);
        CopyVoiceFragment f = page(CopyVoiceFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView_audio_voice);
        // Newest modification time first: "Evening" is stamped now and "Morning" one hour
        // (3,600,000 ms) earlier.
        assertEquals(List.of("Evening", "Morning"), rows(list, R.id.tvFileName));
        // Expected times use the same pattern and default locale as the rows, down to the minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        assertEquals(List.of(format.format(new Date(newer.lastModified())), format.format(new Date(older.lastModified()))),
                rows(list, R.id.tvTime));

        row(list, 0).findViewById(R.id.ivPlay).performClick();
        assertEquals(DataSource.toDataSource(newer.getAbsolutePath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        row(list, 1).findViewById(R.id.btnDelete).performClick();
        // Cancelling the confirmation keeps the file; only the OK button deletes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_cancel).performClick();
        assertTrue(older.exists());
        row(list, 1).findViewById(R.id.btnDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_delete_ok).performClick();
        assertFalse(ask.isShowing());
        assertFalse(older.exists());
        assertEquals(List.of("Evening"), rows(list, R.id.tvFileName));
    }

    /** Clone on the first row, confirmed: returns the payment dialog once it shows; order holds its order. */
    private AlertDialog pay(CopyVoiceFragment f) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView_audio_voice);
        // The server is shared across tests, so the new order is the one whose key was absent
        // before the tap.
        Set<String> before = new HashSet<>(server.orders.keySet());
        frame();
        // btnClone on row 0 opens a confirmation dialog, which tv_copy_ok accepts.
        row(list, 0).findViewById(R.id.btnClone).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_copy_ok).performClick();
        assertFalse(ask.isShowing());
        // The payment dialog is whichever dialog appears after the confirmation closes; it is cast
        // to AlertDialog.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        AlertDialog qr = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("优惠价:19.90元/次", ((TextView) qr.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("原价:138元/次", ((TextView) qr.findViewById(R.id.tv_price)).getText().toString());
        // The QR code is set asynchronously; a BitmapDrawable in iv_qrcode shows that it has
        // arrived.
        StandIns.waitFor(() -> ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);
        order = server.orders.entrySet().stream().filter(e -> !before.contains(e.getKey())).findFirst().get().getValue();
        // The order is tied to this device by its IMEI under "macimei".
        assertEquals(StubServer.DEVICE_IMEI, order.get("macimei"));
        return qr;
    }

    @Test
    public void unpaidOrderPollsUntilClosedAndClosingStopsPolling() throws Exception {
        File file = sample("Unpaid", System.currentTimeMillis());
        open(1);
        AlertDialog qr = pay(page(CopyVoiceFragment.class));
        // The stub counts status queries in "checks"; three of them show the dialog keeps polling
        // while the order is unpaid.
        StandIns.waitFor(() -> (int) order.getOrDefault("checks", 0) >= 3);
        assertTrue(qr.isShowing());
        qr.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIns.waitFor(() -> !qr.isShowing());
        int checks = (int) order.get("checks");
        // Marking the order paid after closing tests that polling stopped, because a poll still
        // running would now find it paid.
        server.markPaid((String) order.get("out_trade_no"));
        long closedAt = System.currentTimeMillis();
        StandIns.waitFor(() -> System.currentTimeMillis() - closedAt > 1500);
        // Allows one extra check for a query that was already in flight when the dialog closed.
        assertTrue((int) order.get("checks") <= checks + 1);
        // While unpaid, the sample stays on disk and the clone tab stays selected.
        assertTrue(file.exists());
        assertEquals(1, activity.binding.viewPager.getCurrentItem());
    }

    @Test
    public void paidOrderClonesTheSampleAndTheNewVoiceIsChosenAsUser() throws Exception {
        File file = sample("Grandma", System.currentTimeMillis());
        long size = file.length();
        open(1);
        AlertDialog qr = pay(page(CopyVoiceFragment.class));
        MMKVUtil.putString("ANDROID_APPLICATION_ID", "refused"); // the login after payment fails once
        server.markPaid((String) order.get("out_trade_no"));
        // The failed login raises a toast and a new AlertDialog, distinct from the payment dialog.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != qr);
        assertEquals("克隆失败", ShadowToast.getTextOfLatestToast());
        MMKVUtil.putString("ANDROID_APPLICATION_ID", StubServer.APPLICATION_ID);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(() -> !file.exists() && activity.binding.viewPager.getCurrentItem() == 0);
        assertFalse(qr.isShowing());
        String user = (String) server.users.get(StubServer.DEVICE_IMEI).get("id");
        // The device is bound to the user the stub server created for its IMEI.
        assertTrue(server.bindings.get(user).contains(StubServer.DEVICE_ID));
        Map<String, Object> voice = server.userVoices.get(user).stream().filter(v -> "Grandma".equals(v.get("name"))).findFirst().get();
        // The uploaded sample's byte count matches the file's size before it was deleted.
        assertEquals((int) size, voice.get("sample_bytes"));
        // The cloned voice ends up first in the stored VOICES list.
        StandIns.waitFor(() -> MMKVUtil.getList("VOICES", AgentInfo.Voices.class).get(0).getName().equals("Grandma"));

        // The first tab, already open, lists "Grandma" at the top once a new list update arrives.
        RecyclerView first = voicePage().getView().findViewById(R.id.recyclerView);
        assertEquals("Grandma", rows(first, R.id.tv_text).get(0));

        // A freshly opened manager on the first tab must also show the cloned voice first.
        manager(0);
        MyVoiceFragment f = voicePage();
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        assertEquals("Grandma", rows(list, R.id.tv_text).get(0));
        choose(f, 0, "Grandma");
        assertEquals(voice.get("id"), agent().get("voice_id"));
        // A cloned voice chosen here is marked with the owning user's id instead of "device".
        assertEquals("user " + user, agent().get("voice_set_by"));
        for (int start = 0; start < 2; start++) { // two later starts, each without the name in memory
            ((MyApp) activity.getApplication()).voice_name = "";
            open(0);
        }
        f = voicePage();
        assertEquals("Grandma", text(f, R.id.tv_title));
        assertEquals("Grandma*", rows(f.getView().findViewById(R.id.recyclerView), R.id.tv_text).get(0));
        String builtIn = MMKVUtil.getList("VOICES", AgentInfo.Voices.class).get(1).getName();
        choose(f, 1, builtIn);
        // Choosing a built-in voice afterwards switches the mark back to "device".
        assertEquals("device", agent().get("voice_set_by"));
    }
}
