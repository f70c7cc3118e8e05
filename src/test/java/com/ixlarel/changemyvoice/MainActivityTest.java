/*
 * Drives MainActivity under Robolectric with a fake microphone that fills every read with SAMPLE,
 * then checks recording, playback chains, presets, sharing and lifecycle by clicking the real
 * views. setUp installs the microphone source before the activity is built, and it counts reads so
 * tests can wait for real input rather than a fixed time. Helpers read private fields (player,
 * Slider.thumbX) by reflection and idle the main looper after each click, so work the click posted
 * has run before any assertion. tearDown stops any take and player a test left, so their threads
 * do not carry into the next test.
 */
package com.ixlarel.changemyvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.ads.lib.AdViews;
import com.ixneren.common.android.Analytics;
import com.ixneren.common.android.AppStringUtil;
import com.ixneren.common.android.CrashHandlers;
import com.ixneren.common.android.CrashReporter;
import com.ixneren.common.android.PackageAddedReceiver;
import com.ixneren.common.android.RemoteConfig;
import com.ixneren.common.android.StringUtilHolder;
import com.ixneren.common.android.UrlRemotePrefs;
import com.ixneren.common.android.audio.AudioPlayer;
import com.ixneren.common.android.audio.CrossfadeStage;
import com.ixneren.common.android.audio.GainStage;
import com.ixneren.common.android.audio.PcmFileSource;
import com.ixneren.common.android.audio.PcmRecordingThread;
import com.ixneren.common.android.audio.PitchAdjustedSource;
import com.ixneren.common.android.audio.SampleSource;
import com.ixneren.common.android.audio.Samples;
import com.ixneren.common.android.audio.TempoAdjustedSource;
import com.ixneren.common.android.audio.VibratoStage;
import com.ixneren.common.math.MathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The screen's jobs, run from the app's start: the Application from the manifest, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** What the test microphone gives: 0x1234, written big-endian as 0x12 0x34. */
    static final short SAMPLE = 0x1234;

    /**
     * Incremented on the recording thread and polled on the test thread, hence atomic.
     */
    private final AtomicInteger reads = new AtomicInteger();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Every requested slice is filled with SAMPLE and reported fully read, so each take holds
        // only that value and its bytes can be checked exactly.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, SAMPLE);
                reads.incrementAndGet();
                try {
                    // One millisecond per read keeps the recording thread from spinning and paces
                    // how fast reads grows. The interrupt flag is restored so whoever stops the
                    // thread can still see it.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // setup() runs create, start and resume, so the views exist and are laid out before any
        // test clicks them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        activity.stopRecording();
        activity.releasePlayer();
    }

    /**
     * Polls every 5 ms and fails after 10 s; it is for work on background threads, which idling
     * the main looper cannot advance.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper, such as view updates, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the microphone has been read a few more times. */
    private void waitForInput() throws InterruptedException {
        // Counting 20 reads from the current count, not from zero, keeps this valid for a second
        // take within one test.
        int start = reads.get();
        waitUntil(() -> reads.get() >= start + 20);
    }

    /** Records a take with the record button and waits until the recording thread has closed the file. */
    private File recordTake() throws Exception {
        click(R.id.record);
        // Captured while recording so the same thread can be joined after the stopping click.
        PcmRecordingThread thread = activity.recorder.thread;
        waitForInput();
        click(R.id.record);
        // The join is bounded, so a thread that never ends fails the assertion instead of hanging
        // the test.
        thread.join(5000);
        assertFalse(thread.isAlive());
        return new File(activity.getExternalFilesDir(null), "record.tmp");
    }

    /** The index of the sample at ms milliseconds. */
    private static int at(int ms) {
        // Multiplies before dividing so no fraction is lost; for example, at 8000 samples per
        // second, at(300) = 8000 * 300 / 1000 = 2400.
        return SampleSource.sampleRate * ms / 1000;
    }

    private AudioPlayer player() throws Exception {
        // The field is private; a null result is how tests see that no player exists.
        Field field = MainActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        return (AudioPlayer) field.get(activity);
    }

    private int latency(File take) {
        // A take's length in milliseconds; EffectChainTest shows one second of samples reports
        // 1000.
        return new PcmFileSource(take).getLatency();
    }

    private int recordButtonImage() {
        // Lets the record button's current image be compared with drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.record)).getDrawable()).getCreatedFromResId();
    }

    /** Drags the slider's handle to x and lets go, as a finger would. */
    private void drag(Slider slider, float x) throws Exception {
        // The down event starts at the handle's current x so the slider takes it as a grab of the
        // handle; the move and up then set and release the value at x, on the vertical centre.
        Field thumb = Slider.class.getDeclaredField("thumbX");
        thumb.setAccessible(true);
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, thumb.getInt(slider), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Checks that wav holds the whole take, unchanged, as little-endian 16-bit samples. */
    private void assertHoldsTake(File wav, File take) throws Exception {
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        // With "data" at byte 36, the samples start at byte 44.
        assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        // Expected data size is the take's milliseconds times the rate, divided by 1000, times 2
        // bytes per sample.
        assertEquals(latency(take) * SampleSource.sampleRate / 1000 * 2, bytes.length - 44);
        for (int i = 44; i < bytes.length; i += 2) {
            // Each pair must be 0x34 0x12, SAMPLE little-endian, showing the big-endian take bytes
            // were swapped on the way out.
            assertArrayEquals(new byte[] {0x34, 0x12}, new byte[] {bytes[i], bytes[i + 1]});
        }
    }

    @Test
    public void startSetsUpTheAppAndTheScreen() throws Exception {
        // The Application's start installs the tracker, string util, crash handler (also as the
        // default uncaught handler) and remote config backed by the default preferences, stores
        // version 1, and registers the package-added receiver.
        assertNotNull(Analytics.tracker);
        assertTrue(StringUtilHolder.get() instanceof AppStringUtil);
        assertTrue(CrashHandlers.handler instanceof CrashReporter);
        assertSame(CrashHandlers.handler, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(RemoteConfig.instance instanceof UrlRemotePrefs);
        assertSame(PreferenceManager.getDefaultSharedPreferences(activity), RemoteConfig.instance.preferences);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("firstInstalledVersion", -1));
        List<ShadowApplication.Wrapper> receivers = shadowOf(activity.getApplication()).getRegisteredReceivers();
        assertTrue(receivers.stream().anyMatch(r -> r.broadcastReceiver instanceof PackageAddedReceiver
                && r.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)));

        // A later start keeps the stored version and the installed crash handler.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("firstInstalledVersion", 7).commit();
        Thread.UncaughtExceptionHandler handler = CrashHandlers.handler;
        // Runs the Application's start a second time in the same process.
        activity.getApplication().onCreate();
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt("firstInstalledVersion", -1));
        assertSame(handler, CrashHandlers.handler);

        assertNotNull(activity.meter);
        // The middle value 0.5 maps to factor 1 (see MathUtilTest), so pitch, speed and volume
        // start unchanged and metal starts off.
        assertEquals(0.5f, activity.pitchSlider.getValue(), 0f);
        assertEquals(0.5f, activity.speedSlider.getValue(), 0f);
        assertEquals(0f, activity.metalSlider.getValue(), 0f);
        assertEquals(0.5f, activity.volumeSlider.getValue(), 0f);
        assertFalse(activity.echoToggle.isChecked());
        assertFalse(activity.chorusToggle.isChecked());
        assertEquals(View.GONE, activity.presetDialog.getVisibility());
        assertEquals(View.GONE, activity.shareDialog.getVisibility());
        assertEquals(R.drawable.record_off, recordButtonImage());
        // The click sound's id is set later than setup returns, so it is polled rather than
        // asserted at once.
        waitUntil(() -> activity.soundEffects.soundIds.get(SoundEffect.CLICK.ordinal()) > 0);
    }

    @Test
    public void recordWritesTheMicrophoneAndTheMeterFollowsItsPeak() throws Exception {
        click(R.id.record);
        assertTrue(activity.recording);
        assertEquals(R.drawable.record_on, recordButtonImage());
        PcmRecordingThread thread = activity.recorder.thread;
        waitForInput();
        // Advancing the looper clock 40 ms lets the meter's timed update run; it shows the peak
        // over full scale, 0x1234 / 32767 ≈ 0.142.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(SAMPLE / 32767f, activity.meter.getValue(), 1e-4f);

        click(R.id.record);
        assertFalse(activity.recording);
        // Ending a take drops the meter to zero.
        assertEquals(0f, activity.meter.getValue(), 0f);
        assertEquals(R.drawable.record_off, recordButtonImage());
        // Ending a take starts playing it at once.
        assertNotNull(player().thread);
        thread.join(5000);
        byte[] take = Files.readAllBytes(new File(activity.getExternalFilesDir(null), "record.tmp").toPath());
        assertTrue(take.length > 0);
        // The take file is 16-bit samples written high byte first, so its length is even and each
        // pair is 0x12 0x34.
        assertEquals(0, take.length % 2);
        for (int i = 0; i < take.length; i += 2) {
            assertArrayEquals(new byte[] {0x12, 0x34}, new byte[] {take[i], take[i + 1]});
        }

        // A second take, ended by the stop button, replaces the first.
        click(R.id.record);
        thread = activity.recorder.thread;
        assertTrue(activity.recording);
        waitForInput();
        // The stop button ends recording as the record button does.
        click(R.id.stop);
        assertFalse(activity.recording);
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void playPlaysTheTakeThroughTheChosenChain() throws Exception {
        // With no take there is nothing to play, so no player is made.
        click(R.id.play);
        assertNull(player());

        File take = recordTake();
        click(R.id.play);
        AudioPlayer player = player();
        assertNotNull(player.thread);
        // With every effect off, the chain is the bare file source and keeps the take's length.
        assertTrue(player.source instanceof PcmFileSource);
        assertEquals(latency(take), player.source.getLatency());

        activity.echoToggle.performClick();
        // The echo toggle rebuilds the chain and replays within the click itself, as no looper
        // idling comes first.
        assertTrue(player().source instanceof CrossfadeStage);
    }

    @Test
    public void stopEndsPlayback() throws Exception {
        recordTake();
        click(R.id.play);
        AudioPlayer player = player();
        Thread playback = player.thread;
        click(R.id.stop);
        // Stop drops the activity's player and clears the old player's thread and source; the
        // playback thread then ends within 5 s.
        assertNull(player());
        assertNull(player.thread);
        assertNull(player.source);
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void slidersReshapeTheTakeAndDropThePreset() throws Exception {
        File take = recordTake();
        int length = latency(take);
        // With every slider at its default, no stage is added.
        assertTrue(activity.buildProcessedSource() instanceof PcmFileSource);
        // A preset is set first so the test can see that a drag clears it.
        activity.selectedPreset = VoicePreset.ROBOT;

        drag(activity.pitchSlider, activity.pitchSlider.getWidth());
        assertNull(activity.selectedPreset);
        // Pitch uses range 1, so value 1 gives factor 1 + 1 = 2; TempoAdjustedSource at 2 halves
        // the length, hence length / 2.
        assertEquals(1f, activity.pitchSlider.getValue(), 0f);
        SampleSource source = player().source;
        assertTrue(source instanceof TempoAdjustedSource);
        assertEquals(length / 2, source.getLatency());

        drag(activity.speedSlider, 0);
        source = player().source;
        assertTrue(source instanceof PitchAdjustedSource);
        // Speed uses range 2, so value 0 gives factor 1 / 3; PitchAdjustedSource lengthens by the
        // inverse, (length / 2) * 3, within 1 ms of rounding, and it becomes the outermost stage.
        assertEquals((int) ((length / 2) * 3f), source.getLatency(), 1);

        drag(activity.metalSlider, activity.metalSlider.getWidth() / 2f);
        assertTrue(activity.metalSlider.getValue() > 0);
        // Any metal value above zero adds a VibratoStage as the outermost stage.
        assertTrue(player().source instanceof VibratoStage);

        drag(activity.volumeSlider, activity.volumeSlider.getWidth());
        // A volume away from the middle adds a GainStage as the outermost stage.
        assertTrue(player().source instanceof GainStage);
    }

    @Test
    public void echoAndChorusToggleAndReplay() throws Exception {
        recordTake();
        waitUntil(() -> activity.soundEffects.soundIds.get(SoundEffect.CLICK.ordinal()) > 0);
        // Clears the sounds already played so the next check sees only the toggle's click.
        shadowOf(activity.soundEffects.soundPool).clearPlayed();

        click(R.id.echo);
        assertTrue(activity.echoToggle.isChecked());
        assertEquals(activity.getColor(R.color.toggle_button_text_checked), activity.echoToggle.getCurrentTextColor());
        // A checked toggle gets the checked text color and a shadow radius of 5; unchecked returns
        // to the plain color and 0.
        assertEquals(5f, activity.echoToggle.getShadowRadius(), 0f);
        assertTrue(shadowOf(activity.soundEffects.soundPool).wasResourcePlayed(R.raw.click));
        assertTrue(player().source instanceof CrossfadeStage);
        // The take, then with the copy 300 ms later at 0.7 x 0.5, then also the one 600 ms later at 0.3 x 0.5.
        short[] out = Samples.drain(activity.buildProcessedSource());
        // Reading one sample either side of each boundary avoids the boundary sample: 1 before, 1
        // + 0.35 = 1.35 after 300 ms, and 1.35 + 0.15 = 1.5 after 600 ms, with a little slack for
        // rounding.
        assertEquals(SAMPLE, out[at(300) - 1], 1);
        assertEquals(SAMPLE * 1.35, out[at(300) + 1], 2);
        assertEquals(SAMPLE * 1.5, out[at(600) + 1], 2);

        click(R.id.echo);
        assertFalse(activity.echoToggle.isChecked());
        assertEquals(activity.getColor(R.color.toggle_button_text), activity.echoToggle.getCurrentTextColor());
        assertEquals(0f, activity.echoToggle.getShadowRadius(), 0f);
        // With echo off again, the chain falls back to the bare file source.
        assertTrue(player().source instanceof PcmFileSource);

        click(R.id.chorus);
        assertTrue(activity.chorusToggle.isChecked());
        assertTrue(player().source instanceof CrossfadeStage);
        // The take at 0.7, then with its stuttered copy 50 ms later at 0.6.
        out = Samples.drain(activity.buildProcessedSource());
        assertEquals(SAMPLE * 0.7, out[at(50) - 1], 1);
        // 0.7 for the take plus 0.6 for the copy gives 1.3 once the copy starts.
        assertEquals(SAMPLE * 1.3, out[at(50) + 1], 2);

        // While recording, a toggle changes but does not replay.
        click(R.id.record);
        click(R.id.chorus);
        assertFalse(activity.chorusToggle.isChecked());
        assertTrue(activity.recording);
        // Starting to record ended playback, and the toggle did not start it again.
        assertNull(player());
    }

    @Test
    public void presetPanelListsThePresetsAndPlaysThePickedOne() throws Exception {
        click(R.id.record);
        waitForInput();
        // Opening the preset panel while recording ends the take; the thread is joined before its
        // file is read.
        click(R.id.preset);
        assertFalse(activity.recording);
        activity.recorder.thread.join(5000);
        File take = new File(activity.getExternalFilesDir(null), "record.tmp");
        assertEquals(View.VISIBLE, activity.presetDialog.getVisibility());
        ViewGroup list = activity.findViewById(R.id.presets_list);
        // One row per VoicePreset in declaration order, so a row's index is its preset's ordinal,
        // as the click below relies on.
        assertEquals(12, list.getChildCount());
        assertEquals("Original", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Megaphone", ((TextView) list.getChildAt(11)).getText().toString());

        click(R.id.preset_close);
        assertEquals(View.GONE, activity.presetDialog.getVisibility());

        click(R.id.preset);
        // Reopening the panel does not add the rows a second time.
        assertEquals(12, list.getChildCount());
        list.getChildAt(VoicePreset.CHIPMUNK.ordinal()).performClick();
        assertEquals(VoicePreset.CHIPMUNK, activity.selectedPreset);
        assertEquals(View.GONE, activity.presetDialog.getVisibility());
        // Picking a preset moves each slider to scaleRatio of its factor: pitch 2 at range 1 gives
        // 1, and the speed factor 1 gives 0.5, so only the tempo stage is added and it halves the
        // length.
        assertEquals(MathUtil.scaleRatio(2f, 1f), activity.pitchSlider.getValue(), 1e-6f);
        assertEquals(0.5f, activity.speedSlider.getValue(), 1e-6f);
        SampleSource source = player().source;
        assertTrue(source instanceof TempoAdjustedSource);
        assertEquals(latency(take) / 2, source.getLatency());
    }

    @Test
    public void sharePanelOpensOnlyWithATake() throws Exception {
        click(R.id.share);
        // Without a take, share does not open its panel.
        assertEquals(View.GONE, activity.shareDialog.getVisibility());

        recordTake();
        click(R.id.share);
        assertEquals(View.VISIBLE, activity.shareDialog.getVisibility());
        click(R.id.share_close);
        assertEquals(View.GONE, activity.shareDialog.getVisibility());
    }

    /**
     * Opens the name prompt through the share panel, types the name into activity.nameEdit and
     * confirms; idling then runs the save work the confirm posted.
     */
    private AlertDialog askForName(String name) {
        click(R.id.share);
        click(R.id.share_ringtone);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        activity.nameEdit.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void saveAsRingtoneWritesAndRegistersANamedFile() throws Exception {
        File take = recordTake();
        File ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

        AlertDialog dialog = askForName("My tone");
        assertFalse(dialog.isShowing());
        // Confirming also clears the activity's references to the prompt and its edit field.
        assertNull(activity.nameDialog);
        assertNull(activity.nameEdit);
        // Saved files are numbered from 1 in the public ringtones folder.
        File saved = new File(ringtones, "Voice Changer_1.wav");
        assertHoldsTake(saved, take);
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // The registered row points at the written file, takes the typed name as title, and is
        // marked ringtone, notification and alarm but not music.
        assertEquals(saved.getAbsolutePath(), values.getAsString("_data"));
        assertEquals("My tone", values.getAsString("title"));
        assertTrue(values.getAsBoolean("is_ringtone"));
        assertTrue(values.getAsBoolean("is_notification"));
        assertTrue(values.getAsBoolean("is_alarm"));
        assertFalse(values.getAsBoolean("is_music"));
        assertEquals("Ringtone saved", ShadowToast.getTextOfLatestToast());

        askForName("Second");
        assertTrue(new File(ringtones, "Voice Changer_2.wav").exists());

        askForName("");
        assertFalse(new File(ringtones, "Voice Changer_3.wav").exists());
        // An empty name writes no file and adds no row, so the count stays at 2.
        assertEquals(2, resolver.getInsertStatements().size());

        click(R.id.share);
        click(R.id.share_ringtone);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pausing with the prompt open dismisses it and clears the field.
        controller.pause();
        assertFalse(dialog.isShowing());
        assertNull(activity.nameDialog);
    }

    @Test
    public void shareByEmailSendsTheProcessedTake() throws Exception {
        File take = recordTake();
        click(R.id.share);
        click(R.id.share_email);
        // The processed take is written to the app's own files folder and offered through a
        // chooser around ACTION_SEND, with the file's URI as the stream.
        File sent = new File(activity.getExternalFilesDir(null), "Voice Changer.wav");
        assertHoldsTake(sent, take);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(sent), send.getParcelableExtra(Intent.EXTRA_STREAM));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        click(R.id.share_email);
        // When external storage is not mounted, a toast is shown instead and no activity is
        // started.
        assertEquals("External storage is not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pauseStopsTheTakeAndTheLifecycleReachesTrackerAndAdView() throws Exception {
        // AdViews.state and the logged lines show the lifecycle calls reaching the ad view and the
        // tracker.
        assertEquals("resumed", AdViews.state);
        assertTrue(AppServicesTest.logged("Analytics", "start MainActivity"));
        recordTake();
        // A take is recorded, then a second recording is started, so pausing has both a recording
        // and its effect on playback to end.
        click(R.id.record);
        controller.pause();
        assertFalse(activity.recording);
        assertNull(player());
        assertEquals("paused", AdViews.state);
        controller.stop();
        assertTrue(AppServicesTest.logged("Analytics", "stop MainActivity"));
        controller.destroy();
        assertEquals("destroyed", AdViews.state);
    }
}
