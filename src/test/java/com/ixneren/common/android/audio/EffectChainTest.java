/*
 * Pushes synthetic signals from Samples (sines, constants and ArraySource blocks) through single
 * stages and drains them. Each test checks lengths, pitch by zero-crossing rate, mixed levels and
 * saturation. It also checks WavWriter's header bytes, PcmFileSource's big-endian reading and
 * RingBuffer's ordering. It runs under Robolectric because PlaybackThread opens an AudioTrack.
 */
package com.ixneren.common.android.audio;

import static com.ixneren.common.android.audio.Samples.append;
import static com.ixneren.common.android.audio.Samples.constant;
import static com.ixneren.common.android.audio.Samples.crossingRate;
import static com.ixneren.common.android.audio.Samples.drain;
import static com.ixneren.common.android.audio.Samples.sine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.ixneren.common.android.audio.Samples.ArraySource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** The rules of the effect stages, WavWriter, PcmFileSource and RingBuffer that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class EffectChainTest {
    private final int rate = SampleSource.sampleRate;

    @Test
    public void tempoChangesLengthAndPitchTogether() {
        short[] input = sine(3 * rate, 220);
        for (float tempo : new float[] {2f, 0.5f}) {
            short[] out = drain(new TempoAdjustedSource(new ArraySource(input, 4096), tempo));
            assertEquals(input.length / tempo, out.length, input.length * 0.02);
            // Tempo 2 halves the length and doubles the crossing rate; tempo 0.5 does the reverse,
            // with 2% and 5% slack.
            assertEquals(crossingRate(input) * tempo, crossingRate(out), crossingRate(input) * tempo * 0.05);
        }
    }

    @Test
    public void pitchShifterChangesLengthByInverseRateAndKeepsPitch() {
        short[] input = sine(3 * rate, 220);
        for (boolean useTable : new boolean[] {false, true}) {
            for (float speed : new float[] {1.5f, 0.75f}) {
                PitchAdjustedSource source = new PitchAdjustedSource(new ArraySource(input, 4096), speed);
                // Both of the shifter's code paths must meet the same rule.
                source.shifter.useTable = useTable;
                short[] out = drain(source);
                // Three seconds at speed 1.5 become 2 s and at 0.75 become 4 s, while the crossing
                // rate stays within 10%.
                assertEquals(input.length / speed, out.length, input.length / speed * 0.05);
                assertEquals(crossingRate(input), crossingRate(out), crossingRate(input) * 0.1);
            }
        }
    }

    @Test
    public void gainScalesAndSaturates() {
        short[] out = drain(new GainStage(new ArraySource(new short[] {1000, -1000, 20000, -20000}, 4), 2f));
        // 20000 * 2 = 40000 is past the 16-bit range, so it saturates to 32767 and -40000 to
        // -32768.
        assertArrayEquals(new short[] {2000, -2000, 32767, -32768}, out);
    }

    @Test
    public void delayAddsLeadingSilence() {
        DelayStage delay = new DelayStage(new ArraySource(constant(100, 5), 64), 300);
        short[] out = drain(delay);
        int silence = rate * 300 / 1000;
        assertEquals(silence + 100, out.length);
        assertArrayEquals(new short[silence], Arrays.copyOf(out, silence));
        assertArrayEquals(constant(100, 5), Arrays.copyOfRange(out, silence, out.length));
        // The latency is the source's 100 samples in whole milliseconds plus the 300 ms delay.
        assertEquals(100 * 1000 / rate + 300, delay.getLatency());
    }

    @Test
    public void splitterHandsEachOutputTheSameSamples() {
        short[] input = sine(1000, 300);
        SplitterHub hub = new SplitterHub(new ArraySource(input, 128), 3);
        // Draining one output first still leaves full copies for the others, so the hub holds
        // blocks until every output has taken them.
        assertArrayEquals(input, drain(hub.outputs[2]));
        short[] first = new short[0];
        short[] second = new short[0];
        // Takes one block from each output in turn; the cap of 100 rounds ends the loop if a hub
        // stalls.
        for (int i = 0; i < 100 && first.length < input.length; i++) {
            first = append(first, hub.outputs[0].nextBuffer());
            second = append(second, hub.outputs[1].nextBuffer());
        }
        assertArrayEquals(input, first);
        assertArrayEquals(input, second);

        // A first block longer than 4096 samples is copied whole.
        short[] block = sine(5000, 300);
        assertArrayEquals(block, drain(new SplitterHub(new ArraySource(block, 5000), 1).outputs[0]));
    }

    @Test
    public void splitterResetsItsSourceEachTimeAllOutputsHaveReset() {
        short[] input = sine(1000, 300);
        ArraySource source = new ArraySource(input, 128);
        SplitterHub hub = new SplitterHub(source, 2);
        for (int run = 1; run <= 2; run++) {
            // This queues a buffer on output 1 that it never takes.
            hub.outputs[0].nextBuffer();
            hub.outputs[0].reset();
            assertEquals(run - 1, source.resets);
            hub.outputs[1].reset();
            // The source is reset only when the last output resets, and the count starts again on
            // each round.
            assertEquals(run, source.resets);
        }
        // After the reset, output 1 starts from the first sample rather than the block queued
        // before it.
        assertArrayEquals(input, drain(hub.outputs[1]));
    }

    @Test
    public void crossfadeMixesByItsGainsAndEndsWithThePrimary() {
        short[] out = drain(new CrossfadeStage(new ArraySource(constant(10, 1000), 3),
                new ArraySource(constant(4, 2000), 3), 1f, 0.5f));
        // The first 4 samples are 1000 + 0.5 * 2000 = 2000; after the secondary ends only the
        // primary's 1000 remains, and the length follows the primary.
        assertArrayEquals(new short[] {2000, 2000, 2000, 2000, 1000, 1000, 1000, 1000, 1000, 1000}, out);

        out = drain(new CrossfadeStage(new ArraySource(constant(2, -30000), 2),
                new ArraySource(constant(2, -30000), 2), 1f, 1f));
        // -30000 + -30000 = -60000 saturates to -32768.
        assertArrayEquals(constant(2, -32768), out);

        // After a reset the secondary is mixed in again.
        CrossfadeStage mix = new CrossfadeStage(new ArraySource(constant(4, 1000), 4),
                new ArraySource(constant(2, 2000), 2), 1f, 0.5f);
        short[] mixed = {2000, 2000, 1000, 1000};
        assertArrayEquals(mixed, drain(mix));
        // The reset restarts both inputs, so the first two samples are mixed again.
        mix.reset();
        assertArrayEquals(mixed, drain(mix));
    }

    /** How many samples after the impulse at start its echo peaks. */
    private static int echo(short[] out, int start) {
        // Returns the offset of the largest magnitude in the 1000 samples from start; on ties the
        // first one wins, and start itself is included.
        int peak = start;
        for (int i = start; i < start + 1000; i++) {
            if (Math.abs(out[i]) > Math.abs(out[peak])) {
                peak = i;
            }
        }
        return peak - start;
    }

    @Test
    public void vibratoSweepsItsDelayAndClipsLoudEchoes() {
        short[] input = new short[rate];
        input[100] = 10000;
        input[rate / 2] = 10000;
        short[] out = drain(new VibratoStage(new ArraySource(input, 4096), 4f, 8f, 1f, 0f));
        // Two impulses half a second apart meet different points of the delay sweep, so their
        // echoes land at different offsets.
        assertNotEquals(echo(out, 100), echo(out, rate / 2));

        // Echoes fed back past full scale are clipped, not wrapped to the other sign.
        out = drain(new VibratoStage(new ArraySource(constant(rate, 30000), 4096), 4f, 8f, 1f, 0.8f));
        // Only the last half is checked, after the feedback has built up.
        assertArrayEquals(constant(rate / 2, 32767), Arrays.copyOfRange(out, rate - rate / 2, rate));
    }

    @Test
    public void stutterDropsEveryEighthSampleInItsFirstPhase() {
        short[] input = new short[1600];
        for (int i = 0; i < input.length; i++) {
            // Each sample holds its own index, so the output shows which inputs survived; i % 8 ==
            // 7 would be an eighth sample kept.
            input[i] = (short) i;
        }
        short[] out = drain(new StutterStage(new ArraySource(input, 400)));
        // 1600 in and 1400 out: 200 samples dropped, one in each 8 over the phase.
        assertEquals(1400, out.length);
        for (short sample : out) {
            assertTrue(sample % 8 != 7);
        }
    }

    @Test
    public void playbackReleasesItsTrackWhenTheSourceEnds() {
        PlaybackThread playback = new PlaybackThread(new AudioPlayer(new ArraySource(sine(1000, 300), 128)));
        // run() is called on the test thread, so the track is released by the time it returns.
        playback.run();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, playback.track.getState());
    }

    private static ByteBuffer written(SampleSource source) throws Exception {
        File file = File.createTempFile("test", ".wav");
        new WavWriter(source, file).write();
        return ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void wavWriterWritesTheHeaderAndExactlyTheLatencysLength() throws Exception {
        int samples = rate / 10;
        // The source carries 500 samples past its 100 ms latency; the writer stops at the
        // latency's rate / 10 samples.
        ByteBuffer wav = written(new ArraySource(constant(samples + 500, -2), 1000, 100));
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        // The RIFF size is the 36 header bytes after it plus the data; the fields that follow are
        // PCM format 1, mono, rate, bytes per second, 2-byte frames and 16 bits.
        assertEquals(36 + samples * 2, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
        assertEquals(16, wav.getInt(16));
        assertEquals(1, wav.getShort(20));
        assertEquals(1, wav.getShort(22));
        assertEquals(rate, wav.getInt(24));
        assertEquals(rate * 2, wav.getInt(28));
        assertEquals(2, wav.getShort(32));
        assertEquals(16, wav.getShort(34));
        assertEquals(samples * 2, wav.getInt(40));
        assertEquals(44 + samples * 2, wav.capacity());
        assertEquals(-2, wav.getShort(44));
        // The last sample sits at 44 + (samples - 1) * 2 = 42 + samples * 2.
        assertEquals(-2, wav.getShort(42 + samples * 2));

        // A source that ends early is padded with silence.
        wav = written(new ArraySource(constant(10, 7), 4, 100));
        assertEquals(44 + samples * 2, wav.capacity());
        assertEquals(7, wav.getShort(44 + 9 * 2));
        // Ten real samples, then zeros up to the full length.
        assertEquals(0, wav.getShort(44 + 10 * 2));

        // A latency whose sample count passes 2^31 / 1000 still gives the right sizes.
        int latency = Integer.MAX_VALUE / rate + 1;
        // Computed in long, since latency * rate is just past Integer.MAX_VALUE.
        samples = (int) ((long) latency * rate / 1000);
        // The source is empty, so the whole data part is padding.
        wav = written(new ArraySource(new short[0], 1, latency));
        assertEquals(samples * 2, wav.getInt(40));
        assertEquals(44 + samples * 2, wav.capacity());
    }

    @Test
    public void pcmFileSourceReadsBigEndianSamples() throws Exception {
        File file = File.createTempFile("take", ".tmp");
        byte[] bytes = new byte[rate * 2];
        bytes[0] = (byte) 0xFF;
        bytes[1] = 0x38;
        bytes[2] = 0x12;
        bytes[3] = 0x34;
        Files.write(file.toPath(), bytes);
        PcmFileSource source = new PcmFileSource(file);
        assertEquals(1000, source.getLatency());
        short[] out = drain(source);
        assertEquals(rate, out.length);
        // Bytes 0xFF 0x38 read high byte first give -200, and 0x12 0x34 gives 0x1234.
        assertEquals(-200, out[0]);
        assertEquals(0x1234, out[1]);

        PcmFileSource missing = new PcmFileSource(new File(file.getPath() + ".missing"));
        // A missing file yields an empty buffer and reports done instead of throwing.
        assertEquals(0, missing.nextBuffer().length);
        assertTrue(missing.isDone());
    }

    @Test
    public void ringBufferKeepsOrderAcrossCompactionAndGrowth() {
        RingBuffer ring = new RingBuffer(1);
        short[] data = sine(6000, 100);
        short[] read = new short[6000];
        // Starting at capacity 1, the first write already has to grow the buffer.
        ring.write(data, 1500);
        assertEquals(1000, ring.read(read, 1000));
        // 500 left and 500 more still fit: the unread part moves to the front.
        ring.write(Arrays.copyOfRange(data, 1500, 2000), 500);
        assertEquals(200, ring.read(new short[200], 200));
        // 4000 more do not: the buffer grows and keeps what is unread.
        ring.write(Arrays.copyOfRange(data, 2000, 6000), 4000);
        // 500 + 500 - 200 + 4000 = 4800 remain, so a request for 6000 returns only 4800, namely
        // data from 1200 on.
        assertEquals(4800, ring.read(read, 6000));
        assertArrayEquals(Arrays.copyOfRange(data, 1200, 6000), Arrays.copyOf(read, 4800));
        assertEquals(0, ring.available);
    }
}
