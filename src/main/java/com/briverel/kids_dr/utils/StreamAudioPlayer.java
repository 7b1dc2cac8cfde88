/*
 * Plays 24000 Hz 16-bit mono PCM chunks through a stream-mode AudioTrack fed by one audio-priority
 * thread. init must run before start, and again after stop, because stop releases and nulls the
 * track. pushPcm feeds a bounded queue that drops the oldest chunk when full, and the thread takes
 * chunks in order and writes them until fully consumed.
 */
package com.briverel.kids_dr.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;

public class StreamAudioPlayer {

    private AudioTrack audioTrack;
    /**
     * Holds at most 100 chunks; pushPcm evicts from the head rather than blocking.
     */
    private final LinkedBlockingQueue<byte[]> pcmQueue =
            new LinkedBlockingQueue<>(100); // 防止内存暴涨

    private volatile boolean isPlaying = false;
    private Thread playThread;

    /**
     * 初始化 AudioTrack
     */
    public void init() {
        int sampleRate = 24000;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // Only the minimum buffer size is used, with no extra headroom.
        int bufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                channelConfig,
                audioFormat
        );

        // Uses the stream-type constructor with STREAM_MUSIC rather than AudioAttributes.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize,
                AudioTrack.MODE_STREAM
        );
    }

    /**
     * 启动播放线程
     */
    public void start() {
        // audioTrack is used directly, so init must have been called first.
        if (isPlaying) return;

        isPlaying = true;
        audioTrack.play();

        playThread = new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

            try {
                while (isPlaying) {
                    // take blocks until a chunk arrives; the interrupt from stop ends the thread
                    // here.
                    byte[] pcm = pcmQueue.take(); // 阻塞等待

                    int offset = 0;
                    while (offset < pcm.length) {
                        int written = audioTrack.write(
                                pcm,
                                offset,
                                pcm.length - offset
                        );
                        // A zero or negative result drops the rest of this chunk.
                        if (written <= 0) break;
                        offset += written;
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }, "pcm-play-thread");

        playThread.start();
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The thread is interrupted and joined before the track is stopped and released, so it
        // never writes to a released or null track.
        isPlaying = false;

        if (playThread != null) {
            playThread.interrupt();
            try { playThread.join(); } catch (InterruptedException ignored) {}
            playThread = null;
        }

        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }

        pcmQueue.clear();
    }

    /**
     * 推送 PCM
     */
    public void pushPcm(byte[] pcm) {
        // Chunks pushed while not playing are discarded.
        if (!isPlaying) return;

        // 满了就丢最老
        if (!pcmQueue.offer(pcm)) {
            // When all 100 slots are full, the head chunk is removed and the new one appended; the
            // second offer's result is not checked, so a competing producer can make it fail
            // silently.
            pcmQueue.poll();
            pcmQueue.offer(pcm);
        }
    }
}
