/*
 * Checks the audio helpers against Robolectric's audio service, and a combined recorder and player
 * driven by state changes and a polling thread. Recording stops at a maximum duration and reports
 * completion. Playback reports progress as a percentage of the total length, follows seek bar
 * drags and returns to idle at the end. Events arrive from the polling thread, so they are waited
 * for with a timeout. The last test checks that destroy releases the player and stops polling.
 */
package com.obravia.android.media.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Listeners may fire on the polling thread while the test thread reads, so a list that
     * tolerates concurrent access is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Polls up to 200 times at 10 ms, about two seconds, then fails with the events seen so far.
     */
    private void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(10);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void audioUtilsSwitchesTheSpeakerAndSetsTheVolume() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Turning the speaker on also applies the requested audio mode.
        AudioUtils.setSpeakerOn(app, true, AudioManager.MODE_IN_COMMUNICATION);
        assertTrue(AudioUtils.isSpeakerOn(app));
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        audio.setMode(AudioManager.MODE_NORMAL);
        // With MODE_IN_CALL the mode is left as it was (normal), unlike with
        // MODE_IN_COMMUNICATION.
        AudioUtils.setSpeakerOn(app, true, AudioManager.MODE_IN_CALL);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        // Setting 4 and then raising one step reads back as 5.
        AudioUtils.setVolume(app, AudioManager.STREAM_MUSIC, 4);
        AudioUtils.adjustVolume(app, AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        assertEquals(5, AudioUtils.getVolume(app, AudioManager.STREAM_MUSIC));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                AudioUtils.getMaxStreamVolume(app, AudioManager.STREAM_MUSIC));
    }

    @Test
    public void recordsUpToTheMaximumTimeThenPlaysItBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBar seekBar = new SeekBar(activity);
        // One object both records and plays. Its seek bar, completion listener and progress
        // listener feed the events list.
        MediaRecorderPlayer player = new MediaRecorderPlayer(activity);
        player.setSeekBar(seekBar);
        player.setOnCompleteListener(mediaPlayer -> events.add("complete"));
        player.setProgressUpdateListener((progress, current, total) -> events.add(progress + "% of " + total));
        File file = new File(activity.getCacheDir(), "message.3gp");

        // Recording is capped at 150 ms, so completion should arrive on its own soon after.
        assertTrue(player.startRecording(MediaRecorder.OutputFormat.THREE_GPP, file.getPath(), 150));
        // The private recorder is read by reflection to check the path and maximum duration it was
        // given.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(player, "mRecorder"));
        assertEquals(file.getPath(), recorder.getOutputPath());
        assertEquals(150, recorder.getMaxDuration());
        assertEquals(MediaRecorderPlayer.State.RECORDING, player.getState());
        // Completion is reported once the maximum duration is reached, and recording has stopped
        // by then.
        awaitEvent("complete");
        assertFalse(player.isRecording());
        shadowOf(Looper.getMainLooper()).idle();
        // At the end of recording the seek bar is set to full, 100.
        assertEquals(100, seekBar.getProgress());

        // what the recorder wrote; Robolectric's recorder writes nothing
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // Any source is reported as 1000 ms long with no preparation delay, so percentages map
        // directly to milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        events.clear();
        player.startPlaying(AudioManager.STREAM_MUSIC);
        assertEquals(MediaRecorderPlayer.State.PLAYING, player.getState());
        // Advancing 400 ms of playback gives 40% of 1000, and the seek bar follows at 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        awaitEvent("40% of 1000");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, seekBar.getProgress());

        player.pausePlaying();
        assertEquals(MediaRecorderPlayer.State.PAUSED, player.getState());
        // A drag is simulated through the listener the player installed: start tracking, move to
        // 70, stop tracking.
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(70);
        seeking.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        // 70% of 1000 ms is 700 ms, so releasing the bar seeks the paused player there.
        assertEquals(700, player.getCurrentDurationMs());

        player.resumePlaying();
        // From 700 ms, 300 ms more reaches the end, which reports completion and returns to idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(events.contains("complete"));
        assertEquals(MediaRecorderPlayer.State.IDLE, player.getState());

        events.clear();
        player.startPlaying(AudioManager.STREAM_MUSIC);
        // A fresh start reports 0% first, and stopping at once returns to idle.
        awaitEvent("0% of 1000");
        player.stopPlaying();
        assertFalse(player.isPlaying());
        assertEquals(MediaRecorderPlayer.State.IDLE, player.getState());
    }

    @Test
    public void recordsOverPlaybackWithoutASeekBarAndDestroyEndsPolling() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With ASSERT behaviour, any call the player makes in a wrong state fails the test. So
        // destroy on a never-used instance must release cleanly and end in END.
        MediaRecorderPlayer unused = new MediaRecorderPlayer(activity);
        MediaPlayer unusedPlayer = ReflectionHelpers.getField(unused, "mPlayer");
        shadowOf(unusedPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        unused.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unusedPlayer).getState());

        File file = new File(activity.getCacheDir(), "message.3gp");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaRecorderPlayer player = new MediaRecorderPlayer(activity);
        assertTrue(player.loadAudioFile(file, AudioManager.STREAM_MUSIC));
        player.startPlaying(AudioManager.STREAM_MUSIC);
        // Starting to record while playing stops playback first and switches the state to
        // recording.
        assertTrue(player.startRecording(MediaRecorder.OutputFormat.THREE_GPP, file.getPath(), 5000));
        assertFalse(player.isPlaying());
        assertEquals(MediaRecorderPlayer.State.RECORDING, player.getState());

        // The polling thread is grabbed before destroy so the test can check that it ends within
        // one second.
        Thread poller = ReflectionHelpers.getField(player, "mPollThread");
        player.destroy();
        poller.join(1000);
        assertFalse(poller.isAlive());
    }
}
