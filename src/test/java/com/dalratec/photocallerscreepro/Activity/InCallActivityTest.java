/*
 * Drives the call screen from the telecom side. A CallService receives a Robolectric Call whose
 * shadow records answer, disconnect and the registered callback; the service starts
 * InCallActivity, and each test builds that activity from the started intent. The surface shadow
 * draws into a bitmap so a test can read the background colour, and the content resolver shadow
 * supplies the contact row and photo. Each test ends a call by reporting destruction through the
 * call's callback and then calling onCallRemoved on the service, in that order.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dalratec.photocallerscreepro.R;
import com.dalratec.photocallerscreepro.utility.CallService;
import com.dalratec.photocallerscreepro.utility.ServiceKeepInApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import call.CallManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCall;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InCallActivityTest.TestCall.class, InCallActivityTest.TestSurfaceView.class})
public class InCallActivityTest {

    /** The telephony system's side of a call: it records what the screen asks of it. */
    @Implements(Call.class)
    public static class TestCall extends ShadowCall {
        /**
         * The callback the call screen registered; tests call it to report that the call has
         * ended.
         */
        Call.Callback callback;
        /**
         * -1 means never answered; answer stores the video state it was given.
         */
        int answeredAs = -1;
        boolean disconnected;

        @Implementation
        protected void registerCallback(Call.Callback callback) {
            this.callback = callback;
        }

        /**
         * Left empty, so the stored callback stays reachable after the screen unregisters it.
         */
        @Implementation
        protected void unregisterCallback(Call.Callback callback) {
        }

        @Implementation
        protected void answer(int videoState) {
            answeredAs = videoState;
        }

        @Implementation
        protected void disconnect() {
            disconnected = true;
        }
    }

    /** A surface whose canvas draws into a bitmap the test can read. */
    @Implements(SurfaceView.class)
    public static class TestSurfaceView extends ShadowSurfaceView {
        /**
         * 20 by 20 pixels, so the centre pixel that background reads lies inside it.
         */
        final Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        /**
         * Every lockCanvas returns a new canvas on the same bitmap, so whatever the call screen
         * draws lands in drawn.
         */
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(drawn);
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // A real CallService created through Robolectric, so onCallAdded and onCallRemoved run the
    // app's code and the activities it starts are recorded.
    private final CallService service = Robolectric.buildService(CallService.class).create().get();
    // Call has no public constructor, so Robolectric makes the instance, and its shadow is the
    // TestCall configured on the class.
    private final Call call = Shadow.newInstanceOf(Call.class);
    private final TestCall telephony = Shadow.extract(call);

    // An 8 by 8 PNG of one colour; PNG is lossless, so the colour decodes back exactly.
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private ActivityController<InCallActivity> ring(Call call, String number) {
        // The handle is tel: plus the number, or none for a withheld caller; it is set before
        // onCallAdded so the screen can read it when it opens.
        Shadow.<TestCall>extract(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(number == null ? null : Uri.parse("tel:" + number)).build());
        service.onCallAdded(call);
        Intent callScreen = shadowOf(service).getNextStartedActivity();
        // The helper checks that the service launched the call screen before building the activity
        // from that very intent.
        assertEquals(InCallActivity.class.getName(), callScreen.getComponent().getClassName());
        return Robolectric.buildActivity(InCallActivity.class, callScreen).setup();
    }

    /** The colour the call screen's background shows once the system has created its surface. */
    private static int background(InCallActivity activity) {
        TestSurfaceView surface = Shadow.extract(activity.findViewById(R.id.surface_view));
        // Calls surfaceCreated on every callback the activity registered, as the system does once
        // a surface exists, so the screen draws its background into the bitmap.
        for (SurfaceHolder.Callback callback : surface.holder.getCallbacks()) {
            callback.surfaceCreated(surface.holder);
        }
        return surface.drawn.getPixel(10, 10);
    }

    private static String text(InCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCallShowsTheCallerOverTheChosenScreenAndHandsOverToTheAfterCallScreen() throws IOException {
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Arrays.asList("display_name", "photo_uri"));
        contact.setResults(new Object[][]{{"Alice", "content://com.android.contacts/display_photo/7"}});
        // The resolver shadow answers any query with this cursor, so the screen's contact lookup
        // finds the name and the photo URI.
        shadowOf(app.getContentResolver()).setCursor(contact);
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://com.android.contacts/display_photo/7"),
                new ByteArrayInputStream(png(Color.BLUE)));
        // The red file is the chosen call screen and the blue stream is the contact photo, so a
        // red background proves the background comes from the file and not from the photo.
        try (FileOutputStream out = new FileOutputStream(CallManager.getContactMediaFile(app, null, "image"))) {
            out.write(png(Color.RED));
        }

        ActivityController<InCallActivity> controller = ring(call, "5551234");
        InCallActivity activity = controller.get();
        assertEquals("5551234", text(activity, R.id.number_tv));
        assertEquals("Alice", text(activity, R.id.name_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_pic_iv).getVisibility());
        assertEquals(Color.RED, background(activity));
        // The screen starts ServiceKeepInApp and passes its own task id.
        Intent keepInFront = shadowOf(activity).getNextStartedService();
        assertEquals(ServiceKeepInApp.class.getName(), keepInFront.getComponent().getClassName());
        assertEquals(activity.getTaskId(), keepInFront.getIntExtra("task_id", -1));

        // Answering asks for audio only, hides the accept row and shows the in-call reject button.
        activity.findViewById(R.id.answer_call).performClick();
        assertEquals(VideoProfile.STATE_AUDIO_ONLY, telephony.answeredAs);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_call).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reject).getVisibility());
        activity.findViewById(R.id.reject).performClick();
        assertTrue(telephony.disconnected);

        // The end arrives through the call's callback and then the service; after both, the screen
        // is finishing and has started the after-call screen carrying the caller's name and
        // number.
        telephony.callback.onCallDestroyed(call);
        service.onCallRemoved(call);
        assertTrue(activity.isFinishing());
        CallerDialogActivity afterCall = Robolectric.buildActivity(CallerDialogActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Alice", ((TextView) afterCall.findViewById(R.id.tvCallerName)).getText().toString());
        assertEquals("5551234", ((TextView) afterCall.findViewById(R.id.tvCallerNumber)).getText().toString());
        // Destroying the call screen stops the service it started.
        controller.destroy();
        assertEquals(ServiceKeepInApp.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aVideoScreenLoopsDuringTheCallAndStopsWithTheCallScreen() throws IOException {
        // A one-element array, so the lambda can store the player it is handed.
        MediaPlayer[] player = new MediaPlayer[1];
        // A video is no picture: the screen decodes it as none and plays it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Every source reports a 1000 ms duration and no preparation delay, so preparing completes
        // once the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        try (FileOutputStream out = new FileOutputStream(CallManager.getContactMediaFile(app, null, "image"))) {
            // The raw clip's bytes go where the first test wrote a picture; they fail to decode,
            // so the screen plays them as video instead.
            out.write(app.getResources().openRawResource(R.raw.clip_1).readAllBytes());
        }
        ActivityController<InCallActivity> controller = ring(call, "5551234");
        // The surface is created first and the main looper then idled, after which the player is
        // both looping and playing.
        background(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player[0].isLooping() && player[0].isPlaying());

        telephony.callback.onCallDestroyed(call);
        service.onCallRemoved(call);
        controller.destroy();
        // END is the state a MediaPlayer reaches on release, so destroying the screen releases the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    @Test
    public void anUnknownOrWithheldCallerWithNoChosenScreenGetsTheDefaultPictureAndRejectEndsTheCall() {
        // This test sets up no contact cursor and writes no screen file.
        InCallActivity activity = ring(call, "5550000").get();
        assertEquals(View.GONE, activity.findViewById(R.id.name_tv).getVisibility());
        // The fixed default colour the screen shows when no screen is chosen.
        assertEquals(0xFF37474F, background(activity));
        // Before answering, reject_call is the button that ends the call.
        activity.findViewById(R.id.reject_call).performClick();
        assertTrue(telephony.disconnected);
        // Clears the ended call so the same Call object can ring again, this time without a
        // handle.
        service.onCallRemoved(call);
        // A withheld number shows as empty text.
        assertEquals("", text(ring(call, null).get(), R.id.number_tv));
        service.onCallRemoved(call);
    }

    @Test
    public void whenAWaitingCallEndsTheFirstCallScreenStillControlsTheActiveCall() {
        Call waiting = Shadow.newInstanceOf(Call.class);
        InCallActivity first = ring(call, "5551234").get();
        ActivityController<InCallActivity> second = ring(waiting, "5550001");
        // Keeps the first call in the service's call list, so the service still sees an active
        // call when the waiting one ends.
        shadowOf(service).addCall(call);
        Shadow.<TestCall>extract(waiting).callback.onCallDestroyed(waiting);
        service.onCallRemoved(waiting);
        second.destroy();
        // Ending the waiting call and destroying its screen must leave the first call connected.
        assertFalse(telephony.disconnected);
        // The first screen still ends its own call.
        first.findViewById(R.id.reject_call).performClick();
        assertTrue(telephony.disconnected);
        // Removing the first call from the list before reporting it leaves the service with no
        // calls.
        shadowOf(service).removeCall(call);
        service.onCallRemoved(call);
    }
}
