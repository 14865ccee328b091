package tasks;

import android.content.Context;

import helpers.MediaPaths;
import model.ColorScreenItem;

/**
 * Stores a colour screen item's picture or video as the call screen's colour screen: a UrlColorTask
 * on the item's media.
 */
public class ColorScreenTask {

    public interface Callback extends UrlColorTask.Callback {
    }

    private final UrlColorTask task;

    public ColorScreenTask(Context context, Callback callback, String imageType, String answerType, String declineType) {
        this.task = new UrlColorTask(context, callback, imageType, answerType, declineType);
    }

    public void execute(ColorScreenItem item) {
        task.execute(MediaPaths.resolvePath(item.getName()));
    }
}
