/*
 * Part of the ad SDK stand-in (com.pesonal.adsdk, not published): the answers of its app config.
 */
package callbacks;

import org.json.JSONObject;

public interface AppConfigListener {

    void onReload();

    void onRedirect(String url);

    void onSuccess();

    void onUpdate(String data);

    void onExtraData(JSONObject extraData);
}
