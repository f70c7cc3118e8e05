package com.ixneren.common.android.audio;

import java.util.ArrayList;

public final class SplitterOutput implements SampleSource {
	final SplitterHub hub;
	private boolean closed;
	private int index;

	SplitterOutput(SplitterHub hub, int index) {
		this.hub = hub;
		this.closed = false;
		this.index = index;
	}

	@Override
	public final SampleBuffer nextBuffer() {
		ArrayList<SharedBuffer> queue = hub.queues[index];

		// The source is pulled only when this output's queue is empty. The new buffer goes onto
		// every output's queue, so slower outputs build up a backlog.
		if (queue.isEmpty()) {
			SampleBuffer buf = hub.source.nextBuffer();
			SharedBuffer shared = null;
			int length = buf.length;

			// check for a free slot
			for (int i = 0; i < hub.pool.size(); i++) {
				// A pooled buffer is free once every output has dequeued it.
				if (hub.pool.get(i).refCount <= 0) {
					shared = hub.pool.get(i);
					break;
				}
			}
			
			if (shared == null) {
				shared = new SharedBuffer(length);
				hub.pool.add(shared);
			} else {
				if (shared.buffer.samples.length < length) {
					short[] samples = new short[length + 100];
					shared.buffer = new SampleBuffer(samples);
				}
			}

			if (length > 0) {
				System.arraycopy(buf.samples, 0, shared.buffer.samples, 0,
						length);
			}
			shared.buffer.length = length;

			shared.refCount = hub.outputs.length;

			for (int i = 0; i < hub.outputs.length; i++) {
				hub.queues[i].add(shared);
			}
			
		}
		SharedBuffer shared = queue.remove(0);
		shared.refCount--;

		return shared.buffer;

	}

	@Override
	public final int getLatency() {
		return hub.source.getLatency();
	}

	@Override
	public final boolean isDone() {
		return hub.source.isDone();
	}

	@Override
	public final void reset() {
		// Each output counts only once per run. The shared source is reset only after all outputs
		// have reset.
		if (!closed) {
			closed = true;
			hub.doneCount++;
			if (hub.doneCount == hub.outputs.length) {
				hub.source.reset();
				// The next run starts with every output open and no buffer left from this one.
				hub.doneCount = 0;
				for (int i = 0; i < hub.outputs.length; i++) {
					hub.outputs[i].closed = false;
					hub.queues[i].clear();
				}
				for (SharedBuffer shared : hub.pool) {
					shared.refCount = 0;
				}
			}
		}
	}
}
