/*
 * Records microphone audio into a new 3GP file under the safeme folder on external storage while
 * the service lives: onCreate configures and starts the recorder, and onDestroy stops and releases
 * it.
 */
package com.calvenex.arunpasricha.safeme;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Records audio from the microphone into the safeme folder while it runs.
 */
public class RecorderService extends Service {
    private MediaRecorder recorder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        File f = new File(Environment.getExternalStorageDirectory() + "/safeme/");
        f.mkdirs();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // MediaRecorder needs its source, format, encoder and file set in this order before
        // prepare; the millisecond timestamp in the name gives each run its own file.
        recorder.setOutputFile(new File(f, "alert_" + System.currentTimeMillis() + ".3gp").getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the recorder is released and set to null so that onDestroy skips stop,
            // which would throw on a recorder that never started.
            recorder.release();
            recorder = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }
}
