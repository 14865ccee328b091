/*
 * Shows a full-screen call screen for the call stored in CallManager.currentCall. onCreate takes
 * the number from the call's handle, looks up the contact, fills in name, number and photo, and
 * paints the background. The background comes from the contact's media file, first decoded as an
 * image and otherwise played as a looping video, or from a default drawable. A Call.Callback
 * registered on the current call opens CallerDialogActivity with the name and number once the call
 * is destroyed, then finishes. onDestroy stops the keep-in-app service, disconnects the call
 * captured at creation and releases the player. The static retryCount is shared with the player's
 * error handler.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalratec.photocallerscreepro.R;
import com.dalratec.photocallerscreepro.utility.ServiceKeepInApp;
import com.pesonal.adsdk.AdManager;

import call.CallManager;

import java.io.File;
import java.io.IOException;

import contacts.ContactHelper;

public class InCallActivity extends AppCompatActivity {
    /**
     * Stays null when the call has no handle, because no lookup is made then; the show methods and
     * the media lookup all receive this value.
     */
    private ContactHelper.ContactInfo callerInfo;
    /**
     * Created in onCreate before updateCallCallback registers it, so registering never passes
     * null.
     */
    private Call.Callback callCallback;
    /**
     * Holds the call that was current when the screen opened, so onDestroy disconnects that call
     * even if CallManager.currentCall has since changed.
     */
    private Call call;
    /**
     * Non-null only while a video player exists; releasePlayer sets it back to null.
     */
    public MediaPlayer mediaPlayer;

    private LinearLayout callLayout;
    /**
     * Both default to "" and are sent as extras to CallerDialogActivity. name is only replaced
     * when the contact has a non-empty name.
     */
    String number = "";
    String name = "";

    /**
     * Removes any earlier registration of the same callback object from the current call before
     * adding it again. Both steps are skipped when there is no current call.
     */
    private void updateCallCallback() {
        if (CallManager.currentCall != null) {
            CallManager.currentCall.unregisterCallback(callCallback);
        }
        if (CallManager.currentCall != null) {
            CallManager.currentCall.registerCallback(callCallback);
        }
    }

    /**
     * Static, so it survives across player instances. onCreate resets it to 0 each time the screen
     * opens.
     */
    public static int retryCount = 0;

    /**
     * Post-increment, so it returns the old value; the error handler ignores the result and reads
     * retryCount afterwards.
     */
    static int incrementRetryCount() {
        return retryCount++;
    }


    /**
     * Hides the status and navigation bars and lays the content out behind them. Called from
     * onWindowFocusChanged so the bars hide again after the window regains focus.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Sets the name and makes the text visible only for a non-empty contact name; otherwise the
     * view keeps the visibility the layout gave it. The name is also stored for the caller dialog.
     */
    private void showCallerName(ContactHelper.ContactInfo callerInfo) {
        TextView nameText = findViewById(R.id.name_tv);
        if (callerInfo != null && callerInfo.name != null && !callerInfo.name.isEmpty()) {
            this.name = callerInfo.name;
            nameText.setText(callerInfo.name);
            nameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the contact photo only when one was found; otherwise the image view keeps its layout
     * visibility.
     */
    private void showCallerPhoto(ContactHelper.ContactInfo callerInfo) {
        ImageView ivProfilePic = findViewById(R.id.profile_pic_iv);
        if (callerInfo != null && callerInfo.photo != null) {
            ivProfilePic.setVisibility(View.VISIBLE);
            ivProfilePic.setImageBitmap(callerInfo.photo);
        }
    }

    private void showNumber(String number) {
        TextView numberText = findViewById(R.id.number_tv);
        numberText.setText(number);
    }


    /**
     * Hangs up whatever call is current when the first reject button is tapped. The null check
     * covers a call that CallManager has already cleared.
     */
    private static void endCall(View view) {
        if (CallManager.currentCall != null) {
            CallManager.currentCall.disconnect();
        }
    }

    /**
     * Answers as audio only, hides the answer/reject row and shows the separate reject button used
     * during the answered call.
     */
    private void answerCall(ImageView reject, View view) {
        CallManager.currentCall.answer(VideoProfile.STATE_AUDIO_ONLY);
        callLayout.setVisibility(View.GONE);
        reject.setVisibility(View.VISIBLE);
    }

    /**
     * Same action as endCall, bound to the reject button that appears after answering.
     */
    private static void rejectCall(View view) {
        if (CallManager.currentCall != null) {
            CallManager.currentCall.disconnect();
        }
    }

    /**
     * Drawing waits for surfaceCreated because the SurfaceView's width and height are only known
     * then. The default drawable is scaled to exactly that size, so its aspect ratio is not kept.
     * Nothing is redrawn in surfaceChanged.
     */
    public void showDefaultBackground() {
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getDrawable(R.drawable.defult)).getBitmap(), surfaceView.getWidth(), surfaceView.getHeight(), true);
                Canvas canvas = surfaceHolder.lockCanvas();
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
                surfaceHolder.unlockCanvasAndPost(canvas);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Decides how to show the file by first trying to decode it as a bitmap. A file that decodes
     * is drawn once as a still image; a file that does not decode is handed to a MediaPlayer that
     * shows it on the surface.
     */
    public void playVideo(File file) {
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
                // A null bitmap means the file is not a decodable image, so it is treated as a
                // video.
                if (bitmap == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDisplay(surfaceHolder);
                    try {
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        // Preparation is asynchronous. The listeners set just after this still
                        // take effect, because the prepared and error events are delivered later
                        // through the main looper.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener((mp) -> {
                            mp.setLooping(true);
                            mp.start();
                        });
                        // Counts errors against retryCount, which starts at 0. Errors 1 to 3
                        // release the player and rerun surfaceCreated; on the fourth error
                        // retryCount is 4, so the call is disconnected and the screen closes.
                        // Returning true marks the error as handled.
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            incrementRetryCount();
                            if (retryCount <= 3) {
                                releasePlayer();
                                surfaceCreated(surfaceHolder);
                                return true;
                            } else {
                                // Past three retries the call itself is ended before the player is
                                // released and the activity finishes.
                                CallManager.currentCall.disconnect();
                                releasePlayer();
                                finish();
                                return true;
                            }
                        });
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Stretches the decoded image to the surface's exact size and draws it once,
                    // the same way showDefaultBackground draws the default image.
                    bitmap = Bitmap.createScaledBitmap(bitmap, surfaceView.getWidth(), surfaceView.getHeight(), true);
                    Canvas canvas = surfaceHolder.lockCanvas();
                    canvas.drawBitmap(bitmap, 0, 0, new Paint());
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Stops the player only if it is playing, then releases it and sets the field to null, so a
     * second call does nothing. Used by the error retry path and by onDestroy.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_call);

        (AdManager.getInstance(this)).showBannerAd((ViewGroup) findViewById(R.id.banner_ad), AdManager.bannerIds[0], AdManager.bannerFallbackIds[0], AdManager.bannerLastFallbackIds[0]);

        callLayout = findViewById(R.id.linear_call);
        ImageView reject = findViewById(R.id.reject_call);
        ImageView answer = findViewById(R.id.answer_call);
        ImageView rejectAtAnswer = findViewById(R.id.reject);
        // Resets the shared static counter so errors from an earlier call screen do not count
        // against this one.
        retryCount = 0;
        // Starts the keep-in-app service with this activity's task id; onDestroy stops it.
        startService(new Intent(this, ServiceKeepInApp.class).putExtra("task_id", getTaskId()));
        call = CallManager.currentCall;
        if (CallManager.currentCall != null) {
            // The number is the handle's scheme-specific part, for example "tel:+15551234" gives
            // "+15551234". A withheld number has no handle, so the number stays "" and no contact
            // is looked up.
            if (CallManager.currentCall.getDetails().getHandle() != null) {
                this.number = CallManager.currentCall.getDetails().getHandle().getSchemeSpecificPart();
                callerInfo = ContactHelper.getContactInfo(getContentResolver(), number);
            }

            showNumber(number);
            showCallerName(callerInfo);
            showCallerPhoto(callerInfo);

            // The "image" key is passed as is. The returned file may hold an image or a video, and
            // playVideo tells them apart by decoding.
            File file = CallManager.getContactMediaFile(getApplicationContext(), callerInfo, "image");
            if (file != null && file.exists()) {
                playVideo(file);
            } else {
                // Set Default Background
                showDefaultBackground();
            }
        }

        // Only onCallDestroyed adds behaviour; onStateChanged just calls super.
        callCallback = new Call.Callback() {
            @Override
            public void onStateChanged(Call call, int state) {
                super.onStateChanged(call, state);
            }

            @Override
            public void onCallDestroyed(Call call) {
                super.onCallDestroyed(call);
                // Opens the caller dialog in a new task with SINGLE_TOP, carrying the name and
                // number gathered in onCreate. It then finishes, which runs onDestroy.
                Intent intent = new Intent(InCallActivity.this, CallerDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("name", name);
                intent.putExtra("number", number);
                InCallActivity.this.startActivity(intent);
                InCallActivity.this.finish();
            }
        };
        // Must come after callCallback is assigned, otherwise a null callback would be registered.
        updateCallCallback();

        // Both buttons of the ringing row shake to draw attention. Answer switches the view to the
        // single reject button.
        reject.setOnClickListener((v) -> endCall(v));
        reject.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        answer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        answer.setOnClickListener((v) -> answerCall(rejectAtAnswer, v));
        rejectAtAnswer.setOnClickListener((v) -> rejectCall(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the startService call in onCreate.
        stopService(new Intent(this, ServiceKeepInApp.class));
        // Closing this screen ends the call it was opened for; a call that has already ended
        // ignores this.
        if (call != null) {
            call.disconnect();
        }
        // Releasing last means a video still playing is stopped even if disconnect was called
        // above.
        releasePlayer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
