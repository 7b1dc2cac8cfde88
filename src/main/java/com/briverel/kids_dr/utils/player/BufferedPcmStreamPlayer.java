/*
 * Plays base64-encoded 16-bit mono PCM at 24000 Hz through a streaming AudioTrack on a background
 * thread. Writers decode packets into a shared queue. start() creates the track and a thread that
 * waits for cachePacketCount packets, plays them in arrival order and finishes once the queue
 * stays empty for a second. stop() flags, interrupts and joins that thread before releasing the
 * track and emptying the queue.
 */
package com.briverel.kids_dr.utils.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Base64;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BufferedPcmStreamPlayer {

    private AudioTrack audioTrack;
    private final BlockingQueue<byte[]> bufferQueue;
    private final int cachePacketCount;
    private final OnAudioPlaybackListener listener;
    private volatile boolean isPlaying = false;
    /**
     * Set by stop() on the caller's thread and read in the playback loops, hence volatile.
     */
    private volatile boolean isStopped = false;
    private Thread playbackThread;

    private static final int SAMPLE_RATE = 24000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    public BufferedPcmStreamPlayer(OnAudioPlaybackListener listener, int cachePacketCount) {
        this.listener = listener;
        this.cachePacketCount = cachePacketCount;
        this.bufferQueue = new LinkedBlockingQueue<>();
    }

    public void writeBase64Audio(String base64Audio) {
        // Packets are ignored after stop(). Bad base64 is reported through the listener on the
        // caller's thread instead of being thrown.
        if (base64Audio == null || base64Audio.isEmpty() || isStopped) return;
        try {
            byte[] audioData = Base64.decode(base64Audio, Base64.DEFAULT);
            addPcmPacket(audioData);
        } catch (IllegalArgumentException e) {
            if (listener != null) listener.onPlaybackError(new Exception("Base64 decode error", e));
        }
    }

    private void addPcmPacket(byte[] pcmData) {
        if (isStopped) return;
        bufferQueue.offer(pcmData);
    }

    public void start() {
        // The queue is not cleared here, so packets offered since the last release count toward
        // this start's threshold.
        isStopped = false;
        isPlaying = false;

        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize,
                AudioTrack.MODE_STREAM);

        playbackThread = new Thread(() -> {
            try {
                // 等待达到缓存阈值
                while (bufferQueue.size() < cachePacketCount && !isStopped) {
                    Thread.sleep(10);
                }

                if (isStopped) return;

                // Interrupting the sleep above throws, so stop() during buffering reaches neither
                // onPlaybackCompleted nor onPlaybackError.
                audioTrack.play();
                isPlaying = true;
                if (listener != null) listener.onPlaybackStarted();

                while (!isStopped) {
                    // poll waits up to one second, so a short gap between packets does not end
                    // playback.
                    byte[] pcmData = bufferQueue.poll(1, TimeUnit.SECONDS);
                    if (pcmData == null) {
                        // 队列空一秒表示播放完毕
                        break;
                    }
                    // This blocking write returns once the track has taken the packet, which paces
                    // the loop to playback; at 48000 bytes per second a 4800-byte packet is 100
                    // ms.
                    audioTrack.write(pcmData, 0, pcmData.length);
                }

                if (listener != null) listener.onPlaybackCompleted();

            } catch (Exception e) {
                // The interrupt from stop() is no playback error.
                if (listener != null && !isStopped) listener.onPlaybackError(e);
            } finally {
                // Runs on every exit, so the track is released and the queue emptied after
                // completion, error or stop.
                release();
            }
        });

        playbackThread.start();
    }

    public void stop() {
        isStopped = true;
        if (playbackThread != null) {
            playbackThread.interrupt();
            // The old thread's release must not reach the track and queue of a later start().
            try { playbackThread.join(); } catch (InterruptedException ignored) {}
            playbackThread = null;
        }
        release();
    }

    private void release() {
        try {
            if (audioTrack != null) {
                // AudioTrack.stop throws IllegalStateException on an uninitialised track; the
                // catch still lets the queue be cleared.
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception ignored) {}
        bufferQueue.clear();
    }
}
