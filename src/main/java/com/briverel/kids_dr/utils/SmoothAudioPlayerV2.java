/*
 * Streams 16-bit mono PCM at 24000 Hz to an AudioTrack as the data arrives. start() stamps a new
 * sessionId, builds and plays the track, and launches one AudioWriter thread that runs drain().
 * write() tags each chunk with a sequence number and the current session, then puts it into a
 * bounded queue. It hands the put to an ingest thread when called on the main thread, so that
 * thread never blocks. drain() writes packets in arrival order and ends itself after one second
 * with no data. stop() clears the playing flag, interrupts and joins the writer, then stops and
 * releases the track.
 */
package com.briverel.kids_dr.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class SmoothAudioPlayerV2 {

    public interface OnPlaybackCompleteListener { void onPlaybackComplete(); }

    private static final String TAG = "SmoothAudioPlayerV2";

    /* 默认参数 */
    private static final int SAMPLE_RATE = 24000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final float PLAYBACK_SPEED = 1.0f;
    /**
     * Caps the queue at 50 packets; at 4800 bytes each that is 240000 bytes, or 5 s of 24000 Hz
     * 16-bit mono audio, before producers block.
     */
    private static final int MAX_QUEUE_PACKETS = 50;
    /**
     * 4800 bytes is 2400 samples, which is 100 ms at 24000 Hz; the value only decides whether
     * drain logs a size warning.
     */
    private static final int EXPECTED_PACKET_BYTES = 4800; // 期望单包字节数（便于日志）

    private AudioTrack audioTrack;
    private Thread writerThread;

    // 帧序号/会话ID & 队列（有界，防止内存暴涨）
    private volatile long sessionId = 0L;
    /**
     * Shared by producers (write or the ingest thread) and the single consumer drain(); put blocks
     * while all 50 slots are full.
     */
    private final BlockingQueue<PcmPacket> queue = new LinkedBlockingQueue<>(MAX_QUEUE_PACKETS);
    private final AtomicBoolean isPlaying = new AtomicBoolean(false);
    /**
     * Starts at 1 and is never reset, so sequence numbers keep rising across sessions.
     */
    private final AtomicLong seqGen = new AtomicLong(1);

    /**
     * Called on the AudioWriter thread, never on the caller's thread.
     */
    private OnPlaybackCompleteListener playbackCompleteListener;

    // 入队线程池：主线程不直接 put，避免阻塞主线程
    private ExecutorService ingestExecutor =
            Executors.newSingleThreadExecutor(r -> {
                // A single thread keeps main-thread writes in submission order; it may sit blocked
                // in putSafely while the queue is full, and its own task backlog is not bounded.
                Thread t = new Thread(r, "AudioIngest");
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            });

    public boolean isPlaying() {
        return isPlaying.get();
    }

    /**
     * Returns true only while the flag is set and either packets are still queued or the track
     * reports PLAYSTATE_PLAYING.
     */
    public boolean isBusyPlaying() {
        if (isPlaying.get()) {
            return !queue.isEmpty() ||
                    (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        }
        return false;
    }

    public void setPlaying(boolean playing) {
        if (playing) start(); else stop();
    }

    /* ================= 回调 ================= */
    public void setOnPlaybackCompleteListener(OnPlaybackCompleteListener l) {
        this.playbackCompleteListener = l;
    }

    /* ================= 外部控制 ================= */
    public void start() {
        // A second start while playing keeps the current session and writer thread.
        if (isPlaying.get()) return;
        // Packets written from now on carry this id; drain captures it at launch and skips packets
        // stamped with any other id.
        sessionId = System.nanoTime();
        initAudioTrack();
        // The flag is set before the writer starts so drain's loop condition holds on its first
        // check; write also begins accepting data here.
        isPlaying.set(true);
        audioTrack.play();

        // 单线程写入：阻塞 AudioTrack（tail）
        writerThread = new Thread(this::drain, "AudioWriter");
        // The writer runs at maximum Java priority to keep the track fed.
        writerThread.setPriority(Thread.MAX_PRIORITY);
        writerThread.start();

        Log.i(TAG, "Audio playback started");
    }

    public void stop() {
        // getAndSet lets only one caller continue and returns at once when playback is not
        // running and no track is left from a stream that ended on its own.
        if (!isPlaying.getAndSet(false) && audioTrack == null) return;

        // 尽快停止，清空队列
        queue.clear();

        // Clearing first frees slots so a blocked put can finish; the interrupt wakes drain from
        // its poll, and join makes sure drain has exited before the track it writes to is
        // released.
        if (writerThread != null) {
            writerThread.interrupt();
            try { writerThread.join(); } catch (InterruptedException ignored) {}
            writerThread = null;
        }

        // stop and flush are in one try and release in another, so a failure in the first still
        // lets release run.
        if (audioTrack != null) {
            try {
                audioTrack.stop();
                audioTrack.flush();
            } catch (Throwable ignored) {}
            try { audioTrack.release(); } catch (Throwable ignored) {}
            audioTrack = null;
        }

        // Drops any packets the ingest thread put between the first clear and now.
        queue.clear();
        Log.i(TAG, "Audio playback stopped");
    }

    public void release() {
        // After shutdownNow the executor is null, so later main-thread writes are silently dropped
        // even if start is called again.
        stop();
        if (ingestExecutor != null) {
            ingestExecutor.shutdownNow();
            ingestExecutor = null;
        }
    }

    /* ================= 数据写入 ================= */

    /** 写入原始 PCM 数据（主线程调用时转发到后台线程入队） */
    public void write(byte[] pcmData) {
        // Data is accepted only between start and the point where drain or stop clears the flag.
        if (!isPlaying.get()) return;
        if (pcmData == null || pcmData.length == 0) return;
        // The number is assigned on the calling thread before any hand-off, so interleaved
        // main-thread and background callers can reach the queue out of sequence order; drain only
        // logs that.
        long seq = seqGen.getAndIncrement();
        // The packet keeps a reference to pcmData, not a copy, so changing the array after this
        // call changes the queued audio.
        final PcmPacket pkt = new PcmPacket(seq, pcmData, sessionId);
        // 若当前线程是主线程，转发到 ingest 线程“非阻塞”入队
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (ingestExecutor != null) {
                // When the executor is null the packet is dropped.
                ingestExecutor.execute(() -> putSafely(pkt));
            }
        } else {
            putSafely(pkt);
        }
    }

    /** Base64 音频（直接解码 + 转发入队） */
    public void writeBase64Audio(String base64) {
        if (base64 == null || base64.isEmpty()) return;
        try {
            // Malformed input throws IllegalArgumentException; it is logged and that chunk is
            // lost.
            byte[] raw = Base64.decode(base64, Base64.NO_WRAP);
            write(raw);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Base64 decode error: " + e.getMessage());
        }
    }

    /**
     * Blocks until a slot frees up; if interrupted, for example by shutdownNow, the packet is
     * dropped.
     */
    private void putSafely(PcmPacket pkt) {
        try {
            // 队列满时阻塞等待，实现“追尾流式”的背压控制，避免无限增长
            queue.put(pkt);
        } catch (InterruptedException ignored) { }
    }

    /* ================= 后台写入线程 ================= */

    private void drain() {
        // Captured once, so packets from a session started before this thread launched are
        // discarded.
        long currentSessionId = sessionId;
        // Starting at 0 makes 1 the first expected sequence number.
        long lastSeq = 0L;
        boolean playbackNaturallyCompleted = false;

        try {
            while (isPlaying.get()){
                // The one-second timeout doubles as end-of-stream detection: if a producer pauses
                // 1.2 s between chunks, drain ends, the flag clears, and later writes are ignored.
                PcmPacket pkt = queue.poll(1, TimeUnit.SECONDS);
                if (pkt == null) {
                    Log.i(TAG, "No more data within timeout, treat as playback complete");
                    playbackNaturallyCompleted = true;
                    break;
                }

                // Skipped packets do not update lastSeq.
                if (pkt.sessionId != currentSessionId) {
                    Log.i(TAG, "Discard packet from old session: " + pkt.sessionId + ", current: " + currentSessionId);
                    continue;
                }

                // The flag is checked again because stop may have cleared it while poll was
                // waiting.
                if (!isPlaying.get()) {
                    Log.i(TAG, "Playback stopped, discarding packet #" + pkt.seq);
                    break;
                }

                // 检查顺序
                if (pkt.seq != lastSeq + 1) {
                    // A gap is only logged and the packet still plays; for example, with lastSeq 3
                    // and seq 5 it warns "expected 4".
                    Log.w(TAG, "Packet seq gap: expected " + (lastSeq + 1) + " but got " + pkt.seq);
                }
                lastSeq = pkt.seq;

                // A size mismatch is only logged; the packet is written whatever its length.
                if (pkt.data.length != EXPECTED_PACKET_BYTES) {
                    Log.w(TAG, "Unexpected packet size: " + pkt.data.length + " (expected " + EXPECTED_PACKET_BYTES + ")");
                }

                // 阻塞写入（0 -> WRITE_BLOCKING），完全按到达顺序写入
                int offset = 0;
                // A write may accept fewer bytes than requested, so this loops until the whole
                // packet is written; if the flag clears it stops early and drops the rest.
                while (offset < pkt.data.length && isPlaying.get()) {
                    int toWrite = pkt.data.length - offset;
                    int written = audioTrack.write(pkt.data, offset, toWrite, AudioTrack.WRITE_BLOCKING);
                    // A negative error code abandons the rest of this packet, and the outer loop
                    // moves on to the next one.
                    if (written < 0) {
                        Log.e(TAG, "AudioTrack write error: " + written);
                        break;
                    }
                    offset += written;
                }
            }
        } catch (InterruptedException ignored) {
            // The interrupt from stop lands here.
            Log.e(TAG, "drain() error ignored");
        } catch (Throwable t) {
            Log.e(TAG, "drain() error", t);
        } finally {
            // Clearing the flag on every exit (timeout, error or interrupt) makes write reject
            // data until the next start.
            boolean wasPlaying = isPlaying.getAndSet(false);

            Log.i(TAG, "drain() finished, set isPlaying=" + isPlaying.get() + " playbackNaturallyCompleted=" + playbackNaturallyCompleted + " wasPlaying=" + wasPlaying
                    + " playbackCompleteListener != null = " + (playbackCompleteListener != null));
            // 如果是自然播放完成，回调
            if (playbackNaturallyCompleted && playbackCompleteListener != null) {
                // Set only by the one-second timeout, so the listener runs once per stream.
                Log.i(TAG, "Calling playbackCompleteListener");
                playbackCompleteListener.onPlaybackComplete();
            }
        }
    }

    /* ================= 初始化 ================= */

    private void initAudioTrack() {
        // A track left by a stream that ended on its own is released before a new one is built.
        if (audioTrack != null) {
            try { audioTrack.release(); } catch (Throwable ignored) {}
        }
        // getMinBufferSize can return a negative error code; taking the max with 19200 keeps the
        // size positive. 19200 bytes is 9600 samples, or 400 ms at 24000 Hz.
        int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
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

        // API 23+ 调整语速（可选）
        try {
            // getPlaybackParams needs API 23; any failure is logged and the default speed is kept.
            audioTrack.setPlaybackParams(audioTrack.getPlaybackParams().setSpeed(PLAYBACK_SPEED));
        } catch (Throwable t) {
            Log.w(TAG, "setPlaybackParams failed: " + t.getMessage());
        }

        Log.i(TAG, "AudioTrack initialized, buffer=" + bufferSize);
    }


    /**
     * 连续队列大小为 0 的计数，用于判断是否真正播放完成（避免误判）
     */
    private int queueSizeEmptyCount = 0;

    /**
     * 设置队列连续为空的计数
     *
     * @param queueSizeEmptyCount 计数值
     */
    public void setQueueSizeEmptyCount(int queueSizeEmptyCount) {
        // This counter is read and updated every 100 ms by the watcher threads; setting it above
        // 10 makes a running watcher finish on its next check.
        this.queueSizeEmptyCount = queueSizeEmptyCount;
    }

    /**
     * 启动监听线程，等待 queue 清空且音频播放结束后执行回调
     *
     * @param onPlaybackFinishedCallback 播放完成后执行的 Runnable
     */
    public void waitUntilPlaybackFinished(Runnable onPlaybackFinishedCallback) {
        // Each call starts its own watcher thread, and all watchers share queueSizeEmptyCount. The
        // callback runs on the watcher thread.
        new Thread(() -> {
            while (true) {
                boolean playing = isAudioPlaying();
                int queueSize = queue.size();
                Log.d(TAG, "🎧 检测播放状态: playing=" + playing + ", queue=" + queueSize+", queueSizeEmptyCount = "+queueSizeEmptyCount);

                //队列一直连续性为0，大约1秒以上，队列就是会被清除一次，音频播放结束
                if (queueSizeEmptyCount > 10) {
                    // The check comes before the increment, so the counter reaches 11 after 11
                    // empty polls and the callback fires on the 12th, about 1.1 s after the queue
                    // empties; the queue is also cleared here.
                    queueSizeEmptyCount = 0;
                    queue.clear();
                    Log.d(TAG, "🎉 播放完成-打断1");
                    if (onPlaybackFinishedCallback != null) {
                        Log.d(TAG, "🎉 播放完成-打断2");
                        onPlaybackFinishedCallback.run();
                    }
                    break;
                }

                // 统计队列连续为空的次数
                if (queueSize == 0) {
                    queueSizeEmptyCount++;
                } else {
                    queueSizeEmptyCount = 0; // 一旦有新数据，清零
                }

                // 如果队列为空且播放结束，则认为播放完成
                if (!playing && queueSize == 0) {
                    // This second exit fires on the first poll that finds the track not playing
                    // and the queue empty, without waiting for the counter.
                    Log.d(TAG, "🎉 播放完成-1" );
                    if (onPlaybackFinishedCallback != null) {
                        Log.d(TAG, "🎉 播放完成-2");
                        onPlaybackFinishedCallback.run();
                    }
                    break;
                }

                // 休眠 100ms 再次检测
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the watcher without running the callback.
                    break;
                }
            }
        }).start();
    }

    /**
     * 判断当前音频播放是否仍在进行中
     *
     * @return true=正在播放；false=已结束或未初始化
     */
    private boolean isAudioPlaying() {
        // Reads only the track's play state; data still queued is not considered.
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /* ================= PCM pkt ================= */
    private static class PcmPacket {
        /**
         * seq and sessionId are fixed when write is called; drain uses them to filter and
         * order-check packets.
         */
        final long seq;
        final byte[] data;
        final long sessionId;
        PcmPacket(long seq, byte[] data, long sessionId) {
            this.seq = seq;
            this.data = data;
            this.sessionId = sessionId;
        }
    }
}
