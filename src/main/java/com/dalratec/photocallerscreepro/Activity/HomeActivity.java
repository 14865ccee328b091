/*
 * Runs the app's home menu, where each tile opens another screen after an interstitial ad. Every
 * tile handler builds its Intent first and then passes the ad manager a lambda that calls a small
 * start helper. The screen therefore opens only when the ad manager runs that lambda. The shortcut
 * tile first checks whether the launcher can pin shortcuts. If it can, a dialog with a native ad
 * offers to pin a dial pad shortcut; if it cannot, a toast is shown.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

import java.util.List;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

public class HomeActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used as the Context for every navigation Intent, so it is
     * non-null by the time any tile can be clicked.
     */
    private Activity hostActivity;
    /**
     * Filled in onCreate by findViewById, so each of these ids must be an ImageView in
     * activity_home for the assignment to succeed.
     */
    ImageView dialpadIcon, contactIcon, settingIcon, changePhotoIcon, changeThemeIcon, fontStyleIcon, shortcutIcon;

    /**
     * Builds a plain Dialog from the sheet layout, which is inflated without a parent. Both
     * buttons get the dialog itself so their handlers can dismiss it.
     */
    private void showShortcutDialog() {
        final Dialog bottomSheetDialog = new Dialog(this);
        final View sheetView = LayoutInflater.from(this).inflate(R.layout.dialog_short_cut_sheet, null);
        // Fills the native ad slot inside the sheet before the dialog is shown, using index 0 of
        // the primary, fallback and last fallback id arrays.
        AdManager.getInstance(this).showNativeAd(sheetView.findViewById(R.id.native_container), AdManager.nativeIds[0], AdManager.nativeFallbackIds[0], AdManager.nativeLastFallbackIds[0]);
        bottomSheetDialog.setContentView(sheetView);
        sheetView.findViewById(R.id.button_cancel).setOnClickListener((view) -> onDialogCancel(bottomSheetDialog, view));
        sheetView.findViewById(R.id.button_add_shortcut).setOnClickListener((view) -> addShortcut(bottomSheetDialog, view));
        bottomSheetDialog.show();
    }

    private static void onDialogCancel(Dialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Dismisses the dialog first and then asks the launcher to pin a shortcut with the fixed id
     * "#1", so repeated requests always refer to that one id.
     */
    private void addShortcut(Dialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        // The shortcut Intent must carry an action, hence ACTION_MAIN. The extras "type" = "sort"
        // and "duplicate" = false reach DialpadActivity when the shortcut is tapped. The last
        // argument null means no callback is asked for when pinning succeeds.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), new ShortcutInfoCompat.Builder(this, "#1").
                setIntent(new Intent(getApplicationContext(), DialpadActivity.class).putExtra("type", "sort").setAction(Intent.ACTION_MAIN).
                        putExtra("duplicate", false)).setShortLabel("DialPad").setIcon(IconCompat.createWithResource(this, R.drawable.icon)).build(), null);
        // The toast is shown right after the request is sent; on API 26 and later the user still
        // confirms the pin in a system prompt.
        Toast.makeText(this, "Shortcut Added", Toast.LENGTH_LONG).show();
    }

    /**
     * Reports whether the current launcher can take a pinned shortcut, choosing the check by API
     * level.
     */
    public boolean isShortcutSupported(Context con) {
        //using shortcutmanager to check if shortcut is supported or not
        //here we set api level 26 as it is introduced in api level 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the answer comes straight from the platform ShortcutManager.
            ShortcutManager shortcutManager = con.getSystemService(ShortcutManager.class);
            return shortcutManager.isRequestPinShortcutSupported();
        }
        //for api level lower than 26 we cant use shortcutmanager
        else {
            //check the launcher's install-shortcut permission
            final String INSTALL_SHORTCUT_PERMISSION = "com.android.launcher.permission.INSTALL_SHORTCUT";
            // Checks whether this app itself holds the launcher's install-shortcut permission;
            // without it there is no need to query receivers.
            int PERMISSION_STATUS = ContextCompat.checkSelfPermission(con, INSTALL_SHORTCUT_PERMISSION);
            //if no permission then return false
            if (PERMISSION_STATUS != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            // otherwise check if that particular query intent resolution is zero or not
            Intent shortcutQueryIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // if the intent returned empty list or 0 resolve intent then returns false
            // otherwise returns true;
            List<ResolveInfo> receivers = con.getPackageManager().queryBroadcastReceivers(shortcutQueryIntent, 0);
            // The first iteration returns true in both branches, so a non-empty receiver list
            // always gives true and an empty list falls through to false.
            for (ResolveInfo resolveInfo : receivers) {
                //only the first receiver found is looked at
                if (TextUtils.isEmpty(resolveInfo.activityInfo.permission)) {
                    return true;
                }
                INSTALL_SHORTCUT_PERMISSION.equals(resolveInfo.activityInfo.permission);
                return true;
            }
            return false;
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Like the other start helpers, this one just launches the Intent its click handler built; it
     * runs from inside the ad manager's lambda.
     */
    private void startDialpad(Intent intent) {
        startActivity(intent);
    }

    /**
     * Follows the same pattern as every tile: build the Intent, then let the interstitial call
     * decide when startChangeFont runs. The empty string and interstitialCount are passed on to
     * the ad manager unchanged.
     */
    private void onFontStyleClick(View view) {
        Intent intent = new Intent(hostActivity, ChangeFontActivity.class);
        AdManager.getInstance(this).showInterstitialAd(this, () -> {
            startChangeFont(intent);
        }, "", AdManager.interstitialCount);
    }

    private void startSetting(Intent intent) {
        startActivity(intent);
    }

    private void onSettingClick(View view) {
        Intent intent = new Intent(hostActivity, SettingActivity.class);
        AdManager.getInstance(this).showInterstitialAd(this, () -> {
            startSetting(intent);
        }, "", AdManager.interstitialCount);
    }

    /**
     * Only opens the pin dialog when isShortcutSupported says yes; otherwise it shows a short
     * toast and does nothing else.
     */
    private void onShortcutClick(View view) {
        if (isShortcutSupported(this)) {
            showShortcutDialog();
        } else {
            Toast.makeText(this, "launcher does not support short cut icon", Toast.LENGTH_SHORT).show();
        }
    }

    private void onDialpadClick(View view) {
        Intent intent = new Intent(hostActivity, DialpadActivity.class);
        AdManager.getInstance(this).showInterstitialAd(this, () -> {
            startDialpad(intent);
        }, "", AdManager.interstitialCount);
    }

    private void startContacts(Intent intent) {
        startActivity(intent);
    }

    private void onContactClick(View view) {
        Intent intent = new Intent(hostActivity, ContactsActivity.class);
        AdManager.getInstance(this).showInterstitialAd(this, () -> {
            startContacts(intent);
        }, "", AdManager.interstitialCount);
    }

    private void startChangeBackground(Intent intent) {
        startActivity(intent);
    }

    private void onChangeBackgroundClick(View view) {
        Intent intent = new Intent(hostActivity, ChangeBackgroundActivity.class);
        AdManager.getInstance(this).showInterstitialAd(this, () -> {
            startChangeBackground(intent);
        }, "", AdManager.interstitialCount);
    }

    private void startChangeTheme(Intent intent) {
        startActivity(intent);
    }

    private void onChangeThemeClick(View view) {
        Intent intent = new Intent(hostActivity, ChangeThemeActivity.class);
        AdManager.getInstance(this).showInterstitialAd(this, () -> {
            startChangeTheme(intent);
        }, "", AdManager.interstitialCount);
    }

    private void startChangeFont(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostActivity must be set before any listener below can fire, because the click handlers
        // build their Intents with it.
        setContentView(R.layout.activity_home);
        hostActivity = this;
        // The home screen's own native ad slot uses the same index 0 ids as the shortcut dialog.
        AdManager.getInstance(this).showNativeAd(this.findViewById(R.id.native_container), AdManager.nativeIds[0], AdManager.nativeFallbackIds[0], AdManager.nativeLastFallbackIds[0]);
        (findViewById(R.id.back)).setOnClickListener((view) -> {
            onBackClick(view);
        });

        // Looks up all seven tiles before any listener is attached; a missing id would give null
        // and fail at the setOnClickListener call that follows.
        dialpadIcon = findViewById(R.id.ivdialpad);
        contactIcon = findViewById(R.id.ivcontact);
        settingIcon = findViewById(R.id.ivsetting);
        changePhotoIcon = findViewById(R.id.lyt_changephoto);
        changeThemeIcon = findViewById(R.id.lyt_changetheme);
        fontStyleIcon = findViewById(R.id.lyt_fontstyle);
        shortcutIcon = findViewById(R.id.create_shortcut);

        // Each tile is wired to its own handler; the back button above simply goes through
        // onBackPressed.
        dialpadIcon.setOnClickListener((view) -> {
            onDialpadClick(view);
        });
        contactIcon.setOnClickListener((view) -> {
            onContactClick(view);
        });
        changePhotoIcon.setOnClickListener((view) -> {
            onChangeBackgroundClick(view);
        });
        changeThemeIcon.setOnClickListener((view) -> {
            onChangeThemeClick(view);
        });
        fontStyleIcon.setOnClickListener((view) -> {
            onFontStyleClick(view);
        });
        settingIcon.setOnClickListener((view) -> {
            onSettingClick(view);
        });
        shortcutIcon.setOnClickListener((view) -> {
            onShortcutClick(view);
        });
    }
}
