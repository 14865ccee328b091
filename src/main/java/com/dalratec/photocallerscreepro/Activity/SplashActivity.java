/*
 * Runs as the launch screen. If a network is active it calls the inherited loadAppConfig with the
 * app's version code and reacts to the listener callbacks. A success opens FirstpageActivity after
 * a short delay. A reload restarts this screen. A redirect or an update shows a dialog that cannot
 * be cancelled. Without a network, a dialog is shown whose OK button finishes the activity. The
 * install and update dialogs share one layout and differ only in their texts and in whether the
 * description is shown.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.ADS_SplashActivity;

import org.json.JSONObject;

import callbacks.AppConfigListener;

/**
 * loadAppConfig is not declared in this class and no static import supplies it, so it comes from
 * ADS_SplashActivity.
 */
public class SplashActivity extends ADS_SplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // Config is requested only when some network is active. Otherwise the only way on is the
        // dialog's OK, which finishes this activity without opening any other screen.
        if (isNetworkAvailable(SplashActivity.this)) {
            // The version code comes from getAppVersionCode, which sends 0 if the package lookup
            // fails.
            loadAppConfig(this, getAppVersionCode(), new AppConfigListener() {
                        @Override
                        public void onReload() {
                            Log.e("TAG", "onReload: ********************");
                            // Starts a fresh SplashActivity and finishes this one, so the network
                            // check and the config request run again from the start.
                            startActivity(new Intent(SplashActivity.this, SplashActivity.class));
                            finish();
                        }

                        @Override
                        public void onRedirect(String url) {
                            Log.e("my_log", "onRedirect: " + url);
                            // The splash stays under the dialog. This path never reaches
                            // openFirstPage.
                            showInstallDialog(url);
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("MAIN", "onSuccess:***************** ");
                            // onSuccess is the only callback that leads on to the first page.
                            proceedAfterDelay();
                        }

                        @Override
                        public void onUpdate(String data) {
                            Log.e("my_log", "onUpdate: " + data);
                            showUpdateDialog(data);
                        }

                        @Override
                        public void onExtraData(JSONObject extraData) {
                            // The extra data is only logged. Nothing else in this screen reads it.
                            Log.e("my_log", "ongetExtradata: " + extraData.toString());
                        }
                    }
            );
        } else {
            new AlertDialog.Builder(SplashActivity.this)
                    .setTitle("Internet Connection!!!")
                    .setMessage("please start internet connection.")
                    .setPositiveButton("OK", (dialog, which) -> closeApp(dialog, which))
                    .show();
        }
    }

    /**
     * Finishing here means Back from the first page does not return to the splash.
     */
    private void openFirstPage() {
        startActivity(new Intent(SplashActivity.this, FirstpageActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void closeApp(DialogInterface dialog, int which) {
        finish();
    }

    public static boolean isNetworkAvailable(Activity activity) {
        // Any non-null active network counts as available, even if it does not reach the internet.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Returns the installed package's versionCode, or 0 when NameNotFoundException is thrown.
     */
    public int getAppVersionCode() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A Handler built with no arguments binds to the calling thread's Looper, so the first page
     * opens 100 ms later on that thread.
     */
    public void proceedAfterDelay() {
        new Handler().postDelayed(() -> openFirstPage(), 100);
    }

    /**
     * If no installed app handles the link, ActivityNotFoundException is caught and the tap does
     * nothing. The dialog stays open either way.
     */
    private void openUrl(String url, View view) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app available to open the link
        }
    }

    /**
     * The dialog is not cancellable, so Back and outside taps do not close it. Its button opens
     * the given link without dismissing it.
     */
    public void showInstallDialog(String data) {
        Dialog dialog = new Dialog(SplashActivity.this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(view);
        TextView actionButton = view.findViewById(R.id.update);
        TextView titleTv = view.findViewById(R.id.txt_title);

        TextView descriptionTv = view.findViewById(R.id.txt_decription);
        actionButton.setText("Install Now");

        titleTv.setText("Install our new app now and enjoy");
        descriptionTv.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");
        // The lambda captures data, so the link is fixed when the dialog is built.
        actionButton.setOnClickListener(vv -> openUrl(data, vv));
        dialog.create();
        dialog.show();
        Window window = dialog.getWindow();
        // Full width, content height. The transparent background leaves only the inflated
        // layout's own background visible.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Uses the same layout as the install dialog. It hides the description and opens the link with
     * inline code that matches openUrl.
     */
    public void showUpdateDialog(String data) {
        Dialog dialog = new Dialog(SplashActivity.this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(view);
        TextView actionButton = view.findViewById(R.id.update);
        TextView titleTv = view.findViewById(R.id.txt_title);

        TextView descriptionTv = view.findViewById(R.id.txt_decription);
        actionButton.setText("Update Now");
        titleTv.setText("Update our new app now and enjoy");
        descriptionTv.setText("");
        // GONE rather than just empty text, so the description takes no space in the layout.
        descriptionTv.setVisibility(View.GONE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse(data);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app available to open the link
                }

            }
        });
        dialog.create();
        dialog.show();
        // Same window setup as the install dialog: full width, content height, transparent
        // background.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
