package com.ixneren.common.android.audio;

import com.ixneren.common.android.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sample source that pulls data from a raw 16-bit big-endian PCM file.
 */

public final class PcmFileSource implements SampleSource {
	
	/**
	 * Each sample takes two bytes, so one 8192-byte read fills at most the 4096-sample buffer.
	 */
	private byte[] byteBuffer = new byte[8192]; 
	private short[] sampleBuffer = new short[4096];
	
	private SampleBuffer outputBuffer = new SampleBuffer(sampleBuffer);
	
	boolean ended = false;
	
	InputStream input;

	int durationMs;
	
	public PcmFileSource(File file) {
		try {
			input = new FileInputStream(file);
			// Two bytes per sample. For example, 441000 bytes at 22050 Hz gives 10000 ms. The long
			// product is divided only after multiplying by 1000.
			durationMs = (int)(file.length()*1000/2/sampleRate);
		} catch (FileNotFoundException e) {
      Logger.error("ixneren.PcmAudioSource", "File not found " + e);
      // input stays null, so nextBuffer returns an empty buffer and isDone reports true.
      ended = true;
		}
	}
	

	/**
	 * Converts next chunk in file to sample buffer.
	 */
	@Override
	public final SampleBuffer nextBuffer() {
		outputBuffer.length = 0;
		if (input == null) {
			ended = true;
			return outputBuffer;
		}
		
		try {
			int result = input.read(byteBuffer);
			if (result < 0) {
				input.close();
				input = null;
				ended = true;
				return outputBuffer;
			}
			int j = 0;
			for (int i=0; i<result; i += 2) {
				// Each pair is read high byte first. The masks drop sign extension, so 0xFF, 0x38
				// gives 0xFF38, which is -200.
				int sample = byteBuffer[i] & 0xff;
				sample = sample << 8;
				sample |= byteBuffer[i+1] & 0xff;
				sampleBuffer[j] = (short)sample;
				j++;
			}
			outputBuffer.length = j;
		} catch (IOException e) {
			Logger.error("ixneren.PcmAudioSource", "Read error", e);
			ended = true;
		}
		return outputBuffer;
	}

	/**
	 * Returns the duration of the file in ms.
	 */
	@Override
	public final int getLatency() {
		return durationMs;
	}

	/**
	 * Closes the file. 
	 */
	@Override
	public final void reset() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				Logger.error("ixneren.PcmAudioSource", "Close error", e);
			}
		}
		ended = true;
	}

	/**
	 * Returns true if there is no more data to read.
	 */
	@Override
	public final boolean isDone() {
		return ended;
	}

}
