/*
 * Records audio through a RecordingSession into a temporary file, then builds an effect chain over
 * that file and plays it, saves it as a ringtone or shares it. The chain comes from either a
 * chosen voice preset or four sliders, plus echo and chorus toggles. Click and slider listeners
 * call into the static helpers, which act on shared fields such as recording, hasRecording and
 * selectedPreset. Starting a recording releases playback, starting playback stops any recording,
 * and stopping a recording immediately replays it with the current settings. Each playback, save
 * or share rebuilds the chain from the file through buildProcessedSource.
 */
package com.ixlarel.changemyvoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.crashlytics.android.Crashlytics;
import com.ixneren.ads.exit.ExitAdMediator;
import com.ixneren.ads.lib.AdViews;
import com.ixneren.ads.lib.RateAppDialogActivity;
import com.ixneren.ads.lib.RateAppPrompt;
import com.ixneren.common.FileUtils;
import com.ixneren.common.android.Analytics;
import com.ixneren.common.android.GooglePlayServices;
import com.ixneren.common.android.Logger;
import com.ixneren.common.android.audio.AudioPlayer;
import com.ixneren.common.android.audio.CrossfadeStage;
import com.ixneren.common.android.audio.DelayStage;
import com.ixneren.common.android.audio.VoiceEffect;
import com.ixneren.common.android.audio.GainStage;
import com.ixneren.common.android.audio.PcmFileSource;
import com.ixneren.common.android.audio.PcmRecordingThread;
import com.ixneren.common.android.audio.PitchAdjustedSource;
import com.ixneren.common.android.audio.PlaybackThread;
import com.ixneren.common.android.audio.RecordingSession;
import com.ixneren.common.android.audio.RecordingState;
import com.ixneren.common.android.audio.SampleSource;
import com.ixneren.common.android.audio.SplitterHub;
import com.ixneren.common.android.audio.StutterStage;
import com.ixneren.common.android.audio.TempoAdjustedSource;
import com.ixneren.common.android.audio.VibratoStage;
import com.ixneren.common.android.audio.WavWriter;
import com.ixneren.common.math.MathUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.startup.AppBootstrapper;

public class MainActivity extends Activity {

    protected static final String TAG = MainActivity.class.getSimpleName();

    private AlertDialog dialog;

    AudioMeter meter;

    Slider pitchSlider;
    Slider speedSlider;
    Slider metalSlider;
    Slider volumeSlider;
    
    View presetDialog;
    View shareDialog;
    EditText nameEdit;

    CheckedTextView echoToggle;
    CheckedTextView chorusToggle;

    private Handler handler = new Handler();

    RecordingSession recorder = new RecordingSession();
    /**
     * True between startRecording and stopRecording; while it is set, slider and toggle changes do
     * not trigger a replay.
     */
    boolean recording = false;
    /**
     * Set only when a recording stops with recordFile non-null; it gates playback and the share
     * panel.
     */
    boolean hasRecording = false;
    /**
     * Temporary file of the latest take, deleted and replaced at each new recording;
     * buildProcessedSource reopens the same path itself rather than reading this field.
     */
    File recordFile = null;

    SoundEffects soundEffects;

    private AudioPlayer player;
    private View adView;
    
    /**
     * Guards the one-time filling of the preset list.
     */
    boolean presetsLoaded = false;

    /**
     * When non-null, its effect replaces the four slider stages in buildProcessedSource; releasing
     * a slider while not recording sets it back to null.
     */
    VoicePreset selectedPreset = null;

    /**
     * Kept so onPause can dismiss the ringtone name dialog if it is still open.
     */
    AlertDialog nameDialog = null;

    /**
     * Flips the echo toggle and replays right away so the change is heard. During a recording it
     * does not replay; the new state takes effect on the replay that stopRecording starts.
     */
    static void toggleEcho(MainActivity activity) {
        activity.soundEffects.play(SoundEffect.CLICK);
        activity.setToggleState(activity.echoToggle, !activity.echoToggle.isChecked());
        if (!activity.recording) {
            activity.startPlayback();
        }
    }

