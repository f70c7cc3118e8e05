/*
 * Writes the source to a mono 16-bit PCM WAV file whose sample count is fixed up front from
 * getLatency in milliseconds. It emits a 44-byte header, then pulls samples until that count is
 * reached, and pads with zeros if the source runs out first. All multi-byte fields are
 * little-endian.
 */
package com.ixneren.common.android.audio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("unused")
public final class WavWriter {
	private static final byte[] riffId = { 82, 73, 70, 70 }; // ASCII
																// "RIFF"
	private static final byte[] waveId = { 87, 65, 86, 69 }; // ASCII
																// "WAVE"
	private static final byte[] fmtId = { 102, 109, 116, 32 }; // ASCII
																// "fmt "
	private static final byte[] dataId = { 100, 97, 116, 97 }; // ASCII
																// "data"

	private SampleSource source;
	private File file;

	public WavWriter(SampleSource source, File file) {
		this.source = source;
		this.file = file;
	}

	public final void write() throws IOException {
		int sampleRate = SampleSource.sampleRate;
		int channels = 1;
		int bitDepth = 16;

		// The long cast keeps the product from overflowing an int; 2000 ms at 8000 Hz gives 16000
		// samples.
		int nSamples = (int) ((long) source.getLatency() * sampleRate / 1000);

		// length of audio data in bytes
		int audioLength = nSamples * channels * bitDepth / 8;

		BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(file));

		try {
			// chunk descriptor
			out.write(riffId, 0, 4);
			// The RIFF size counts everything after this field: 36 header bytes plus the audio
			// data.
			writeInt(out, audioLength + 36); // chunk size
			out.write(waveId, 0, 4);

			// frmt sub-chunk
			out.write(fmtId, 0, 4);
			writeInt(out, 16); // sub-chunk 1 size
			writeShort(out, (short) 1); // audio format; 1 is PCM
			writeShort(out, (short) channels);
			writeInt(out, sampleRate);
			writeInt(out, sampleRate * channels * bitDepth / 8); // byte rate
			// block align. 1, 2 or 4 as appropriate for bitness and channels.
			writeShort(out, (short)(channels * bitDepth / 8));
			writeShort(out, (short) bitDepth);

			// data sub-chunk
			out.write(dataId, 0, 4);
			writeInt(out, audioLength); // sub-chunk 2 size
			int samplesWritten = 0;
			while (samplesWritten < nSamples) {
				SampleBuffer buffer = source.nextBuffer();
				// An empty buffer is taken as the end of the stream, and the zero padding below
				// fills the rest.
				if (buffer.length == 0) {
					break;
				}

				for (int i = 0; i < buffer.length; i++) {
					writeShort(out, buffer.samples[i]);
					samplesWritten++;
					// Stops partway through a buffer once the declared count is written, so the
					// data matches the header.
					if (samplesWritten >= nSamples) {
						break;
					}
				}
			}

			while (samplesWritten < nSamples) {
				writeShort(out, (short) 0);
				samplesWritten++;
			}
		} finally {
			out.close();
		}
	}

	private static void writeInt(OutputStream out, int i) throws IOException {
		// Least significant byte first, as WAV requires; 16 is written as 16, 0, 0, 0.
		out.write((i & 0xff));
		out.write((i >> 8 & 0xff));
		out.write((i >> 16 & 0xff));
		out.write((i >> 24 & 0xff));
	}

	private static void writeShort(OutputStream out, short s)
			throws IOException {
		out.write(s & 0xff);
		out.write(s >> 8 & 0xff);
	}

}
