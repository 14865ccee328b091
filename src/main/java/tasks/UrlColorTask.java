package tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import call.CallManager;
import helpers.MediaPaths;

/**
 * Stores the picture or video at a URL as the call screen's colour screen, under imageType. The
 * shipped screens have no button pictures to store under answerType and declineType.
 */
public class UrlColorTask extends AsyncTask<String, Integer, Void> {

    public interface Callback {
        void onComplete();

        void onProgress(Integer progress);
    }

    private final Context context;
    private final Callback callback;
    private final String imageType;

    public UrlColorTask(Context context, Callback callback, String imageType, String answerType, String declineType) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.imageType = imageType;
    }

    /**
     * Copies the media into the file CallManager.getContactMediaFile gives for imageType, reporting
     * the percent copied.
     */
    @Override
    protected Void doInBackground(String... urls) {
        try (InputStream in = MediaPaths.open(context, urls[0]);
             OutputStream out = new FileOutputStream(CallManager.getContactMediaFile(context, null, imageType))) {
            int total = Math.max(in.available(), 1);
            int copied = 0;
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                copied += n;
                publishProgress(Math.min(100, copied * 100 / total));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onComplete();
    }
}
