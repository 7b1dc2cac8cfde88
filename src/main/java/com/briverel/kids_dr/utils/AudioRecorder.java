/*
 * Records 44100 Hz mono 16-bit microphone audio on a background thread and stops by itself after
 * about half a second of quiet. Each read chunk is copied into a shared list, and its loudness is
 * reported through the listener along with the raw samples. When the loop ends, the same thread
 * writes the whole list to a fixed WAV file and then fires both stop callbacks. stopRecording can
 * be called from any thread, the recording thread included.
 */
package com.briverel.kids_dr.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AudioRecorder {
    /**
     * Called on the recording thread, not the main thread, so UI work must be posted elsewhere.
     */
    private OnWaveDataListener onWaveDataListener;

    public void setOnWaveDataListener(OnWaveDataListener onWaveDataListener) {
        this.onWaveDataListener = onWaveDataListener;
    }


    /**
     * Used both to open the AudioRecord and in the WAV header, so the two always agree.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    private int bufferSize;

    // 控制录音状态，使用 volatile 保证多线程可见性
    private volatile boolean isRecording = false;

    // 缓冲保存录制的音频数据，线程安全列表
    private final List<short[]> audioBufferList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Compared with 20·log10 of the chunk's RMS sample value: 40 dB means RMS 100, so only louder
     * chunks count as sound.
     */
    private final int silenceThreshold = 40; // 静音阈值 dB


    /**
     * 开始录制音频，自动静音检测后停止
     *
     * @param context Android 上下文，录制结束时用于保存 WAV 文件
     */
    public void startRecording(Context context) {
        // 新的录制从空缓冲开始
        audioBufferList.clear();
        // getMinBufferSize returns bytes, but the same number sizes the short[] read buffer, so
        // each read asks for that many samples.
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

        // 启动录制线程
        new Thread(() -> {
            short[] buffer = new short[bufferSize];
            // The quiet timer starts now, so a take that is silent from the start ends after about
            // 500 ms.
            long lastVoiceTime = System.currentTimeMillis();
            while (isRecording) {
                int readSize = audioRecord.read(buffer, 0, buffer.length);
                if (readSize > 0) {
                    //短音频数据，读取到多少内容，给文件长度多少
                    short[] frame = Arrays.copyOf(buffer, readSize);

                    //音频缓冲，用于存储，当停止录制时，用于存入文件内，生成音频文件
                    synchronized (audioBufferList) {
                        audioBufferList.add(frame);
                    }
                    double dbLevel = calculateDb(frame);
                    if (onWaveDataListener != null) {
                        onWaveDataListener.onVolumeDb(dbLevel);
                        onWaveDataListener.onWaveData(frame);
                    }

                    System.out.println("DB -> " + dbLevel); // 打印每帧的分贝值

                    if (dbLevel > silenceThreshold) {
                        lastVoiceTime = System.currentTimeMillis(); // 检测到声音，update lastVoiceTime
                    } else {
                        long silenceDuration = System.currentTimeMillis() - lastVoiceTime;
                        if (silenceDuration > 500) { // 静音超过 0.5 秒，自动停止录制
                            // Runs on the recording thread itself: it clears the flag, pauses,
                            // releases the recorder, and the loop then exits on its next check.
                            stopRecording();
                        }
                    }
                }
            }
            // 录制结束：保存 WAV 文件，然后回调
            File wavFile = saveAsWav(context, audioBufferList);
            if (onWaveDataListener != null) {
                onWaveDataListener.onRecordingStopped();     // 给 UI 通知录制已经停止
                onWaveDataListener.onRecordingStopped(wavFile);
            }
        }).start();
    }

    /**
     * 停止录制音频
     */
    public void stopRecording() {
        // Once stopped, further calls do nothing, so the auto-stop and a caller's stop cannot
        // release the recorder twice.
        if (!isRecording) return;
        isRecording = false;

        // 等待 100ms，确保录制线程安全退出
        try {
            // A fixed pause, not a wait on the recording thread.
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }

        // 释放 AudioRecord 资源
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    private double calculateDb(short[] buffer) {
        double sum = 0;
        // Each square is at most 32768², which still fits in an int.
        for (short s : buffer) sum += s * s;
        double amplitude = Math.sqrt(sum / buffer.length);
        // Example: RMS 1000 gives 60 dB; an all-zero chunk gives -120 instead of negative
        // infinity.
        return amplitude > 0 ? 20 * Math.log10(amplitude) : -120; // 避免负无穷
    }


    /**
     * 将已录制的音频保存为 WAV 文件
     *
     * @param context 上下文，用于获取文件路径
     * @return 返回保存的 File 对象；写入失败时返回 null
     */
    private File saveAsWav(Context context, List<short[]> audioBufferList) {
        // Every take goes to the same name, replacing the previous one.
        File wavFile = new File(context.getExternalFilesDir(null), "recorded.wav");
        try (FileOutputStream fos = new FileOutputStream(wavFile)) {

            // 计算音频数据总字节数（short -> byte = 2字节）
            int totalAudioLen = audioBufferList.stream().mapToInt(buffer -> buffer.length * 2).sum();
            int totalDataLen = totalAudioLen + 36;

            // 写入 WAV 文件头
            writeWavHeader(fos, totalAudioLen, totalDataLen, SAMPLE_RATE, 1, SAMPLE_RATE * 2);

            // 写入音频 PCM 数据
            for (short[] buffer : audioBufferList) {
                for (short s : buffer) {
                    // WAV samples are little-endian, so the low byte goes first.
                    fos.write(s & 0xff);      // 低字节
                    fos.write((s >> 8) & 0xff); // 高字节
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return wavFile;
    }

    /**
     * 写入 WAV 文件头
     */
    private void writeWavHeader(OutputStream out, long totalAudioLen, long totalDataLen,
                                long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];

        // RIFF 标识
        header[0] = 'R'; header[1] = 'I'; header[2] = 'F'; header[3] = 'F';

        // 文件总长度（不包括前8字节）
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);

        // WAVE 标识
        header[8] = 'W'; header[9] = 'A'; header[10] = 'V'; header[11] = 'E';
        header[12] = 'f'; header[13] = 'm'; header[14] = 't'; header[15] = ' ';

        // fmt chunk 大小（16字节）
        header[16] = 16; header[17] = 0; header[18] = 0; header[19] = 0;

        // 音频格式（PCM=1）
        header[20] = 1; header[21] = 0;

        // 声道数
        header[22] = (byte) channels; header[23] = 0;

        // 采样率
        header[24] = (byte) (longSampleRate & 0xff);
        // Example: 44100 is 0xAC44, giving bytes 0x44, 0xAC, 0, 0.
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);

        // 每秒字节数
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // 每帧字节数
        header[32] = (byte) (channels * 16 / 8);
        header[33] = 0;

        // 每个采样点位数（16位）
        header[34] = 16; header[35] = 0;

        // data chunk 标识
        header[36] = 'd'; header[37] = 'a'; header[38] = 't'; header[39] = 'a';

        // 数据部分长度
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        out.write(header, 0, 44);
    }

    /**
     * 自定义波形数据回调接口
     */
    public interface OnWaveDataListener {
        /**
         * Every callback runs on the recording thread.
         */
        void onWaveData(short[] buffer);

        void onVolumeDb(double db);
        // 停止录制

        void onRecordingStopped();
        // 录制完成

        void onRecordingStopped(File wavFile);
    }
}
