package call;

import android.content.Context;
import android.telecom.Call;

import java.io.File;

import contacts.ContactHelper;

/**
 * The call the system gave utility.CallService, and the colour screen files the call screen shows.
 */
public class CallManager {
    public static Call currentCall;

    /**
     * The file the set-as tasks store under type; it does not exist until one has run. The same
     * colour screen serves every contact.
     */
    public static File getContactMediaFile(Context context, ContactHelper.ContactInfo info, String type) {
        return new File(context.getFilesDir(), "colorscreen_" + type);
    }
}
