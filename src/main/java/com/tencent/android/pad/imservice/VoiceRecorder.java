/*
 * Holds one recorder and one player behind a lazily created singleton, each with its own listener.
 * startRecording writes an AMR-NB file under the external storage and reports OK_STARTED or
 * ERR_MEDIA_ERROR. A recording ends only when the next one starts or stop is called. Ending it
 * reports OK_STOPED and sets the length that getRecordTime returns, while getRecordFile keeps
 * naming that file. play releases any earlier player and reports to the listener given with it.
 * Completion, errors and stopPlayback each read that listener before releasing the player, because
 * releasing clears it.
 */
package com.tencent.android.pad.imservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.tencent.qplus.log.Logger;

import java.io.File;

/**
 * The one recorder and player of voice messages. Recording reports its states to the listener set
 * by setStateListener (the chat window); playback reports to the listener passed to play (the
 * message list). Voice files are kept on the SD card beside the received ones.
 */
public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";
    /**
     * Joined as a child of the external storage root, so the files go in the QQdownload folder
     * there.
     */
    private static final String recordDir = "/QQdownload";

    /**
     * OK_STARTED and OK_STOPED serve both recording and playback; ERR_MEDIA_ERROR means a failure
     * to start, or a player error.
     */
    public enum RecorderState {
        OK_STARTED, OK_STOPED, ERR_MEDIA_ERROR
    }

    /**
     * The recorder is passed back, so a listener can read getRecordFile and getRecordTime when a
     * recording stops.
     */
    public interface RecorderStateListener {
        void onStateChanged(VoiceRecorder recorder, RecorderState state);
    }

    private static VoiceRecorder instance;

    /**
     * Kept across recordings until it is replaced; unlike playListener, nothing here clears it.
     */
    private RecorderStateListener stateListener;
    /**
     * Null whenever no recording runs, which stopRecording takes to mean there is nothing to stop.
     */
    private MediaRecorder recorder;
    private File recordFile;
    /**
     * Elapsed realtime, so changes to the wall clock do not affect the measured length.
     */
    private long startTime;
    private int recordTime;

    private MediaPlayer player;
    /**
     * Cleared by every releasePlayer, so any code that reports after releasing must read it first.
     */
    private RecorderStateListener playListener;

    private VoiceRecorder() {
    }

    public static synchronized VoiceRecorder getInstance() {
        if (instance == null)
            instance = new VoiceRecorder();
        return instance;
    }

    public void setStateListener(RecorderStateListener listener) {
        stateListener = listener;
    }

    /**
     * Records from the microphone into a new AMR file; a recording already running is stopped
     * first.
     */
    public void startRecording() {
        // Stopping first reports OK_STOPED for the previous recording while recordFile still names
        // it, before the new file replaces it.
        stopRecording();
        File dir = new File(Environment.getExternalStorageDirectory(), recordDir);
        dir.mkdirs();
        // The millisecond timestamp keeps recordings started at different milliseconds from
        // overwriting each other.
        recordFile = new File(dir, "voice" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // Source, format, encoder and output file are set in this order before prepare, as
            // MediaRecorder requires.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Taken only after start succeeds, so the measured length excludes setup time.
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            Logger.e(TAG, "start recording failed", e);
            // Released and nulled, so a later stopRecording finds nothing to stop and sends no
            // OK_STOPED for a recording that never began.
            recorder.release();
            recorder = null;
            dispatchState(stateListener, RecorderState.ERR_MEDIA_ERROR);
            return;
        }
        dispatchState(stateListener, RecorderState.OK_STARTED);
    }

    private void stopRecording() {
        if (recorder == null)
            return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start leaves no valid file
            Logger.e(TAG, "stop recording failed", e);
        }
        // Release runs even when stop threw, so the recorder's resources are freed either way.
        recorder.release();
        recorder = null;
        // Example: a start at elapsed 10,000 ms and a stop at 13,700 ms give 3700 / 1000 = 3
        // seconds; a stop that failed still records a length.
        recordTime = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        dispatchState(stateListener, RecorderState.OK_STOPED);
    }

    /** The file of the last recording, kept after it stops (the listener sends it on OK_STOPED). */
    public File getRecordFile() {
        return recordFile;
    }

    /** The length of the last recording in whole seconds. */
    public int getRecordTime() {
        return recordTime;
    }

    /**
     * Plays the voice file at path. A clip already playing is dropped without a report, so the
     * list's state moves straight to the new clip.
     */
    public void play(String path, RecorderStateListener listener, Context context) {
        // releasePlayer clears playListener before the new listener is set, so no callback from
        // the old player can reach the old listener.
        releasePlayer();
        playListener = listener;
        player = new MediaPlayer();
        // A natural end goes through stopPlayback, so the listener gets OK_STOPED just as it does
        // on a manual stop.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Read before releasePlayer nulls it; otherwise the error could not be reported.
                RecorderStateListener l = playListener;
                releasePlayer();
                dispatchState(l, RecorderState.ERR_MEDIA_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            // The path is wrapped as a file Uri, so it must name a local file.
            player.setDataSource(context, Uri.fromFile(new File(path)));
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.e(TAG, "play failed: " + path, e);
            releasePlayer();
            // The parameter is used because releasePlayer has just cleared playListener.
            dispatchState(listener, RecorderState.ERR_MEDIA_ERROR);
            return;
        }
        dispatchState(listener, RecorderState.OK_STARTED);
    }

    public void stopPlayback() {
        if (player == null)
            return;
        // Captured before release for the same reason as in the error listener.
        RecorderStateListener l = playListener;
        releasePlayer();
        dispatchState(l, RecorderState.OK_STOPED);
    }

    /**
     * Ends whatever runs, recording and playback.
     */
    public void stop() {
        // Recording is stopped before playback; each reports OK_STOPED only if it was running.
        stopRecording();
        stopPlayback();
    }

    /**
     * With no player this only clears playListener; with one, it stops, releases and drops the
     * player.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
        playListener = null;
    }

    private void dispatchState(RecorderStateListener listener, RecorderState state) {
        // A null listener, such as the state listener before setStateListener is called, simply
        // drops the report.
        if (listener != null)
            listener.onStateChanged(this, state);
    }
}