    /**
     * Renders the processed chain into a new WAV file under the public ringtones folder and
     * registers it in the MediaStore; when no recording file exists the source is null and nothing
     * happens.
     */
    static void saveRingtone(MainActivity activity, String title) {
        SampleSource source = activity.buildProcessedSource();
        if (source != null) {
            String ringtonesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)
                    .getAbsolutePath();
            String appName = activity.getString(R.string.app_name);
            // A unique name with the app name as prefix keeps earlier ringtones from being
            // overwritten.
            File file = FileUtils.createUniqueFile(ringtonesDir, appName + "_", ".wav");
            WavWriter writer = new WavWriter(source, file);
            try {
                writer.write();
            } catch (IOException ex) {
                Logger.error(TAG, "IO Error while saving " + ex);
                Toast.makeText(activity, "IO Error while saving", Toast.LENGTH_LONG).show();
                // Returning here skips the MediaStore insert, so a failed write is never
                // registered as a ringtone.
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
            values.put(MediaStore.Audio.AudioColumns.ARTIST, appName);
            // Flagged as ringtone, notification and alarm but not music, so it is listed among
            // those sounds rather than as music.
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            activity.getContentResolver().insert(contentUri, values);
            Toast.makeText(activity, R.string.ringtone_saved, Toast.LENGTH_SHORT).show();
        }
    }

    static void onSliderChanged(MainActivity activity, boolean changing) {
        // Replay with the new settings once the user lets go of a slider.
        if (!changing && !activity.recording) {
            // A manual slider change replaces any chosen preset, since buildProcessedSource
            // ignores the sliders while a preset is set.
            activity.selectedPreset = null;
            activity.startPlayback();
        }
    }

    /**
     * Same flow as toggleEcho, for the chorus toggle.
     */
    static void toggleChorus(MainActivity activity) {
        activity.soundEffects.play(SoundEffect.CLICK);
        activity.setToggleState(activity.chorusToggle, !activity.chorusToggle.isChecked());
        if (!activity.recording) {
            activity.startPlayback();
        }
    }

