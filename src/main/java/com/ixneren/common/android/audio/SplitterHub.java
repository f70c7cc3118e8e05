/*
 * Fans one source out to a fixed number of SplitterOutput readers. Each reader has its own queue
 * of SharedBuffers drawn from a common pool, and doneCount tracks how many outputs have reset.
 */
package com.ixneren.common.android.audio;

import java.util.ArrayList;

public final class SplitterHub {
	SampleSource source;
	public SplitterOutput[] outputs;
	ArrayList<SharedBuffer>[] queues;
	ArrayList<SharedBuffer> pool = new ArrayList<SharedBuffer>();
	int doneCount = 0;

	@SuppressWarnings("unchecked")
	public SplitterHub(SampleSource source, int count) {
		this.source = source;
		queues = new ArrayList[count];
		outputs = new SplitterOutput[count];
		for (int i = 0; i < count; i++) {
			queues[i] = new ArrayList<SharedBuffer>();
			outputs[i] = new SplitterOutput(this, i);
		}
	}

}
