/*
 * Writes raw PCM bytes to a file as WAV. It puts a 44-byte little-endian RIFF header, built from
 * the format arguments and the data length, in front of the PCM bytes, which are written
 * unchanged.
 */
package com.briverel.kids_dr.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavFileWriter {

    public static void writeWavFile(byte[] pcmData, File wavFile,
                                    int sampleRate, int channels, int bitsPerSample) throws IOException {
        // Bytes per second of audio; for 24000 Hz mono 16-bit this is 24000*1*16/8 = 48000.
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        int dataLength = pcmData.length;
        // The RIFF size counts everything after its own tag and size field: the remaining 36
        // header bytes plus the data.
        int chunkSize = 36 + dataLength;

        FileOutputStream out = new FileOutputStream(wavFile);
        try {
            // Each 32-bit field is split low byte first by shifting and masking. Channels and bits
            // per sample get only a low byte, so they must fit in 0 to 255.
            out.write(new byte[]{
                    'R','I','F','F',
                    (byte)(chunkSize & 0xff), (byte)((chunkSize >> 8) & 0xff), (byte)((chunkSize >> 16) & 0xff), (byte)((chunkSize >> 24) & 0xff),
                    'W','A','V','E',
                    'f','m','t',' ',
                    16, 0, 0, 0, // Subchunk1Size for PCM
                    1, 0, // AudioFormat PCM = 1
                    (byte)channels, 0,
                    (byte)(sampleRate & 0xff), (byte)((sampleRate >> 8) & 0xff),
                    (byte)((sampleRate >> 16) & 0xff), (byte)((sampleRate >> 24) & 0xff),
                    (byte)(byteRate & 0xff), (byte)((byteRate >> 8) & 0xff),
                    (byte)((byteRate >> 16) & 0xff), (byte)((byteRate >> 24) & 0xff),
                    (byte)(channels * bitsPerSample / 8), 0, // BlockAlign
                    (byte)bitsPerSample, 0,
                    'd','a','t','a',
                    (byte)(dataLength & 0xff), (byte)((dataLength >> 8) & 0xff),
                    (byte)((dataLength >> 16) & 0xff), (byte)((dataLength >> 24) & 0xff)
            });

            out.write(pcmData);
        } finally {
            out.close();
        }
    }
}
