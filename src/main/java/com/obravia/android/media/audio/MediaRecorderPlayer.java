/*
 * Wraps one MediaRecorder and one MediaPlayer so a single audio file can be recorded from the
 * microphone, then played, paused, resumed and scrubbed with an optional SeekBar. mCurrentState
 * tracks the combined mode, and mRecorderState tracks separately whether the recorder runs; the
 * public methods check and move these before touching the media objects. Recording and playback
 * both start one shared background poller that computes progress, moves the seek bar on the UI
 * thread and notifies the progress listener, and a recording that reaches its length limit is
 * stopped from there. destroy must be the last call, since it releases both media objects.
 */
package com.obravia.android.media.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.widget.SeekBar;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaRecorderPlayer implements MediaRecorder.OnInfoListener {
    private String TAG = "obravia_media";
    /**
     * Milliseconds the poller sleeps after each published update, about 33 updates a second.
     */
    private static final int mediaPollerSleep = 30;
    private State mCurrentState = State.IDLE;
    private RecorderState mRecorderState = RecorderState.IDLE;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * Recording limit in milliseconds, used as the total duration and progress denominator while
     * recording.
     */
    private int msMaxLength = 0;
    private SeekBar mSeek;
    /**
     * True while the user drags the seek bar; the poller then publishes nothing, and bar changes
     * become player seeks.
     */
    private boolean mHideUpdateSeekBar = false;
    private int mOldProgress = -1;
    /**
     * Wall-clock start of the current recording in epoch milliseconds, from which elapsed
     * recording time is derived.
     */
    private long mStartRecord;
    private Activity mAct;
    /**
     * File most recently recorded to or loaded; startPlaying reloads it when the state is IDLE.
     */
    private File mPlayFile;
    /**
     * Duration captured at load, reported as the total once playback has ended and the state has
     * fallen back to IDLE.
     */
    private long mPlayerTotalDurationComplete = 0;


    public enum State {
        IDLE, RECORDING, PLAYING, PLAY_READY, PAUSED
    }

    public enum Error {
        FILE_NOT_FOUND, IO
    }

    /**
     * Flag behind isRecording, set to RECORDING only after the recorder has started and back to
     * IDLE by stopRecording or loadAudioFile.
     */
    private enum RecorderState {
        IDLE, RECORDING
    }
    /**
     * Single poller, created on first use and reused; also the monitor it waits on while neither
     * recording nor playing.
     */
    private Thread mPollThread;
    private ProgressUpdateListener mProgressUpdateListener;
    private RecordStateListener mRecordStateListener;
    private MediaPlayer.OnSeekCompleteListener mSeekCompletedListener;
    private MediaPlayer.OnCompletionListener mOnCompleteListener;
    private ErrorListener mErrorListener;

    /**
     * Player position in milliseconds where resumePlaying restarts; set by pausing and by dragging
     * the seek bar.
     */
    private int mPausePosition = 0;

    /**
     * Creates a recorder and a player bound to the given activity.
     */
    public MediaRecorderPlayer(Activity pAct) {
        mAct = pAct;
        mRecorder = new MediaRecorder();
        mPlayer = new MediaPlayer();
        loadListeners();
    }

    /**
     * The player callbacks read the listener fields when they fire, so later setter calls still
     * take effect; the recorder's stop handlers are registered here too.
     */
    private void loadListeners() {
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                fireOnSeekCompleteListener(mediaPlayer);
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only running playback drops to IDLE and fires the completion callback here.
                if (mCurrentState==State.PLAYING) {
                    mCurrentState = State.IDLE;
                    fireCompletedListener(mediaPlayer);
                }
            }
        });

        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                stopRecording();
            }
        });

        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                stopRecording();
            }
        });
    }

    public State getState() {
        return mCurrentState;
    }

    public void destroy() {
        // stopRecording runs even when idle because it logs the exception that stopping an
        // unstarted recorder raises, then resets.
        if (isPlaying()) stopPlaying();
        stopRecording();
        // ends the poll thread before the player and recorder are released
        if (mPollThread != null) mPollThread.interrupt();

        // Both objects are unusable after release, so no other method may be called on this
        // instance afterwards.
        mPlayer.release();
        mRecorder.release();

        mRecordStateListener = null;
        mSeekCompletedListener = null;
        mOnCompleteListener = null;
        mProgressUpdateListener = null;
        mErrorListener = null;
    }

    /**
     * Starts a new recording.
     */
    public Boolean startRecording(int pOutputFromat, @NonNull String pPlayFilePath, int pMaxLengthMS) {
        // Any running playback or recording is stopped first, which normally leaves the state IDLE
        // so the check below passes.
        if (isPlaying()) stopPlaying();
        if (isRecording()) stopRecording();
        //Recording not availible in current state
        if (!(mCurrentState == State.PLAY_READY || mCurrentState == State.IDLE || mCurrentState == State.PAUSED)){
            ServiceProvider.get(LoggingService.class).log(TAG, "Can't record, not idle: " + mCurrentState.name());
            return false;
        }
        msMaxLength = pMaxLengthMS;
        // reset returns the recorder to its initial state; the setters must keep this order,
        // source before format, format before output file and encoder, all before prepare.
        mRecorder.reset();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(pOutputFromat);
        mRecorder.setOutputFile(pPlayFilePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOnInfoListener(this);

        try {
            // The limit is in milliseconds; the poller also stops the recording once elapsed
            // wall-clock time reaches it.
            mRecorder.setMaxDuration(pMaxLengthMS);
            mRecorder.prepare();
            // Remembered so a later startPlaying can load the freshly recorded file.
            mPlayFile = new File(pPlayFilePath);

            mRecorder.start();
            mOldProgress = -1;
            mStartRecord = System.currentTimeMillis();
            mRecorderState = RecorderState.RECORDING;
            mCurrentState = State.RECORDING;
            if (mSeek != null) mSeek.setProgress(0);
            startTracking();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Registered by startRecording in place of the listener from loadListeners; its body is empty,
     * so info events are not acted on here and the length limit is enforced by the poller.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    /**
     * Replaces any listener already set on pBar.
     */
    public void setSeekBar(@NonNull SeekBar pBar) {
        mSeek = pBar;
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made while the user touches the bar cause a seek; the poller does
                // not publish during that window.
                if (mHideUpdateSeekBar) {
                    // Milliseconds per step times the step: a 10000 ms file on a bar with max 100
                    // gives 100 ms per step, so progress 42 seeks to 4200 ms; the integer division
                    // runs first.
                    int seekMs = (mPlayer.getDuration()/mSeek.getMax()) * seekBar.getProgress();
                    mPlayer.seekTo(seekMs);
                    // Saved so resumePlaying continues from the dragged position when paused.
                    mPausePosition = seekMs;

                    fireProgressUpdatedListener(getProgress(), getCurrentDurationMs(), getTotalDurationMs());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //Hide update
                mHideUpdateSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHideUpdateSeekBar = false;

            }
        });
    }

    public Boolean loadAudioFile (File pPlayFile, int pStreamType) {

        if (pPlayFile != null && pPlayFile.exists()) {
            if (isPlaying()) stopPlaying();
            // The player is given the file's descriptor, so closing the stream at the end of this
            // block does not stop playback.
            try (FileInputStream fis = new FileInputStream(pPlayFile)) {
                mPlayer.reset();
                mPlayer.setDataSource(fis.getFD());
                mPlayer.setAudioStreamType(pStreamType);
                mPlayer.prepare();
                mPlayFile = pPlayFile;
                mCurrentState=State.PLAY_READY;
                mRecorderState = RecorderState.IDLE;
                // Stored so getTotalDurationMs can still report it after playback ends and the
                // state returns to IDLE.
                mPlayerTotalDurationComplete = mPlayer.getDuration();
                return true;
            } catch (FileNotFoundException e) {
                ServiceProvider.get(LoggingService.class).log(TAG, e.getMessage());
                fireErrorListener(Error.FILE_NOT_FOUND);
            } catch (IOException e) {
                ServiceProvider.get(LoggingService.class).log(TAG, e.getMessage());
                fireErrorListener(Error.IO);
            }
        }
        // A null or missing file, or a load error, leaves both states IDLE and returns false; only
        // the two caught errors notify the error listener.
        mRecorderState = RecorderState.IDLE;
        mCurrentState = State.IDLE;
        return false;
    }

    /**
     * Elapsed milliseconds: player position while playing or paused, wall-clock time since start
     * while recording, otherwise 0.
     */
    public long getCurrentDurationMs () {
        return isPlaying() ? mPlayer.getCurrentPosition()
                : isRecording() ? (System.currentTimeMillis() - mStartRecord)
                : isPaused() ? mPlayer.getCurrentPosition()
                : 0;
    }

    /**
     * Ceiling for progress: while recording it is the limit, not the recorded length, so a 60000
     * ms limit reports 60000 from the first moment; in IDLE it falls back to the duration saved at
     * the last load.
     */
    public long getTotalDurationMs () {
        return isPlaying() ? mPlayer.getDuration()
                : isRecording() ? msMaxLength
                : mCurrentState==State.PLAY_READY ? mPlayer.getDuration()
                : isPaused() ? mPlayer.getDuration()
                : mPlayerTotalDurationComplete;
    }

    /**
     * Moves to IDLE rather than PLAY_READY, so the next startPlaying reloads the file from
     * mPlayFile.
     */
    public void stopPlaying () {
        mPlayer.stop();
        mCurrentState = State.IDLE;
    }

    public void pausePlaying () {
        mPlayer.pause();
        // Read after pausing so resumePlaying seeks back to exactly this position.
        mPausePosition = mPlayer.getCurrentPosition();
        mCurrentState=State.PAUSED;
    }

    public void resumePlaying () {
        mPlayer.seekTo(mPausePosition);
        mPlayer.start();
        mCurrentState=State.PLAYING;
        // Wakes the poller if it parked while paused.
        startTracking();
    }

    /**
     * Plays from the start: recording or playback is stopped, IDLE triggers a reload of mPlayFile,
     * and playback begins only if that reached PLAY_READY; from PAUSED nothing happens, as
     * resumePlaying handles that state.
     */
    public void startPlaying(int pStreamType) {
        if (isRecording()) stopRecording();
        if (isPlaying()) stopPlaying();
        if (mCurrentState == State.IDLE) {
            loadAudioFile(mPlayFile, pStreamType);
        }
        if (!isRecording() && mCurrentState==State.PLAY_READY) {
            mOldProgress = -1;
            if (mSeek != null) mSeek.setProgress(0);

            mPlayer.start();
            mCurrentState = State.PLAYING;
            startTracking();
        }
    }

    /**
     * Errors from stop, such as stopping a recorder that never started, are logged instead of
     * thrown and leave both states as they were; reset runs either way so the recorder can be
     * configured again.
     */
    public void stopRecording() {
        try {
            mRecorder.stop();
            mCurrentState = State.IDLE;
            mRecorderState = RecorderState.IDLE;
            ServiceProvider.get(LoggingService.class).log(TAG, "Stopped recording");

        } catch (Exception ex) {
            ServiceProvider.get(LoggingService.class).log(TAG, ex.getMessage());
        }

        mRecorder.reset();
    }

    /**
     * Asks the player directly, so it turns false as soon as playback completes, whatever
     * mCurrentState says.
     */
    public Boolean isPlaying() { return mPlayer.isPlaying(); }
    public Boolean isPaused() { return mCurrentState == State.PAUSED; }
    public Boolean isRecording() { return mRecorderState==RecorderState.RECORDING; }

    /**
     * The first call creates and starts the poller; later calls only wake it when it is parked in
     * wait and do nothing while it runs.
     */
    private void startTracking () {
        if (mPollThread==null) {
            mPollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends when the thread is interrupted, as destroy does, or when mAct
                    // is null.
                    while (mAct != null && !Thread.currentThread().isInterrupted()) {
                        final long currentDurationMs = getCurrentDurationMs();
                        final long totalDurationMs = getTotalDurationMs();
                        final int prg = getProgress();
                        // Nothing is published when there is nothing to show, while the user
                        // drags, or outside recording and playback; these iterations return to the
                        // loop test without sleeping.
                        if ((currentDurationMs == 0 && totalDurationMs == 0) || mHideUpdateSeekBar
                                || !(mCurrentState == State.RECORDING || mCurrentState == State.PLAYING)) {
                            continue;
                        }

                        // SeekBar must be changed on the UI thread, so the values are captured in
                        // finals first.
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bar only moves forward here; each start resets it with
                                // setProgress(0).
                                if (mSeek != null && prg > mSeek.getProgress()) {
                                    mSeek.setProgress(prg);
                                }

                            }
                        });

                        // Runs on the poller thread, so the progress listener and any stop of a
                        // finished recording happen off the UI thread.
                        fireProgressUpdatedListener(prg, currentDurationMs, totalDurationMs);

                        try {
                            Thread.sleep(mediaPollerSleep);
                        } catch (InterruptedException e) {
                            return;
                        }

                        // Park the poller until startTracking() wakes it up again
                        if (!(mCurrentState == State.RECORDING || mCurrentState == State.PLAYING)) {
                            try {
                                // Waits on the thread object itself, the same monitor
                                // startTracking notifies when recording or playback starts again.
                                synchronized (mPollThread) {
                                    mPollThread.wait();
                                }
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            });

            mPollThread.start();
        }
        else {
            synchronized(mPollThread) {
                // Only a poller in WAITING is notified; a running one needs no wake-up.
                if (mPollThread.getState() == Thread.State.WAITING) {
                    mPollThread.notifyAll();
                }
            }
        }
    }

    private void updateSeekBar() {
        if (mSeek != null) mSeek.setProgress(getProgress());
    }

    /**
     * Percent of current over total: 4200 ms into a 10000 ms file gives 42, and 15000 ms of a
     * 60000 ms recording limit gives 25; other states give 0.
     */
    private int getProgress() {
        int prg = 0;
        if (isPlaying()) {
            prg = (int) (((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration()) * 100);
        }
        else if (isRecording()) {
            prg = (int) (((float) getCurrentDurationMs() / (float) msMaxLength) * 100);
        }
        else if (isPaused()) {
            prg = (int) (((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration()) * 100);
        }
        return prg;
    }

    private void fireOnSeekCompleteListener(@NonNull MediaPlayer pPlayer) {
        if (mSeekCompletedListener!=null) mSeekCompletedListener.onSeekComplete(pPlayer);
    }

    private void fireCompletedListener(@NonNull MediaPlayer pPlayer) {
        if (mOnCompleteListener!=null) mOnCompleteListener.onCompletion(pPlayer);
    }

    private void fireErrorListener(@NonNull Error pError) {
        if (mErrorListener!=null) mErrorListener.onError(pError);
    }

    private void fireProgressUpdatedListener(int progress, long currentDurationMs, long totalDurationMs) {
        // Each update while recording checks the limit: once elapsed reaches the total, recording
        // stops and the completion listener fires with the player, not the recorder.
        if (currentDurationMs >= totalDurationMs && isRecording()) {
            stopRecording();
            fireCompletedListener(mPlayer);
        }
        if (mProgressUpdateListener!=null) {
            mProgressUpdateListener.onProgressUpdated(progress, currentDurationMs, totalDurationMs);
        }
    }

    public interface RecordStateListener {

    }

    public interface ProgressUpdateListener {
        public void onProgressUpdated(int progress, long currentDurationMs, long totalDurationMs);
    }

    public interface ErrorListener {
        public void onError (Error pError);
    }

    /**
     * Called by the forwarding listener from loadListeners; null clears it, since the fire methods
     * skip a null listener.
     */
    public void setSeekCompletedListener(MediaPlayer.OnSeekCompleteListener pSeekCompletedListener) {
        this.mSeekCompletedListener = pSeekCompletedListener;
    }

    public void setOnCompleteListener(MediaPlayer.OnCompletionListener pOnCompleteListener) {
        this.mOnCompleteListener = pOnCompleteListener;
    }

    public void setProgressUpdateListener (ProgressUpdateListener pProgressUpdateListener) {
        this.mProgressUpdateListener = pProgressUpdateListener;
    }

}