    /**
     * Stops any recording, which also starts its replay, then slides the preset panel in. The
     * share panel is hidden first so only one panel shows at a time.
     */
    static void showPresetDialog(MainActivity activity) {
        activity.stopRecording();
        // The preset list is filled on first use only.
        if (!activity.presetsLoaded) {
            activity.presetsLoaded = true;
            LayoutInflater inflater = LayoutInflater.from(activity);
            ViewGroup presetList = activity.findViewById(R.id.presets_list);
            // One text item per VoicePreset, in declaration order; each item's view id is its
            // preset's ordinal and all items share presetClickListener.
            for (VoicePreset preset : VoicePreset.values()) {
                TextView item = (TextView) inflater.inflate(R.layout.presets_item, null);
                item.setText(preset.resId);
                item.setId(preset.ordinal());
                item.setOnClickListener(activity.presetClickListener);
                presetList.addView(item);
            }
        }
        activity.hideShareDialog();
        activity.presetDialog.setVisibility(View.VISIBLE);
        // The panel starts one screen width to the right and moves to its laid-out position over
        // 300 ms.
        TranslateAnimation anim = new TranslateAnimation(activity.getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
        anim.setDuration(300);
        activity.presetDialog.startAnimation(anim);
    }

    static void showShareDialog(MainActivity activity) {
        activity.stopRecording();
        activity.hidePresetDialog();
        // Without a finished recording there is nothing to share, so the panel stays hidden.
        if (activity.hasRecording) {
            activity.shareDialog.setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(activity.getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
            anim.setDuration(300);
            activity.shareDialog.startAnimation(anim);
        }
    }

    /**
     * Builds a fresh OK/Cancel dialog with a name field each time. SaveNameDialogListener receives
     * the activity, and nameEdit is pointed at this dialog's field.
     */
    static void showRingtoneNameDialog(MainActivity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.file_name, null);
            if (view != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.name_dialog_title).setView(view)
                        .setPositiveButton(android.R.string.ok, new SaveNameDialogListener(activity))
                        .setNegativeButton(android.R.string.cancel, null);
                activity.nameDialog = builder.create();
                activity.nameDialog.setOnDismissListener(new DialogDismissListener(activity));
                activity.nameEdit = view.findViewById(R.id.name_edit);
                activity.nameDialog.show();
            }
        }
    }

    /**
     * Writes the processed recording to a fixed file named after the app in the app's external
     * files folder, replacing the previous export. It then hands the file to a send chooser as an
     * audio/wav attachment.
     */
    static void shareByEmail(MainActivity activity) {
        activity.hideShareDialog();
        File externalFilesDir = activity.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the user is told
        // and nothing is written.
        if (externalFilesDir == null) {
            Toast.makeText(activity, R.string.error_sdcard_not_availalbe, Toast.LENGTH_LONG).show();
        } else {
            String appName = activity.getString(R.string.app_name);
            String path = externalFilesDir.getAbsolutePath() + "/" + appName + ".wav";
            File file = new File(path);
            WavWriter writer = new WavWriter(activity.buildProcessedSource(), file);
            try {
                writer.write();
            } catch (IOException ex) {
                Logger.error(TAG, "IO Error while saving " + ex);
                Toast.makeText(activity, "IO Error while saving", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/wav");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Sound attached");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Attached is a sound file I made with Change My Voice for Android");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            activity.startActivity(Intent.createChooser(intent, "Send..."));
        }
    }

    /**
     * Releases playback and closes both panels. If not already recording, it deletes the previous
     * take and starts a new one into record.tmp in the app's external files folder.
     */
    static void startRecording(MainActivity activity) {
        activity.releasePlayer();
        activity.hidePresetDialog();
        activity.hideShareDialog();
        if (!activity.recording) {
            activity.meter.setOn(true);
            if (activity.recordFile != null) {
                activity.recordFile.delete();
            }
            // Cleared first so playback and sharing stay off until this take is stopped.
            activity.hasRecording = false;
            activity.recordFile = new File(activity.getExternalFilesDir(null), "record.tmp");

            RecordingSession session = activity.recorder;
            File file = activity.recordFile;
            // The session moves from created or stopped, to prepared, to recording. Prepare opens
            // a buffered data stream on the file and starts the recording thread. A failed open
            // leaves the state unchanged, so the start step below logs instead of starting.
            if (session.state != RecordingState.created && session.state != RecordingState.stopped) {
                Logger.error("vendor.PcmAudioRecorder", "prepare called when state is " + session.state);
            } else {
                try {
                    session.output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    session.thread = new PcmRecordingThread(session);
                    session.thread.start();
                    session.state = RecordingState.prepared;
                } catch (FileNotFoundException ex) {
                    Logger.error("vendor.PcmAudioRecorder",
                            "Exception on opening file " + file.getAbsolutePath(), ex);
                }
            }

            if (session.state != RecordingState.prepared) {
                Logger.error("vendor.PcmAudioRecorder", "start called when state is " + session.state);
            } else {
                // Recording is switched on through the flag of the thread already started at
                // prepare.
                session.thread.recording = true;
                session.state = RecordingState.recording;
            }
            // The activity marks itself recording and starts the level meter even when the session
            // checks above logged an error.
            activity.recording = true;
            activity.getRecordButton().setImageResource(R.drawable.record_on);
            activity.startMeterUpdates();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets every control to its neutral value and wires each one to a listener that calls back
        // into this activity. It also starts the crash reporting and ad libraries and may open the
        // rate-app screen.
        super.onCreate(savedInstanceState);
        AppBootstrapper.initialize(this);
        Crashlytics.start(this);

        setContentView(R.layout.main_activity);

        meter = findViewById(R.id.meter);

        pitchSlider = findViewById(R.id.pitch);
        // 0.5 is the neutral center for pitch, speed and volume: buildProcessedSource adds no
        // stage for a slider at exactly 0.5.
        pitchSlider.setValue(0.5f);
        pitchSlider.setOnSliderChangeListener(new PitchSliderListener(this));

        speedSlider = findViewById(R.id.speed);
        speedSlider.setValue(0.5f);
        speedSlider.setOnSliderChangeListener(new SpeedSliderListener(this));

        metalSlider = findViewById(R.id.metal);
        // The metal effect is off at 0, unlike the centered sliders.
        metalSlider.setValue(0f);
        metalSlider.setOnSliderChangeListener(new MetalSliderListener(this));

        volumeSlider = findViewById(R.id.volume);
        volumeSlider.setValue(0.5f);
        volumeSlider.setOnSliderChangeListener(new VolumeSliderListener(this));

        echoToggle = findViewById(R.id.echo);
        setToggleState(echoToggle, false);
        echoToggle.setOnClickListener(new EchoClickListener(this));

        chorusToggle = findViewById(R.id.chorus);
        setToggleState(chorusToggle, false);
        chorusToggle.setOnClickListener(new ChorusClickListener(this));

        presetDialog = findViewById(R.id.preset_dialog);
        shareDialog = findViewById(R.id.share_dialog);

        findViewById(R.id.preset).setOnClickListener(new ShowPresetsClickListener(this));

        findViewById(R.id.preset_close).setOnClickListener(new ClosePresetsClickListener(this));

        findViewById(R.id.share).setOnClickListener(new ShowShareClickListener(this));
        findViewById(R.id.share_close).setOnClickListener(new CloseShareClickListener(this));
        findViewById(R.id.share_ringtone).setOnClickListener(new RingtoneClickListener(this));

        findViewById(R.id.share_email).setOnClickListener(new EmailClickListener(this));

        findViewById(R.id.record).setOnClickListener(new RecordToggleClickListener(this));
        
        findViewById(R.id.stop).setOnClickListener(new StopAndResetClickListener(this));

        findViewById(R.id.play).setOnClickListener(new PlaybackClickListener(this));

        soundEffects = SoundEffects.getInstance(this);
        
        adView = AdViews.create(this);
        AppBrain.init(this);
        
        RateAppPrompt ratePrompt = new RateAppPrompt();
        Intent rateIntent;
        // Without Google Play services there is no rating prompt at all.
        if (!GooglePlayServices.isAvailable(this)) {
            Logger.info(RateAppPrompt.TAG, "No google play services available");
            rateIntent = null;
        } else {
            ratePrompt.launchesBeforeFirstPrompt = 4;
            ratePrompt.daysBetweenPrompts = 1;
            ratePrompt.launchesBetweenPrompts = 3;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean showRate;
            if (prefs.getBoolean("dont_show_rate", false)) {
                showRate = false;
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                // The launch counter grows by one on every launch that reaches this point and is
                // committed before the decision. For example, with no earlier prompt the fourth
                // launch is the first to show it. After a prompt, showing it again needs a count
                // of at least 3 and more than a day since that prompt.
                long launchCount = prefs.getLong("rate_launch_count_since_last_prompt", 0L) + 1L;
                editor.putLong("rate_launch_count_since_last_prompt", launchCount);
                editor.commit();
                long lastPromptTime = prefs.getLong("rate_time_last_prompt", 0L);
                if (lastPromptTime == 0L) {
                    // Never prompted yet: wait for enough launches.
                    showRate = launchCount >= ratePrompt.launchesBeforeFirstPrompt;
                } else if (launchCount < ratePrompt.launchesBetweenPrompts) {
                    showRate = false;
                } else {
                    // With daysBetweenPrompts = 1, the prompt shows only once more than 24 hours
                    // have passed since the last one.
                    showRate = lastPromptTime + ratePrompt.daysBetweenPrompts * DateUtils.DAY_IN_MILLIS < System.currentTimeMillis();
                }
            }
            if (showRate) {
                rateIntent = new Intent(this, RateAppDialogActivity.class);
            } else {
                rateIntent = null;
            }
        }
        if (rateIntent != null) {
          startActivity(rateIntent);
        }
    }

    @Override
    protected void onPause() {
        AdViews.pause(adView);
        // Leaving the screen ends any recording and stops playback; the replay that stopRecording
        // starts is released right after by releasePlayer.
        stopRecording();
        releasePlayer();
        if (nameDialog != null) {
            nameDialog.dismiss();
            nameDialog = null;
        }

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.tracker.activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        Analytics.tracker.activityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdViews.resume(adView);
    }

  @Override
    public void onDestroy() {
        super.onDestroy();
        AdViews.destroy(adView);
    }

    @Override
    public void onBackPressed() {
        ExitAdMediator.showExitAd(this);
        super.onBackPressed();
    }
    
    // Nothing is saved.
    @Override
    protected void onSaveInstanceState(Bundle b) {
    }

    final ImageView getRecordButton() {
        return findViewById(R.id.record);
    }

    /**
     * Ends a recording in progress and replays it with the current settings; when not recording it
     * only hides the panels.
     */
    final void stopRecording() {
        hidePresetDialog();
        hideShareDialog();

        if (recording) {
            meter.setOn(false);
            getRecordButton().setImageResource(R.drawable.record_off);

            RecordingSession session = recorder;
            // A stopped session is left alone. Otherwise the thread is told to stop through its
            // flags, and the session is marked stopped, ready for the next prepare.
            if (session.state != RecordingState.stopped) {
                if (session.state != RecordingState.recording
                        && session.state != RecordingState.prepared) {
                    Logger.error("vendor.PcmAudioRecorder", "stop called when state is " + session.state);
                } else {
                    PcmRecordingThread thread = session.thread;
                    thread.recording = false;
                    thread.stopRequested = true;
                    session.state = RecordingState.stopped;
                }
            }
            // recording is cleared before startPlayback, so that method's own stopRecording call
            // finds nothing to stop and does not recurse.
            recording = false;
            if (recordFile != null) {
                hasRecording = true;
            } else {
                hasRecording = false;
            }
            startPlayback();
        }
    }

    /**
     * Schedules the first meter update 40 ms ahead on this activity's handler.
     */
    final void startMeterUpdates() {
        handler.postDelayed(meterRunnable, 40);
    }

    /**
     * Stops the current player, then resets and detaches its source. Afterwards player is null, so
     * a second call does nothing.
     */
    final void releasePlayer() {
        if (player != null) {
            player.stop();
            if (player.source != null) {
                player.source.reset();
                player.source = null;
            }
            player = null;
        }
    }

    /**
     * Replaces any current playback with a fresh chain over the recorded file; with no finished
     * recording it only stops and hides things.
     */
    final void startPlayback() {
        stopRecording();
        releasePlayer();
        hidePresetDialog();
        hideShareDialog();

        if (hasRecording) {
            // Raise a near-silent media volume so playback can be heard.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Only a music volume of 0 or 1 is raised, to half the stream maximum, with the system
            // volume UI shown; for example a maximum of 15 gives 7.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 1) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                             audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                                             AudioManager.FLAG_SHOW_UI);
            }

            SampleSource source = buildProcessedSource();

            if (source != null) {
                player = new AudioPlayer(source);
                // The playback thread is started only when the player holds a source.
                if (player.source != null) {
                    player.thread = new PlaybackThread(player);
                    player.thread.start();
                }
            }
        }
    }

    /**
     * Rebuilds the effect chain from scratch on each call, wrapping the file source stage by stage
     * so each wrapper reads from the one before. Returns null when record.tmp does not exist.
     */
    SampleSource buildProcessedSource() {
        File recordFile = new File(getExternalFilesDir(null), "record.tmp");
        if (!recordFile.exists()) {
            return null;
        }

        SampleSource source = new PcmFileSource(recordFile);

        // A preset replaces all four slider stages; echo and chorus below still apply on top of
        // either.
        if (selectedPreset != null) {
            source = VoiceEffect.applyPreset(selectedPreset.effect, source);
        } else {
            // Each slider adds its stage only when moved off its neutral value, so untouched
            // sliders leave the signal unprocessed.
            float v = pitchSlider.getValue();
            if (v != 0.5f) {
                source = new TempoAdjustedSource(source, MathUtil.valueToFactor(v, 1));
            }

            v = speedSlider.getValue();
            if (v != 0.5f) {
                source = new PitchAdjustedSource(source, MathUtil.valueToFactor(v, 2));
            }

            v = metalSlider.getValue();
            if (v != 0.0f) {
                // All four vibrato parameters are mapped from the 0..1 slider value onto fixed
                // ranges, so they rise together: delay from 2 to 20, freq from 6 to 36, depth from
                // 0.3 to 1.4 and feedback from 0.5 to 0.9.
                float delay = MathUtil.map(0, 1, v, 2, 20);
                float freq = MathUtil.map(0, 1, v, 6, 36);
                float depth = MathUtil.map(0, 1, v, .3f, 1.4f);
                float feedback = MathUtil.map(0, 1, v, 0.5f, 0.9f);
                source = new VibratoStage(source, delay, freq, depth, feedback);
            }

            v = volumeSlider.getValue();
            if (v != 0.5f) {
                source = new GainStage(source, MathUtil.valueToFactor(v, 2));
            }
        }

        // Echo splits the signal three ways. Output 0 stays dry, and outputs 1 and 2 are delayed
        // by 300 and 600 and mixed together. That echo mix then joins the dry signal with weights
        // 1 and 0.5.
        if (echoToggle.isChecked()) {
            SplitterHub splitter = new SplitterHub(source, 3);
            DelayStage echo1 = new DelayStage(splitter.outputs[1], 300);
            DelayStage echo2 = new DelayStage(splitter.outputs[2], 600);
            CrossfadeStage crossfadeStage = new CrossfadeStage(echo1, echo2);
            CrossfadeStage crossfadeStage2 = new CrossfadeStage(splitter.outputs[0], crossfadeStage, 1f, .5f);
            source = crossfadeStage2;
        }

        // Chorus comes after echo, so it processes the echoed signal. One copy goes through a
        // stutter stage and a 50 delay and is mixed back with the direct copy at 0.7 and 0.6.
        if (chorusToggle.isChecked()) {
            SplitterHub splitter = new SplitterHub(source, 2);
            StutterStage stutter = new StutterStage(splitter.outputs[1]);
            DelayStage chorus = new DelayStage(stutter, 50);
            CrossfadeStage crossfadeStage = new CrossfadeStage(splitter.outputs[0], chorus, .7f, .6f);
            source = crossfadeStage;
        }

        return source;
    }

    /**
     * Keeps the checked state and its look in step. A checked toggle gets the highlight color and
     * a glow of radius 5; an unchecked one gets the plain color and no shadow.
     */
    final void setToggleState(CheckedTextView t, boolean checked) {
        t.setChecked(checked);
        if (checked) {
            t.setTextColor(getResources().getColor(R.color.toggle_button_text_checked));
            t.setShadowLayer(5, 0, 0, getResources().getColor(R.color.toggle_button_text_checked_glow));
        } else {
            t.setTextColor(getResources().getColor(R.color.toggle_button_text));
            t.setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * Does nothing if the panel is already gone; otherwise hides it and plays a 300 ms slide one
     * screen width to the right.
     */
    final void hidePresetDialog() {
        if (presetDialog.getVisibility() != View.GONE) {
            presetDialog.setVisibility(View.GONE);

            TranslateAnimation anim = new TranslateAnimation(0, getResources().getDisplayMetrics().widthPixels, 0, 0);
            anim.setDuration(300);
            presetDialog.startAnimation(anim);
        }
    }

    /**
     * Same as hidePresetDialog, for the share panel.
     */
    final void hideShareDialog() {
        if (shareDialog.getVisibility() != View.GONE) {
            shareDialog.setVisibility(View.GONE);

            TranslateAnimation anim = new TranslateAnimation(0, getResources().getDisplayMetrics().widthPixels, 0, 0);
            anim.setDuration(300);
            shareDialog.startAnimation(anim);
        }
    }
    
    /**
     * Initialized with the other fields before onCreate runs, so both objects hold this activity
     * from construction.
     */
    Runnable meterRunnable = new AmplitudeUpdater(this);
    View.OnClickListener presetClickListener = new PresetClickListener(this);
}
