package com.briverel.kids_dr.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Captures 24000 Hz mono 16-bit PCM, the format callers declare to the server, without silence
 * detection. It restarts capture after read errors and reports a caller-supplied stop type.
 */
public class AudioRecorderV2 {
    private OnWaveDataListener onWaveDataListener;

    public void setOnWaveDataListener(OnWaveDataListener onWaveDataListener) {
        this.onWaveDataListener = onWaveDataListener;
    }

    private static final int SAMPLE_RATE = 24000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    private int bufferSize;
    private volatile Thread recordThread;

    private volatile boolean isRecording = false;
    private final List<short[]> audioBufferList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by stopRecording and handed to onRecordingStopped when the loop exits.
     */
    private int stopType;
    private long maxDurationMillis;
    private long recordedSamples;

    public AudioRecorderV2(Context context) {
    }

    public void setMaxDurationMillis(long maxDurationMillis) {
        this.maxDurationMillis = maxDurationMillis;
    }

    public void startRecording() {
        // A new take starts empty; the restart after a read error (still recording) keeps it.
        if (!isRecording) {
            synchronized (audioBufferList) {
                audioBufferList.clear();
                recordedSamples = 0;
            }
        }
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, FORMAT);
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                CHANNEL,
                FORMAT,
                bufferSize
        );

            audioRecord.startRecording();
            isRecording = true;

            recordThread = new Thread(() -> {
                short[] buffer = new short[bufferSize];
                while (isRecording) {
                    int readSize = audioRecord.read(buffer, 0, buffer.length);

                    // The ERROR_INVALID_OPERATION case is checked first only to log it separately.
                    // In both error paths the thread returns without calling onRecordingStopped.
                    if (readSize == AudioRecord.ERROR_INVALID_OPERATION) { // 读取出错：结束当前录制线程并重启录音
                        Log.e("FadeMove", "Detected Error -38 from read(), restarting recorder...");
                        restartRecordingAfterError(); // 清理 + 重启
                        return;
                    }
                    if (readSize < 0) {   // 其他错误：同样清理并重启
                        Log.e("FadeMove", "AudioRecord read error: " + readSize);
                        restartRecordingAfterError(); // 清理 + 重启
                        return;
                    }
                    if (readSize > 0) {
                        // The read buffer is reused, so each chunk is copied before being stored
                        // and passed to the listener.
                        short[] readBuffer = new short[readSize];
                        System.arraycopy(buffer, 0, readBuffer, 0, readSize);

                        synchronized (audioBufferList) {
                            audioBufferList.add(readBuffer);
                            recordedSamples += readSize;
                        }

                        if (onWaveDataListener != null) {
                            onWaveDataListener.onWaveData(readBuffer);
                        }
                        // Elapsed time counts the audio kept, so it carries on across restarts.
                        long elapsedMillis = recordedSamples * 1000 / SAMPLE_RATE;
                        if (onWaveDataListener != null) {
                            onWaveDataListener.onTimeUpdate(elapsedMillis);
                        }
                        // At the limit the take is kept, unless the listener already stopped it.
                        if (maxDurationMillis > 0 && elapsedMillis >= maxDurationMillis) {
                            stopRecording(0);
                        }
                    }
                }

                if (onWaveDataListener != null) {
                    onWaveDataListener.onRecordingStopped(stopType);
                }
            });
            recordThread.start();
    }

/**
 * Releases the recorder, then calls startRecording after 300 ms on the main looper, unless
 * stopRecording ran meanwhile, in which case the stop is reported instead.
 * audioBufferList is kept, so new audio appends to the earlier take.
 */
private void restartRecordingAfterError() {
    // 第一步：先安全地停止并释放资源
    stopRecordingInternal();

    // 第二步：延迟重启录音，让系统有时间清理
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
        if (!isRecording) {
            if (onWaveDataListener != null) onWaveDataListener.onRecordingStopped(stopType);
            return;
        }
        Log.i("FadeMove", "Restarting AudioRecord...");
        startRecording();
    }, 300);
}
    private void stopRecordingInternal() {
        try {
            if (audioRecord != null) {
                // stop() is called only while recording, but release() always runs. Any exception
                // is logged rather than thrown.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            Log.e("FadeMove", "stopRecordingInternal() failed: " + e.getMessage(), e);
        }
    }


    public void stopRecording(int stopType) {
        if (!isRecording) return;
        // This value is what the recording thread reports through onRecordingStopped; it is set
        // before the flag is cleared, so the thread sees it once it sees the flag.
        this.stopType=stopType;
        isRecording = false;

        try {
            // Waits until the recording thread has left its read (or its clean-up after a read
            // error) before the recorder is released; the thread itself does not wait for itself.
            if (recordThread != Thread.currentThread()) recordThread.join();
        } catch (InterruptedException ignored) {}

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Writes everything recorded so far as a 24000 Hz mono 16-bit WAV file.
     */
    public void saveAsWav(String path) {
        byte[] pcm;
        synchronized (audioBufferList) {
            pcm = new byte[(int) (recordedSamples * 2)];
            int i = 0;
            for (short[] chunk : audioBufferList) {
                for (short s : chunk) {
                    pcm[i++] = (byte) (s & 0xff);
                    pcm[i++] = (byte) ((s >> 8) & 0xff);
                }
            }
        }
        try {
            WavFileWriter.writeWavFile(pcm, new File(path), SAMPLE_RATE, 1, 16);
        } catch (IOException e) {
            Log.e("AudioRecorderV2", "saveAsWav failed: " + e.getMessage(), e);
        }
    }

    public interface OnWaveDataListener {
        void onWaveData(short[] buffer);
        void onRecordingStopped(int stopType);
        default void onTimeUpdate(long elapsedMillis) {
        }
    }
}
