/*
 * Full-screen previewer with two modes, chosen from the launching intent. When extra_section and
 * extra_position are both -1, it draws a single URL onto the activity's own SurfaceView: .jpg and
 * .png URLs are loaded as bitmaps through Glide, and other URLs go to ScreenRenderer. Otherwise it
 * pages through a ColorScreenCategory in a ViewPager, whose FragmentAdapter builds a
 * ScreenFragment for each item. Each fragment keeps its own surface, but only the fragment whose
 * ARG_INDEX matches the static pager's current item renders or releases ScreenRenderer on resume,
 * pause or surface creation. The set-as button runs UrlColorTask on the URL or ColorScreenTask on
 * the current page's item, and either callback finishes the activity when done.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

import helpers.MediaPaths;
import helpers.ScreenPage;
import media.ScreenRenderer;
import model.ColorScreenCategory;
import model.ColorScreenItem;
import tasks.ColorScreenTask;
import tasks.UrlColorTask;

public class DisplayScreenPagerActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * This is static so ScreenFragment can compare its ARG_INDEX with the page on screen. Each
     * onCreate overwrites it with the newest instance's pager, and that instance's onDestroy
     * clears it.
     */
    public static ViewPager pager;
    /**
     * Null in URL mode, and also when forSection finds no category. onSetAsClicked treats null as
     * the signal to take the URL path.
     */
    public ColorScreenCategory category;
    /**
     * Written on start and on each page selection. The set-as path reads pager.getCurrentItem()
     * instead of this field.
     */
    public int currentPosition;
    public FragmentAdapter pagerAdapter;
    private ImageView setAsButton;
    /**
     * Set only in URL mode, and surfaceCreated draws nothing while it is null.
     */
    private String url;
    private SurfaceView surfaceView;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing is stored on a size change, because surfaceCreated reads the holder's surface
        // directly when it draws.
        holder.getSurface();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Release is a static call with no surface argument, so it is not tied to this particular
        // surface.
        ScreenRenderer.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only while it still points at this instance's pager. If a
        // newer activity has already replaced it, that reference is left in place.
        if (pager == findViewById(R.id.pager)) {
            pager = null;
        }
    }

    /**
     * Keeps the live fragments keyed by page position, so the page listener and the set-as button
     * can reach the fragment on screen. Entries are added in instantiateItem and removed in destroyItem.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        private final ColorScreenCategory category;
        /**
         * Keyed by adapter position. A position is absent while its page is not instantiated, so
         * getFragment can return null.
         */
        SparseArray<ScreenFragment> fragments = new SparseArray<>();

        FragmentAdapter(FragmentManager manager, ColorScreenCategory category) {
            super(manager);
            this.category = category;
        }

        @Override
        public int getCount() {
            return this.category.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the fragment returned by super so that getFragment(position) finds it. The
            // cast holds because every page is built by getItem.
            ScreenFragment fragment = (ScreenFragment) super.instantiateItem(container, position);
            this.fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the super call, so the map never holds a fragment that the state
            // adapter has released.
            this.fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            ScreenFragment fragment = new ScreenFragment();
            Bundle args = new Bundle();
            args.putString("ARG_IMAGE_ID", this.category.getItem(position).getName());
            args.putInt("ARG_INDEX", position);
            fragment.setArguments(args);
            return fragment;
        }

        public ScreenFragment getFragment(int key) {
            return this.fragments.get(key);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_screen_pager);
        this.setAsButton = findViewById(R.id.set_as_btn);
        this.surfaceView = findViewById(R.id.surfaceView);
        // Set before the adapter is attached, because fragments compare their ARG_INDEX with this
        // static pager in onResume, onPause and surfaceCreated.
        pager = findViewById(R.id.pager);
        // Fills the banner_ad container with entry 0 of the ad manager's banner arrays.
        AdManager.getInstance(this).showBanner((ViewGroup) findViewById(R.id.banner_ad), AdManager.bannerAdUnitIds[0], AdManager.bannerAdKeys[0], AdManager.bannerAdSizes[0]);
        final LinearLayout loadingScreen = findViewById(R.id.loading_screen);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        // Used by every ColorScreenTask started from the set-as button: progress moves the bar,
        // and completion hides loadingScreen and finishes the activity.
        final ColorScreenTask.Callback colorScreenTaskCallback = new ColorScreenTask.Callback() {
            @Override
            public void onProgress(Integer progress) {
                progressBar.setProgress(progress.intValue());
            }

            @Override
            public void onComplete() {
                loadingScreen.setVisibility(View.GONE);
                DisplayScreenPagerActivity.this.finish();
            }
        };
        Intent intent = getIntent();
        int sectionId = intent.getIntExtra("extra_section", 0);
        int index = intent.getIntExtra("extra_position", 0);
        // Section and position of -1 mean a single image or video URL instead of a category
        if (sectionId == -1 && index == -1) {
            pager.setVisibility(View.GONE);
            this.surfaceView.setVisibility(View.VISIBLE);
            this.url = intent.getStringExtra("extra_url");
            // Drawing waits for surfaceCreated, because the holder's canvas and Surface are only
            // usable once creation is reported.
            this.surfaceView.getHolder().addCallback(this);
        } else {
            pager.setVisibility(View.VISIBLE);
            this.surfaceView.setVisibility(View.GONE);
            // Reads extra_section again with the same default of 0, so the value equals sectionId
            // above.
            ColorScreenCategory category = ColorScreenCategory.forSection(intent.getIntExtra("extra_section", 0));
            this.category = category;
            // An unknown section ends the activity before the adapter or the set-as listener is
            // set up.
            if (category == null) {
                finish();
                return;
            }
            int position = intent.getIntExtra("extra_position", 0);
            this.currentPosition = position;
            this.pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), this.category);
            pager.setAdapter(this.pagerAdapter);
            // setCurrentItem runs before the listener below is added, so the opening page never
            // goes through onPageSelected. Its fragment starts rendering from onResume or
            // surfaceCreated instead.
            pager.setCurrentItem(position);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Starts at 0 whatever page was opened. For example, opening at page 3 and swiping
                // to 4 makes the first lookup use position 0.
                int lastPosition = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                // When a page settles, its fragment starts its preview. If that page is not in the
                // map yet, a new fragment from getItem is used instead. lastPosition remembers the page
                // that was just left.
                @Override
                public void onPageSelected(int position) {
                    DisplayScreenPagerActivity.this.setCurrentPosition(position);
                    ScreenFragment screenFragment = DisplayScreenPagerActivity.this.pagerAdapter.getFragment(this.lastPosition);
                    ScreenFragment fragment = DisplayScreenPagerActivity.this.pagerAdapter.getFragment(position);
                    // The cast is needed because getItem returns Fragment, and ScreenFragment
                    // implements ScreenPage.
                    ScreenPage activeFragment = fragment != null ? fragment : (ScreenPage) DisplayScreenPagerActivity.this.pagerAdapter.getItem(position);
                    activeFragment.startPreview(DisplayScreenPagerActivity.this.getApplicationContext());
                    this.lastPosition = position;
                }
            });
        }
        // Registered in both modes. In URL mode the loadingScreen, progressBar and callback passed
        // here are still this method's locals.
        this.setAsButton.setOnClickListener(view -> onSetAsClicked(loadingScreen, progressBar, colorScreenTaskCallback, view));
    }

    /**
     * Chooses the task by mode. With no category, it builds a UrlColorTask callback that mirrors
     * the ColorScreenTask one and runs that task on the URL. Otherwise it takes the fragment for
     * the pager's current item from the adapter map and passes that fragment's media item to
     * ColorScreenTask.
     */
    private void onSetAsClicked(final LinearLayout loadingScreen, final ProgressBar progressBar, final ColorScreenTask.Callback callback, View v) {
        if (this.category == null) {
            UrlColorTask.Callback urlCallback = new UrlColorTask.Callback() {
                @Override
                public void onComplete() {
                    loadingScreen.setVisibility(View.GONE);
                    DisplayScreenPagerActivity.this.finish();
                }

                @Override
                public void onProgress(Integer progress) {
                    progressBar.setProgress(progress.intValue());
                }
            };
            loadingScreen.setVisibility(View.VISIBLE);
            new UrlColorTask(this, urlCallback, "image", "answer", "decline").execute(this.url);
            return;
        }
        loadingScreen.setVisibility(View.VISIBLE);
        // The visible page is found through pager.getCurrentItem(), not through currentPosition.
        ScreenFragment current = this.pagerAdapter.getFragment(pager.getCurrentItem());
        new ColorScreenTask(this, callback, "image", "answer", "decline").execute(current.getMediaItem());
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * One page of the pager. It stores the Surface of its own SurfaceView and passes it to
     * ScreenRenderer.render, together with a listener that moves this page's progress bar and
     * hides its loading screen on completion. Rendering can start from surfaceCreated, onResume or
     * startPreview, but the first two only act while this page is the pager's current item.
     */
    public static class ScreenFragment extends Fragment implements ScreenPage, SurfaceHolder.Callback {
        public View loadingScreen;
        /**
         * Null until surfaceCreated runs, and null again after surfaceDestroyed. startPreview
         * passes it on as it stands.
         */
        Surface surface;
        private String imageId;
        private String imagePath;
        private ScreenRenderer.Listener progressCallback;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with a null parent, so layout params from the root element are not resolved
            // against the container.
            ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_screen_viewer, null);
            container.getContext();
            // ARG_IMAGE_ID is set by getItem. imagePath is resolved here so that surfaceCreated
            // can render without reading the arguments again.
            this.imageId = getArguments().getString("ARG_IMAGE_ID");
            this.imagePath = MediaPaths.resolvePath(this.imageId);
            ((SurfaceView) constraintLayout.findViewById(R.id.surfaceView)).getHolder().addCallback(this);
            this.loadingScreen = constraintLayout.findViewById(R.id.loading_screen);
            final ProgressBar progressBar = constraintLayout.findViewById(R.id.progress_bar);
            progressBar.setProgress(0);
            this.progressCallback = new ScreenRenderer.Listener() {
                @Override
                public void onProgress(int progressPercent) {
                    progressBar.setProgress(progressPercent);
                }

                @Override
                public void onComplete() {
                    loadingScreen.setVisibility(View.GONE);
                }
            };
            Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            View answerCall = constraintLayout.findViewById(R.id.answer_call);
            answerCall.startAnimation(shakeAnimation);
            return constraintLayout;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Every live page pauses along with the activity. Only the page on screen calls
            // release, because ScreenRenderer is released through a single static call.
            if (getArguments().getInt("ARG_INDEX") == DisplayScreenPagerActivity.pager.getCurrentItem()) {
                stopVideo();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (getArguments().getInt("ARG_INDEX") == DisplayScreenPagerActivity.pager.getCurrentItem()) {
                this.loadingScreen.setVisibility(View.GONE);
                startPreview(getContext());
            }
        }

        @Override
        public void startPreview(Context context) {
            // Arguments are read again because this can run on a fragment fresh from getItem,
            // before its onCreateView has run.
            this.imageId = getArguments().getString("ARG_IMAGE_ID");
            this.imagePath = MediaPaths.resolvePath(this.imageId);
            ScreenRenderer.render(context, this.imagePath, this.surface, this.progressCallback);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            this.surface = holder.getSurface();
            // Neighbouring pages kept alive by the adapter store their surface but do not render
            // until they are selected.
            if (getArguments().getInt("ARG_INDEX") == DisplayScreenPagerActivity.pager.getCurrentItem()) {
                ScreenRenderer.render(getContext(), this.imagePath, this.surface, this.progressCallback);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Keeps the stored Surface in step with the holder.
            this.surface = holder.getSurface();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared so that startPreview passes null rather than a destroyed surface to the
            // renderer.
            this.surface = null;
        }

        public ColorScreenItem getMediaItem() {
            // Built from imageId, which stays null until onCreateView or startPreview sets it. The
            // two trailing strings are empty, as in DisplayScreenActivity.
            return new ColorScreenItem(this.imageId, "", "");
        }

        public void stopVideo() {
            ScreenRenderer.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.getSurface();
        if (this.url != null) {
            // The handling is chosen from the URL's suffix alone. For example, a URL ending in
            // .png is drawn as a bitmap, while one ending in .jpeg or .mp4 goes to ScreenRenderer.
            if (this.url.endsWith(".jpg") || this.url.endsWith(".png")) {
                Glide.with(this).asBitmap().load(this.url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Scaled to the view's current width and height, which stretches the image
                        // to fill the view without keeping its aspect ratio.
                        Bitmap bmp = Bitmap.createScaledBitmap(resource, DisplayScreenPagerActivity.this.surfaceView.getWidth(), DisplayScreenPagerActivity.this.surfaceView.getHeight(), true);
                        // The locked canvas must be posted back with unlockCanvasAndPost before
                        // the surface shows the frame.
                        Canvas canvas = DisplayScreenPagerActivity.this.surfaceView.getHolder().lockCanvas();
                        canvas.drawBitmap(bmp, 0.0f, 0.0f, new Paint());
                        DisplayScreenPagerActivity.this.surfaceView.getHolder().unlockCanvasAndPost(canvas);
                    }

                }
                );
            } else {
                // Passes a null listener because this mode has no page progress bar to drive.
                ScreenRenderer.render(this, this.url, this.surfaceView.getHolder().getSurface(), null);
            }
        }
    }
}
