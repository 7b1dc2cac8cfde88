/*
 * Buffers PCM chunks in memory and plays them together once input is declared finished, instead of
 * streaming them. write and writeBase64Audio pass each chunk to one ingest thread that appends it
 * to bufferList under the list's lock. finishInputAndPlay builds a fresh AudioTrack, then an
 * AudioWriter thread snapshots and clears the list and writes the snapshot in order with blocking
 * writes. On any exit that thread stops the track, clears isPlaying and calls the listener. stop
 * interrupts and joins the writer before releasing the track.
 */
package com.briverel.kids_dr.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmoothAudioPlayerV3 {

    public interface OnPlaybackCompleteListener { void onPlaybackComplete(); }

    private static final String TAG = "SmoothAudioPlayerV2";

    /* 默认参数 */
    private static final int SAMPLE_RATE = 24000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final float PLAYBACK_SPEED = 1.0f;
    private static final int MAX_QUEUE_PACKETS = 50;
    private static final int EXPECTED_PACKET_BYTES = 4800; // 期望单包字节数

    private AudioTrack audioTrack;
    private Thread writerThread;

    // 会话ID
    private volatile long sessionId = 0L;
    /**
     * Set only by finishInputAndPlay and cleared when the writer ends or stop runs; start does not
     * set it.
     */
    private final AtomicBoolean isPlaying = new AtomicBoolean(false);

    /**
     * The ingest thread appends and the writer snapshots under synchronized(bufferList).
     */
    private final List<byte[]> bufferList = new ArrayList<>();

    private OnPlaybackCompleteListener playbackCompleteListener;

    // 入队线程池：写入的数据转到后台线程缓存
    private ExecutorService ingestExecutor =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "AudioIngest");
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            });



    /* ================= 回调 ================= */
    public void setOnPlaybackCompleteListener(OnPlaybackCompleteListener l) {
        this.playbackCompleteListener = l;
    }

    /* ================= 外部控制 ================= */
    public void start() {
        // Drops chunks left from earlier input and builds a track; finishInputAndPlay replaces
        // that track again.
        if (isPlaying.get()) return;
        sessionId = System.nanoTime();
        synchronized (bufferList) {
            bufferList.clear();
        }
        initAudioTrack();
        Log.i(TAG, "Player started, waiting for data...");
    }

    public void stop() {
        // Returns early unless playback is running, so calling stop before finishInputAndPlay
        // leaves the buffered chunks and the track untouched.
        if (!isPlaying.getAndSet(false)) return;
        // join lets the writer's finally block finish with the track before it is released below.
        if (writerThread != null) {
            writerThread.interrupt();
            try { writerThread.join(); } catch (InterruptedException ignored) {}
            writerThread = null;
        }

        if (audioTrack != null) {
            try {
                audioTrack.stop();
                audioTrack.flush();
            } catch (Throwable ignored) {}
            try { audioTrack.release(); } catch (Throwable ignored) {}
            audioTrack = null;
        }

        synchronized (bufferList) {
            bufferList.clear();
        }
        Log.i(TAG, "Audio playback stopped");
    }

    public void release() {
        stop();
        // stop leaves the track alone when playback ended on its own or never began.
        if (audioTrack != null) {
            try { audioTrack.release(); } catch (Throwable ignored) {}
            audioTrack = null;
        }
        if (ingestExecutor != null) {
            ingestExecutor.shutdownNow();
            ingestExecutor = null;
        }
    }

    /* ================= 写入数据（只缓存） ================= */

    /** PCM 原始数据，交给后台线程缓存 */
    public void write(byte[] pcmData) {
        // There is no isPlaying check, so chunks are accepted at any time while the executor
        // exists; each array is stored by reference.
        if (pcmData == null || pcmData.length == 0) return;
        if (ingestExecutor != null) {
            // Appends happen on the ingest thread in submission order; after release the executor
            // is null and the chunk is dropped.
            ingestExecutor.execute(() -> {
                synchronized (bufferList){
                    bufferList.add(pcmData);
                }
            });
        }
    }

    /** Base64 音频，解码 + 缓存 */
    public void writeBase64Audio(String base64) {
        if (base64 == null || base64.isEmpty()) return;
        try {
            byte[] raw = Base64.decode(base64, Base64.NO_WRAP);
            write(raw);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Base64 decode error: " + e.getMessage());
        }
    }

    /* ================= 回调完成后，开始播放 ================= */
    /**
     * 流入数据全部缓存完成后调用，开始播放缓存音频
     */
    public void finishInputAndPlay() {
        if (isPlaying.get()) return;
        isPlaying.set(true);

        // initAudioTrack releases the track made by start before building a new one.
        initAudioTrack();
        audioTrack.play();

        writerThread = new Thread(() -> {
            try {
                List<byte[]> localList;
                // Waits for the chunks still pending in the executor, so every chunk written
                // before this call is in the snapshot.
                if (ingestExecutor != null) ingestExecutor.submit(() -> { }).get();
                synchronized (bufferList) {
                    localList = new ArrayList<>(bufferList);
                    bufferList.clear();
                }

                for (byte[] chunk : localList) {
                    // The flag is checked per chunk, so a chunk already begun is written fully
                    // unless the write fails.
                    if (!isPlaying.get()) break;
                    int offset = 0;
                    while (offset < chunk.length) {
                        int written = audioTrack.write(chunk, offset, chunk.length - offset, AudioTrack.WRITE_BLOCKING);
                        // A negative error code abandons this chunk and continues with the next.
                        if (written < 0) {
                            Log.e(TAG, "AudioTrack write error: " + written);
                            break;
                        }
                        offset += written;
                    }
                }
            } catch (Throwable t) {
                Log.e(TAG, "Playback error", t);
            } finally {
                // The finally block runs on every exit, so the listener below fires on the
                // AudioWriter thread after normal completion, after an error and after stop. Only
                // stop discards what the track still holds; otherwise it plays out.
                if (audioTrack != null) {
                    try { audioTrack.stop(); if (!isPlaying.get()) audioTrack.flush(); } catch (Throwable ignored) {}
                }
                isPlaying.set(false);
                if (playbackCompleteListener != null) playbackCompleteListener.onPlaybackComplete();
                Log.i(TAG, "Playback complete");
            }
        }, "AudioWriter");
        writerThread.setPriority(Thread.MAX_PRIORITY);
        writerThread.start();
    }

    /* ================= 初始化 ================= */
    private void initAudioTrack() {
        // Releasing the existing track first means only one track is held at a time.
        if (audioTrack != null) {
            try { audioTrack.release(); } catch (Throwable ignored) {}
            audioTrack = null;
        }
        int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        // 19200 bytes is 9600 samples, or 400 ms at 24000 Hz 16-bit mono; a negative
        // getMinBufferSize result loses to 19200.
        int bufferSize = Math.max(minBufSize, 19200); // 约 400ms 缓冲
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AUDIO_FORMAT)
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(CHANNEL_CONFIG)
                        .build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(bufferSize)
                .build();

        try {
            audioTrack.setPlaybackParams(audioTrack.getPlaybackParams().setSpeed(PLAYBACK_SPEED));
        } catch (Throwable t) {
            Log.w(TAG, "setPlaybackParams failed: " + t.getMessage());
        }
        Log.i(TAG, "AudioTrack initialized, buffer=" + bufferSize);
    }


}
