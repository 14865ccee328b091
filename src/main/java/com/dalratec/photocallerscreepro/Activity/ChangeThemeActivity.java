/*
 * Lets the user pick a keypad button style from a two-column grid and try it in a preview dialer
 * dialog before saving it. Tapping a grid cell stores its position in selectedTheme and builds a
 * new preview dialog. loadPreview then paints the stored background, overlay colour, transparency,
 * text colour and font from BackgroundSettings, along with the button images for that position.
 * Keypad taps append to typedNumber and mirror it into the read-only input field, with a click
 * sound when sound is enabled. Done saves the position and closes the activity, while the dialog's
 * back button only dismisses the preview.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ThemeAdapter;
import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;
import utils.BackgroundResources;
import utils.BackgroundSettings;
import utils.RecyclerTouchListener;

/**
 * Implementing OnClickListener lets the single onClick method below handle every keypad control in
 * the preview dialog.
 */
public class ChangeThemeActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    ImageView ivBack;

    // Preview-dialog views
    Dialog previewDialog;
    /**
     * These views belong to whichever preview dialog was built last: showPreviewDialog reassigns
     * them all on each call, and they stay null until the first preview opens.
     */
    ImageView ivBack1, ivDone1, ivMyPhoto, ivTrans, imgBackspace;
    ImageView img0, img1, img2, img3, img4, img5, img6, img7, img8, img9;
    ImageView imgHash, imgStar, imgContact, imgCall, imgMessage;
    FrameLayout fl0, fl1, fl2, fl3, fl4, fl5, fl6, fl7, fl8, fl9;
    FrameLayout flHash, flStar, flContact, flCall, flMessage;
    TextView txt0, txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9;
    TextView txtHash, txtStar;
    TextView sTxt1, sTxt2, sTxt3, sTxt4, sTxt5, sTxt6, sTxt7, sTxt8, sTxt9;
    EditText input;

    /**
     * Source of the stored background, colours, font, transparency and sound flag, and the place
     * where the chosen theme is saved.
     */
    BackgroundSettings settings;
    String fontName;
    /**
     * Grid position of the last tapped style, used both as an index into the BackgroundResources
     * arrays and as the value passed to saveTheme.
     */
    int selectedTheme;
    /**
     * Both colours start as white, and loadPreview overwrites them from settings before anything
     * is drawn.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    int textColor = Color.parseColor("#ffffff");
    /**
     * One player is shared by all keypad taps in a dialog. It is released and recreated each time
     * a preview opens, and released again in onDestroy.
     */
    MediaPlayer clickSound = null;
    /**
     * Characters typed in the current preview, kept equal to the input field's text and reset to
     * empty whenever a preview opens.
     */
    String typedNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);

        settings = BackgroundSettings.getInstance(this);
        ivBack = findViewById(R.id.ivback);

        ((TextView) findViewById(R.id.tvtitle)).setText("Button Styles");

        // Fills native_container with a native ad, passing the first entry of each ad id array.
        AdManager.getInstance(this).loadNativeAd(
                findViewById(R.id.native_container),
                AdManager.nativeAdIds[0],
                AdManager.bannerAdIds[0],
                AdManager.interstitialAdIds[0]);


        ivBack.setOnClickListener(this::onBackClick);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The span of 2 here must match the spanCount given to the decoration on the next line, or
        // its column math puts spacing on the wrong sides.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(5), true));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        final ThemeAdapter adapter = new ThemeAdapter(this, BackgroundResources.themes);
        recyclerView.setAdapter(adapter);
        // Taps are detected with a touch listener on the list rather than in the adapter. Any
        // exception while building the preview, including one from loadPreview, is printed and
        // swallowed, so the grid stays on screen and no dialog is shown.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView,
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            selectedTheme = position;
                            showPreviewDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Long presses on a grid item are ignored.
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
    }

    /**
     * Converts dp to whole pixels for the current screen density, e.g. 5dp at density 1.5 gives
     * 7.5, which rounds to 8px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Clears both the field and typedNumber so they stay in step. Returning true consumes the long
     * press, so the backspace click (single delete) does not also fire.
     */
    private boolean onBackspaceLongClick(View view) {
        input.setText("");
        typedNumber = "";
        return true;
    }

    /**
     * Closes the preview without saving, so selectedTheme changes but nothing is stored.
     */
    private void onPreviewBack(View view) {
        previewDialog.dismiss();
    }

    /**
     * Saves the previewed position and then finishes the activity, so the user goes straight back
     * to the previous screen.
     */
    private void onPreviewDone(View view) {
        previewDialog.dismiss();
        settings.saveTheme(selectedTheme);
        finish();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Spaces grid cells evenly by sharing each spacing value between the columns on either side of
     * a gap.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;


        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position
            // Items fill rows left to right, so the remainder gives the column, e.g. position 5 in
            // two columns is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Worked example with spacing 10 and spanCount 2: column 0 gets left 10 and right
                // 5, and column 1 gets left 5 and right 10. The inner gap is 5+5=10 and both outer
                // edges are 10. Integer division truncates when spacing isn't divisible by
                // spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top space, and every item gets bottom space, so each gap
                // between rows is exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same numbers give column 0 left 0 and right 5, and column 1
                // left 5 and right 0. This keeps the inner gap at 10 with no outer margin, and
                // only rows after the first get top space.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Builds a new dialog on every call instead of reusing the last one, and clears typedNumber so
     * each preview starts with an empty number.
     */
    public void showPreviewDialog() {
        typedNumber = "";
        previewDialog = new Dialog(this, R.style.MyDialog2);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        previewDialog.setContentView(R.layout.dialog_preview);
        // A cancelable dialog can be closed with the system back key, which, like the back icon,
        // saves nothing.
        previewDialog.setCancelable(true);

        // Init preview views
        ivBack1 = previewDialog.findViewById(R.id.ivback1);
        ivDone1 = previewDialog.findViewById(R.id.ivdone1);
        ivMyPhoto = previewDialog.findViewById(R.id.ivmyphoto);
        ivTrans = previewDialog.findViewById(R.id.ivtrans);
        input = previewDialog.findViewById(R.id.edtinput);
        imgBackspace = previewDialog.findViewById(R.id.imgbackspace);

        txt0 = previewDialog.findViewById(R.id.txt_0);
        txt1 = previewDialog.findViewById(R.id.txt_1);
        txt2 = previewDialog.findViewById(R.id.txt_2);
        txt3 = previewDialog.findViewById(R.id.txt_3);
        txt4 = previewDialog.findViewById(R.id.txt_4);
        txt5 = previewDialog.findViewById(R.id.txt_5);
        txt6 = previewDialog.findViewById(R.id.txt_6);
        txt7 = previewDialog.findViewById(R.id.txt_7);
        txt8 = previewDialog.findViewById(R.id.txt_8);
        txt9 = previewDialog.findViewById(R.id.txt_9);

        txtHash = previewDialog.findViewById(R.id.txt_hash);
        txtStar = previewDialog.findViewById(R.id.txt_star);

        sTxt1 = previewDialog.findViewById(R.id.s_txt_1);
        sTxt2 = previewDialog.findViewById(R.id.s_txt_2);
        sTxt3 = previewDialog.findViewById(R.id.s_txt_3);
        sTxt4 = previewDialog.findViewById(R.id.s_txt_4);
        sTxt5 = previewDialog.findViewById(R.id.s_txt_5);
        sTxt6 = previewDialog.findViewById(R.id.s_txt_6);
        sTxt7 = previewDialog.findViewById(R.id.s_txt_7);
        sTxt8 = previewDialog.findViewById(R.id.s_txt_8);
        sTxt9 = previewDialog.findViewById(R.id.s_txt_9);

        img0 = previewDialog.findViewById(R.id.img_0);
        img1 = previewDialog.findViewById(R.id.img_1);
        img2 = previewDialog.findViewById(R.id.img_2);
        img3 = previewDialog.findViewById(R.id.img_3);
        img4 = previewDialog.findViewById(R.id.img_4);
        img5 = previewDialog.findViewById(R.id.img_5);
        img6 = previewDialog.findViewById(R.id.img_6);
        img7 = previewDialog.findViewById(R.id.img_7);
        img8 = previewDialog.findViewById(R.id.img_8);
        img9 = previewDialog.findViewById(R.id.img_9);
        imgHash = previewDialog.findViewById(R.id.img_hash);
        imgStar = previewDialog.findViewById(R.id.img_star);
        imgContact = previewDialog.findViewById(R.id.img_contact);
        imgCall = previewDialog.findViewById(R.id.img_call);
        imgMessage = previewDialog.findViewById(R.id.img_message);

        fl0 = previewDialog.findViewById(R.id.fl_0);
        fl1 = previewDialog.findViewById(R.id.fl_1);
        fl2 = previewDialog.findViewById(R.id.fl_2);
        fl3 = previewDialog.findViewById(R.id.fl_3);
        fl4 = previewDialog.findViewById(R.id.fl_4);
        fl5 = previewDialog.findViewById(R.id.fl_5);
        fl6 = previewDialog.findViewById(R.id.fl_6);
        fl7 = previewDialog.findViewById(R.id.fl_7);
        fl8 = previewDialog.findViewById(R.id.fl_8);
        fl9 = previewDialog.findViewById(R.id.fl_9);

        flHash = previewDialog.findViewById(R.id.fl_hash);
        flStar = previewDialog.findViewById(R.id.fl_star);
        flContact = previewDialog.findViewById(R.id.fl_contact);
        flCall = previewDialog.findViewById(R.id.fl_call);
        flMessage = previewDialog.findViewById(R.id.fl_message);

        // Set click listeners for keypad buttons
        input.setOnClickListener(this);
        imgBackspace.setOnClickListener(this);
        fl0.setOnClickListener(this);
        fl1.setOnClickListener(this);
        fl2.setOnClickListener(this);
        fl3.setOnClickListener(this);
        fl4.setOnClickListener(this);
        fl5.setOnClickListener(this);
        fl6.setOnClickListener(this);
        fl7.setOnClickListener(this);
        fl8.setOnClickListener(this);
        fl9.setOnClickListener(this);
        flHash.setOnClickListener(this);
        flStar.setOnClickListener(this);
        imgContact.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        imgMessage.setOnClickListener(this);

        // Making the field unfocusable keeps the system keyboard from opening, so its text changes
        // only through the on-screen keypad.
        input.setFocusable(false);
        input.setFocusableInTouchMode(false);

        // Init sound
        if (clickSound != null) clickSound.release();
        clickSound = MediaPlayer.create(this, R.raw.buttonclick);

        // Must run after all the findViewById calls above, because it writes straight into those
        // views.
        loadPreview();

        // Long click on backspace to clear all
        imgBackspace.setOnLongClickListener(view -> onBackspaceLongClick(view));

        // Back and Done buttons
        ivBack1.setOnClickListener(view -> onPreviewBack(view));
        ivDone1.setOnClickListener(view -> onPreviewDone(view));

        previewDialog.show();
    }

    /**
     * A null or empty stored path falls back to the bundled img1 drawable. Otherwise the image is
     * loaded from the stored path.
     */
    public void loadPreview() {
        Bitmap bitmap;
        if (settings.getBackgroundPath() == null || settings.getBackgroundPath().isEmpty()) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img1);
        } else {
            bitmap = BackgroundResources.loadBitmap(settings.getBackgroundPath());
        }

        ivMyPhoto.setImageBitmap(bitmap);
        backgroundColor = settings.getBackgroundColor();
        textColor = settings.getTextColor();
        fontName = settings.getFontName();

        ivTrans.setBackgroundColor(backgroundColor);
        // Transparency is stored as text and parsed into the overlay's alpha. A value that doesn't
        // parse throws here, and the grid tap handler catches that, so the dialog is never shown.
        ivTrans.setAlpha(Float.parseFloat(settings.getTransparency()));

        // selectedTheme is a grid position. It must be a valid index in both buttonImages and
        // callBackgrounds, or the array access throws before the dialog is shown.
        img0.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img1.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img2.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img3.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img4.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img5.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img6.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img7.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img8.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        img9.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        imgStar.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        imgHash.setImageResource(BackgroundResources.buttonImages[selectedTheme]);
        // The call button takes its image from a separate array indexed by the same position.
        imgCall.setImageResource(BackgroundResources.callBackgrounds[selectedTheme]);

        applyTextColors();
        applyFonts();
        // The small secondary labels appear only for positions 1, 4 and 9. Every other style hides
        // them with GONE, so they also take up no space.
        setSpecialTextVisible(selectedTheme == 1 || selectedTheme == 4 || selectedTheme == 9);
    }

    /**
     * Re-reads the text colour from settings and applies it to the main key labels only; the
     * secondary labels keep their layout colour.
     */
    public void applyTextColors() {
        try {
            textColor = settings.getTextColor();
            txt0.setTextColor(textColor);
            txt1.setTextColor(textColor);
            txt2.setTextColor(textColor);
            txt3.setTextColor(textColor);
            txt4.setTextColor(textColor);
            txt5.setTextColor(textColor);
            txt6.setTextColor(textColor);
            txt7.setTextColor(textColor);
            txt8.setTextColor(textColor);
            txt9.setTextColor(textColor);
            txtHash.setTextColor(textColor);
            txtStar.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty font name leaves the layout's default typeface. Otherwise the file is loaded
     * from assets/fonts/ and applied to the main and secondary labels. If the asset can't be
     * loaded, the exception is printed and the preview still appears without the font.
     */
    public void applyFonts() {
        try {
            if (settings.getFontName() == null) {
                return;
            }
            if (!settings.getFontName().isEmpty()) {
                fontName = settings.getFontName();
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);

                txt0.setTypeface(font);
                txt1.setTypeface(font);
                txt2.setTypeface(font);
                txt3.setTypeface(font);
                txt4.setTypeface(font);
                txt5.setTypeface(font);
                txt6.setTypeface(font);
                txt7.setTypeface(font);
                txt8.setTypeface(font);
                txt9.setTypeface(font);
                txtHash.setTypeface(font);
                txtStar.setTypeface(font);

                sTxt1.setTypeface(font);
                sTxt2.setTypeface(font);
                sTxt3.setTypeface(font);
                sTxt4.setTypeface(font);
                sTxt5.setTypeface(font);
                sTxt6.setTypeface(font);
                sTxt7.setTypeface(font);
                sTxt8.setTypeface(font);
                sTxt9.setTypeface(font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE, rather than INVISIBLE, removes the labels from layout so the keys can re-centre their
     * digits.
     */
    public void setSpecialTextVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        sTxt1.setVisibility(visibility);
        sTxt2.setVisibility(visibility);
        sTxt3.setVisibility(visibility);
        sTxt4.setVisibility(visibility);
        sTxt5.setVisibility(visibility);
        sTxt6.setVisibility(visibility);
        sTxt7.setVisibility(visibility);
        sTxt8.setVisibility(visibility);
        sTxt9.setVisibility(visibility);
    }

    /**
     * Pushes typedNumber into the field and moves the cursor to the end. It also plays the click
     * when sound is enabled in settings, and otherwise only logs.
     */
    public void updateInput() {
        input.setText(typedNumber);
        input.setSelection(input.length());
        if (settings.isSoundEnabled()) {
            clickSound.start();
        } else {
            Log.i("media player", "nothing to do");
        }
    }

    @Override
    public void onClick(View view) {
        // Each digit key plays the touch_release animation before appending. The hash and star
        // keys append without animating.
        int id = view.getId();
        if (id == R.id.fl_0) {
            fl0.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "0";
            updateInput();
        } else if (id == R.id.fl_1) {
            fl1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "1";
            updateInput();
        } else if (id == R.id.fl_2) {
            fl2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "2";
            updateInput();
        } else if (id == R.id.fl_3) {
            fl3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "3";
            updateInput();
        } else if (id == R.id.fl_4) {
            fl4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "4";
            updateInput();
        } else if (id == R.id.fl_5) {
            fl5.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "5";
            updateInput();
        } else if (id == R.id.fl_6) {
            fl6.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "6";
            updateInput();
        } else if (id == R.id.fl_7) {
            fl7.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "7";
            updateInput();
        } else if (id == R.id.fl_8) {
            fl8.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "8";
            updateInput();
        } else if (id == R.id.fl_9) {
            fl9.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            typedNumber += "9";
            updateInput();
        } else if (id == R.id.fl_hash) {
            typedNumber += "#";
            updateInput();
        } else if (id == R.id.fl_star) {
            typedNumber += "*";
            updateInput();
        } else if (id == R.id.imgbackspace) {
            // Deletes from the field's current text and copies the result back into typedNumber,
            // e.g. "123" becomes "12". No sound plays for a delete, but on an empty field
            // updateInput re-sets the empty text and plays the click.
            String current = input.getText().toString();
            if (current.length() > 0) {
                current = current.substring(0, current.length() - 1);
                input.setText(current);
                typedNumber = current;
                input.setSelection(input.length());
            } else {
                updateInput();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the shared click player when the activity goes away. The preview dialog itself is
        // not dismissed here.
        super.onDestroy();
        if (clickSound != null) clickSound.release();
    }
}
