package tasks;

import android.content.Context;
import android.os.AsyncTask;

import helpers.MediaPaths;
import model.ColorScreenItem;

/**
 * Stores a colour screen item's picture or video as the call screen's colour screen, the way
 * UrlColorTask stores a URL's.
 */
public class ColorScreenTask extends AsyncTask<ColorScreenItem, Integer, Void> {

    public interface Callback {
        void onProgress(Integer progress);

        void onComplete();
    }

    private final Context context;
    private final Callback callback;
    private final String imageType;

    public ColorScreenTask(Context context, Callback callback, String imageType, String answerType, String declineType) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.imageType = imageType;
    }

    @Override
    protected Void doInBackground(ColorScreenItem... items) {
        UrlColorTask.store(context, MediaPaths.resolvePath(items[0].getName()), imageType, this::publishProgress);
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
