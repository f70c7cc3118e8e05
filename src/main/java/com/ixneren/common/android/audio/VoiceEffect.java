/*
 * Names the voice presets and builds, for each one, a chain of sample-source stages around the
 * given source. The caller reads the returned source in place of the original.
 */
package com.ixneren.common.android.audio;

public enum VoiceEffect {
	UNCHANGED,
	SLOWER,
	FASTER,
	CHIPMUNK,
	CAT,
	CHILD,
	ROBOT,
	JOHN,
	NANCY,
	MEGAPHONE,
	ROGER,
	TINA;
	
	
	/**
	 * Wraps ss in the stages for the preset. UNCHANGED, or any preset not listed here, returns ss
	 * itself. In each paired preset the pitch and tempo factors multiply to 1, for example 1.3 *
	 * 10/13.
	 */
	public static SampleSource applyPreset(VoiceEffect preset, SampleSource ss) {
		// A null preset throws NullPointerException here, because a switch on an enum cannot take
		// null.
		switch (preset) {
		case SLOWER:
			// SLOWER and FASTER use a single stage with factors 0.75 and 1.5, and no second stage
			// pairs them.
			return new PitchAdjustedSource(ss, 0.75f);
		case FASTER:
			return new PitchAdjustedSource(ss, 1.5f);
		case CHIPMUNK:
			// CHIPMUNK and CAT use a single TempoAdjustedSource each, with factors 2 and 1.7 and
			// nothing paired with them.
			return new TempoAdjustedSource(ss, 2f);
		case CAT:
			return new TempoAdjustedSource(ss, 1.7f);
		case ROBOT:
			return new VibratoStage(ss, 4f, 8f, 0.9f, 0.8f);
		case CHILD:
			// In every nested case the innermost constructor receives ss, and each outer stage
			// receives the stage built inside it.
			return new TempoAdjustedSource(new PitchAdjustedSource(ss, 0.8f), 1.25f);
		case NANCY:
			return new TempoAdjustedSource(new PitchAdjustedSource(ss, 0.9f), 10f/9f);
		case JOHN:
			return new TempoAdjustedSource(new PitchAdjustedSource(ss, 1.3f), 10f/13f);
		case TINA:
			return new TempoAdjustedSource(new PitchAdjustedSource(ss, 0.6f), 10f/6f);
		case ROGER:
			// ROGER is not a paired preset: its tempo factor 0.7 wraps a VibratoStage rather than
			// a PitchAdjustedSource.
			return new TempoAdjustedSource(new VibratoStage(ss, 4f, 8f, 0.6f, 0.6f), 0.7f);
		case MEGAPHONE:
			// MEGAPHONE uses a faster and deeper VibratoStage than ROBOT, with 20 and 14 against 4
			// and 8, wrapped in a GainStage with factor 2.
			return new GainStage(new VibratoStage(ss, 20f, 14f, 0.6f, 0.6f), 2f);
		}

		return ss;
	}

}
