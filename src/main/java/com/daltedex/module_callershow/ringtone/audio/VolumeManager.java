/*
 * volumeUp runs the job on a new thread named VolumeManager and reports to the listener on that
 * thread, so listeners must switch threads before touching views. amplify decodes track 0 with
 * MediaExtractor feeding MediaCodec. It scales each 16-bit little-endian sample by GAIN with
 * clipping and appends the result after a blank header. At end of stream it rewrites the header
 * with the data size. Any exception deletes the half-written file and goes to onError.
 */
package com.daltedex.module_callershow.ringtone.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes a louder copy of a ringtone: the sound is decoded, each 16-bit sample doubled (clipped at the
 * limits), and the result written as a WAV file.
 */
public class VolumeManager {
    /**
     * 20000 becomes 40000 and is clipped to 32767; -20000 clips to -32768.
     */
    private static final float GAIN = 2f;
    private final OnVolumeListener mListener;

    public VolumeManager(OnVolumeListener listener) {
        mListener = listener;
    }

    public void volumeUp(final String sourcePath, final String dirPath, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File out = new File(dirPath, fileName + ".wav");
                try {
                    amplify(sourcePath, out);
                    // finish gets the output's absolute path and its bare name, e.g. /dir/a.wav
                    // and a.wav.
                    mListener.finish(out.getAbsolutePath(), out.getName());
                } catch (Exception e) {
                    out.delete();
                    mListener.onError(String.valueOf(e.getMessage()));
                }
            }
        }, "VolumeManager").start();
    }

    private static void amplify(String sourcePath, File out) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(sourcePath);
        extractor.selectTrack(0);
        MediaFormat format = extractor.getTrackFormat(0);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        RandomAccessFile wav = new RandomAccessFile(out, "rw");
        wav.setLength(0);
        // Zero bytes hold the 44-byte header's place until the data size is known.
        wav.write(new byte[44]);
        int dataSize = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size marks the end; an empty buffer flagged end-of-stream is
                        // queued, and no more input is fed.
                        inputDone = size < 0;
                        codec.queueInputBuffer(in, 0, Math.max(size, 0), extractor.getSampleTime(),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                // Timeouts and format or buffer changes give negative indexes and are skipped;
                // only an output carrying the end flag ends the loop.
                if (outIndex < 0) {
                    continue;
                }
                ByteBuffer pcm = codec.getOutputBuffer(outIndex).order(ByteOrder.LITTLE_ENDIAN);
                byte[] louder = new byte[info.size];
                // An odd trailing byte is not read and stays zero in the copy.
                for (int i = 0; i + 1 < info.size; i += 2) {
                    int sample = (int) (pcm.getShort(info.offset + i) * GAIN);
                    sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                    louder[i] = (byte) sample;
                    louder[i + 1] = (byte) (sample >> 8);
                }
                wav.write(louder);
                dataSize += louder.length;
                // The buffer goes back to the codec only after its bytes are copied.
                codec.releaseOutputBuffer(outIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
            wav.seek(0);
            // The header is written only on success; the finally block still releases everything
            // on failure.
            wav.write(wavHeader(dataSize, sampleRate, channels));
        } finally {
            wav.close();
            codec.stop();
            codec.release();
            extractor.release();
        }
    }

    /**
     * For 16-bit stereo at 44100 Hz the byte rate is 44100*2*2 = 176400 and the block align is 4;
     * the RIFF size, 36 + dataSize, is the file length less 8.
     */
    private static byte[] wavHeader(int dataSize, int sampleRate, int channels) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        return header.array();
    }
}
