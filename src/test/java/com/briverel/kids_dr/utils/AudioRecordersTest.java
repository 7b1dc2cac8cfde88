/*
 * Tests AudioRecorder and AudioRecorderV2 under Robolectric, with ShadowAudioRecord fed by a fake
 * microphone instead of real audio. mic(rate) paces each read at about 10 ms and returns up to
 * rate/100 samples. The first `loud` samples it returns are a loud square wave and every later one
 * is zero. It adds every sample it returns to `heard`. The take tests then check that the saved
 * WAV is the 44-byte header plus 2 bytes per heard sample. The last test uses its own slow source
 * to check that stop waits for a read in progress before the record is released, and clear()
 * removes the source after each test.
 */
package com.briverel.kids_dr.utils;

import static com.briverel.kids_dr.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** The recorders on their own, with a microphone that gives a number of loud samples, then silence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordersTest {
    private final AtomicLong loud = new AtomicLong(); // loud samples still to come
    private final AtomicLong heard = new AtomicLong(); // samples given in all

    /** Reads of at most 10 ms, paced like a microphone. */
    private ShadowAudioRecord.AudioRecordSource mic(int rate) {
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                block(10);
                // One read holds at most 10 ms of audio: 441 samples at 44100 Hz, 240 at 24000 Hz.
                int n = Math.min(size, rate / 100);
                // getAndAdd returns the count left before this read, so l is how many of these n
                // samples are loud. With 500 left and n = 441, l is 441 and 59 remain; the next
                // read has l = 59. The counter then goes negative, and the max keeps l at 0 from
                // then on.
                long l = Math.max(0, Math.min(n, loud.getAndAdd(-n)));
                for (int i = 0; i < n; i++) {
                    // Alternating +8000 and -8000 gives a square wave whose RMS is 8000, so the
                    // loud part cannot pass for silence.
                    a[off + i] = (short) (i < l ? (i % 2 == 0 ? 8000 : -8000) : 0);
                }
                heard.addAndGet(n);
                return n;
            }
        };
    }

    /** Waits as a native read or write does, which an interrupt does not cut short. */
    static void block(long millis) {
        long end = System.currentTimeMillis() + millis;
        boolean interrupted = false;
        // The time left is worked out again after each wake-up, so an interrupt only restarts the
        // sleep and never shortens the wait.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            // The interrupt is put back after the full wait, so the caller still sees it.
            Thread.currentThread().interrupt();
        }
    }

    @After
    public void clear() {
        // The shadow's source is static, so it is cleared to keep it from reaching the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void silenceEndsATakeAndSavesItAsWav() {
        ShadowAudioRecord.setSource(mic(44100));
        // 8820 samples make 200 ms of loud audio at 44100 Hz, followed by silence for as long as
        // the recorder reads.
        loud.set(44100 / 5);
        AtomicReference<File> saved = new AtomicReference<>();
        AudioRecorder recorder = new AudioRecorder();
        recorder.setOnWaveDataListener(new AudioRecorder.OnWaveDataListener() {
            @Override
            public void onWaveData(short[] buffer) {
            }

            @Override
            public void onVolumeDb(double db) {
            }

            @Override
            public void onRecordingStopped() {
            }

            @Override
            public void onRecordingStopped(File wavFile) {
                saved.set(wavFile);
            }
        });
        recorder.startRecording(RuntimeEnvironment.getApplication());
        waitFor(() -> saved.get() != null);
        // The expected size is a 44-byte header plus 2 bytes per 16-bit sample. It matches only if
        // every sample the microphone gave was written, and nothing else.
        assertEquals(44 + 2 * heard.get(), saved.get().length());
    }

    @Test
    public void aSecondTakeOnTheSameRecorderHoldsOnlyItsOwnAudio() {
        ShadowAudioRecord.setSource(mic(24000));
        AudioRecorderV2 recorder = new AudioRecorderV2(RuntimeEnvironment.getApplication());
        recorder.startRecording();
        // 4800 samples is 200 ms at 24000 Hz. heard is zeroed before the second take, so the file
        // must hold only that take's 2400 or more samples.
        waitFor(() -> heard.get() >= 4800);
        recorder.stopRecording(0);
        heard.set(0);
        recorder.startRecording();
        waitFor(() -> heard.get() >= 2400);
        recorder.stopRecording(0);
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "take.wav");
        recorder.saveAsWav(wav.getPath());
        assertEquals(44 + 2 * heard.get(), wav.length());
    }

    @Test
    public void stopReleasesTheRecorderOnlyAfterTheReadInProgress() {
        AtomicBoolean releasedInRead = new AtomicBoolean();
        AtomicBoolean stopped = new AtomicBoolean();
        // The provider passes in the AudioRecord being built, so the source can look at its state
        // while a read is running.
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                block(300); // a read still in progress when stop is called
                // The value is set to true at most once: when a read ends and finds the record no
                // longer initialized, meaning it was released during that read.
                releasedInRead.compareAndSet(false, r.getState() != AudioRecord.STATE_INITIALIZED);
                return size;
            }
        });
        AudioRecorderV2 recorder = new AudioRecorderV2(RuntimeEnvironment.getApplication());
        recorder.setOnWaveDataListener(new AudioRecorderV2.OnWaveDataListener() {
            @Override
            public void onWaveData(short[] buffer) {
            }

            @Override
            public void onRecordingStopped(int stopType) {
                stopped.set(true);
            }
        });
        recorder.startRecording();
        // This lands 100 ms into the first 300 ms read, so stop is called while that read is still
        // running.
        block(100);
        recorder.stopRecording(0);
        waitFor(stopped::get);
        assertFalse(releasedInRead.get());
    }
}
