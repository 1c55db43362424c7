package audio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into an AMR file in its directory, one recording at a time. filePath is
 * the file of the current or last recording; the listener hears when a recording has started.
 */
public class AudioRecorder {

    public interface RecordListener {
        void onRecordStart();
    }

    public static AudioRecorder instance = null;

    public final String dir;
    public RecordListener listener;
    public String filePath;
    public MediaRecorder mediaRecorder;

    public AudioRecorder(String dir) {
        this.dir = dir;
    }

    public static synchronized AudioRecorder getInstance(String dir) {
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new AudioRecorder(dir);
        }
        return instance;
    }

    public void start() throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        filePath = new File(folder, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(filePath);
        mediaRecorder.prepare();
        mediaRecorder.start();
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    public void stop() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio arrived: the file holds nothing usable
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
