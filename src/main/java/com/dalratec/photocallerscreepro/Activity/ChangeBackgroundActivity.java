/*
 * Shows a two-column grid of backgrounds, lets the user crop one (a built-in drawable or a gallery
 * photo), previews the crop behind a mock dialer keypad, and saves the choice. A tap in the grid
 * arrives as onBackgroundSelected, which either opens the gallery or stores a decoded drawable in
 * BackgroundResources.image and starts CropActivity. onActivityResult then routes by request code
 * to showPreviewDialog. That method binds every keypad view to a field and calls refreshPreview to
 * style them from BackgroundSettings (overlay colour and alpha, icon style, text colour, font,
 * click sound). Data passes between screens through the static BackgroundResources.image,
 * BackgroundResources.selectedIndex and CropActivity.croppedResult, so the crop screen must have
 * filled croppedResult before any preview or confirm runs.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import app.adapter.PhotoAdapter;
import utils.BackgroundResources;
import utils.BackgroundSettings;
import listeners.OnBackgroundSelectedListener;
import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

public class ChangeBackgroundActivity extends AppCompatActivity implements OnBackgroundSelectedListener, View.OnClickListener {

    private RecyclerView backgroundList;
    private PhotoAdapter backgroundAdapter;
    BackgroundSettings settings;
    ImageView backButtonImage;
    /**
     * Overlay tint for the preview; white only until refreshPreview overwrites it from settings.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    /**
     * Keypad label colour; replaced from settings by refreshPreview and applyTextColor before any
     * label uses it.
     */
    int textColor = Color.parseColor("#ffffff");
    EditText inputField;
    /**
     * Asset file name under fonts/, last read from settings by applyFont or refreshPreview.
     */
    String fontName;

    Dialog previewDialog;
    /**
     * All keypad view fields are null until showPreviewDialog looks them up, and each new dialog
     * rebinds them, so the styling helpers below act on the latest dialog only.
     */
    TextView keyText0, keyText1, keyText2, keyText3, keyText4, keyText5, keyText6, keyText7, keyText8, keyText9, keyTextHash, keyTextStar;
    TextView smallText1, smallText2, smallText3, smallText4, smallText5, smallText6, smallText7, smallText8, smallText9;
    FrameLayout keyFrame0, keyFrame1, keyFrame2, keyFrame3, keyFrame4, keyFrame5, keyFrame6, keyFrame7, keyFrame8, keyFrame9, keyFrameStar, keyFrameHash, contactKeyFrame, callKeyFrame, messageKeyFrame;
    ImageView keyImage0, keyImage1, keyImage2, keyImage3, keyImage4, keyImage5, keyImage6, keyImage7, keyImage8, keyImage9, keyImageStar, keyImageHash, contactKeyImage, callKeyImage, messageKeyImage, transparencyOverlay, photoPreviewImage, backspaceImage, previewBackButton, previewDoneButton;
    /**
     * One player per shown dialog: showPreviewDialog releases the old one before creating the
     * next, and onDestroy releases the last.
     */
    MediaPlayer clickSound = null;
    /**
     * Text typed on the mock keypad; cleared when a dialog opens and on a long press of backspace,
     * shortened by backspace.
     */
    String dialedNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background);
        // Loads a native ad into the native_container view, passing index 0 of each of the three
        // ad ID arrays.
        AdManager.getInstance(ChangeBackgroundActivity.this).loadNativeAd(findViewById(R.id.native_container), AdManager.primaryAdIds[0],AdManager.secondaryAdIds[0],AdManager.tertiaryAdIds[0]);
        // Settings are read while the preview is built and written only when the preview is
        // confirmed.
        settings = BackgroundSettings.getInstance(this);

        backButtonImage = findViewById(R.id.ivback);
        ((TextView) findViewById(R.id.tvtitle)).setText("Select Background");
        // The toolbar arrow goes through onBackPressed, so it leaves exactly as the system back
        // key does.
        backButtonImage.setOnClickListener(v -> onBackButtonClick(v));

        backgroundList = findViewById(R.id.recycler_view);
        setupGridLayout();

        // The activity is passed as the listener, so grid taps come back as
        // onBackgroundSelected(position).
        backgroundAdapter = new PhotoAdapter(this, BackgroundResources.getBackgrounds(), this);
        backgroundList.setAdapter(backgroundAdapter);
    }

    /**
     * Two columns with 5dp gaps, outer edges included.
     */
    private void setupGridLayout() {
        backgroundList.setLayoutManager(new GridLayoutManager(this, 2));
        // addItemDecoration appends, so calling this method a second time would stack a second
        // decoration and double every gap.
        backgroundList.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(5), true));
        backgroundList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Converts density-independent pixels to whole pixels, for example 5dp at density 2.0 is 10px,
     * and at density 1.5 is 7.5, which rounds to 8.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Long-press handler for backspace; returning true consumes the press so the normal click
     * (single delete) does not also fire.
     */
    private boolean clearInput(View view) {
        inputField.setText("");
        dialedNumber = "";
        return true;
    }

    private void dismissPreview(View view) {
        previewDialog.dismiss();
    }

    /**
     * Type 1 is a built-in background and also records its grid index; type 2 is a gallery photo
     * and stores only the image path, leaving any saved index as it was.
     */
    private void onPreviewConfirm(int type, View view) {
        previewDialog.dismiss();
        if (type == 1) {
            settings.setBackgroundIndex(BackgroundResources.selectedIndex + "");
        }
        // The cropped bitmap is saved again here (refreshPreview already saved it once), and the
        // returned path is what settings keep.
        settings.setBackgroundPath(BackgroundResources.saveBitmap(CropActivity.croppedResult));
        // Finishing returns to whatever screen opened this one, with the new background already
        // stored.
        finish();
    }

    /**
     * GONE rather than INVISIBLE, so hidden sub-labels take no layout space.
     */
    public void setSmallTextVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        smallText1.setVisibility(visibility);
        smallText2.setVisibility(visibility);
        smallText3.setVisibility(visibility);
        smallText4.setVisibility(visibility);
        smallText5.setVisibility(visibility);
        smallText6.setVisibility(visibility);
        smallText7.setVisibility(visibility);
        smallText8.setVisibility(visibility);
        smallText9.setVisibility(visibility);
    }

    /**
     * Request code 100 is what onActivityResult checks to start the crop of the picked photo.
     */
    public void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
    }

    /**
     * Colours the twelve main key labels only, not the small sub-labels; the broad catch means a
     * call made before a dialog has bound the views just logs the NullPointerException.
     */
    public void applyTextColor() {
        try {
            textColor = settings.getTextColor();
            keyText0.setTextColor(textColor);
            keyText1.setTextColor(textColor);
            keyText2.setTextColor(textColor);
            keyText3.setTextColor(textColor);
            keyText4.setTextColor(textColor);
            keyText5.setTextColor(textColor);
            keyText6.setTextColor(textColor);
            keyText7.setTextColor(textColor);
            keyText8.setTextColor(textColor);
            keyText9.setTextColor(textColor);
            keyTextHash.setTextColor(textColor);
            keyTextStar.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty font name keeps the default typeface. A missing asset makes createFromAsset
     * throw before any label changes, and that is only logged.
     */
    public void applyFont() {
        try {
            if (settings.getFontName() == null) {
                return;
            }
            if (!settings.getFontName().isEmpty()) {
                fontName = settings.getFontName();
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
                keyText0.setTypeface(typeface);
                keyText1.setTypeface(typeface);
                keyText2.setTypeface(typeface);
                keyText3.setTypeface(typeface);
                keyText4.setTypeface(typeface);
                keyText5.setTypeface(typeface);
                keyText6.setTypeface(typeface);
                keyText7.setTypeface(typeface);
                keyText8.setTypeface(typeface);
                keyText9.setTypeface(typeface);
                keyTextHash.setTypeface(typeface);
                keyTextStar.setTypeface(typeface);
                smallText1.setTypeface(typeface);
                smallText2.setTypeface(typeface);
                smallText3.setTypeface(typeface);
                smallText4.setTypeface(typeface);
                smallText5.setTypeface(typeface);
                smallText6.setTypeface(typeface);
                smallText7.setTypeface(typeface);
                smallText8.setTypeface(typeface);
                smallText9.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after showPreviewDialog has bound the views, since it writes to all of them. It
     * saves the crop to storage and reloads it from the returned path, so the preview shows the
     * file that will be kept. For example, a stored transparency of "0.5" gives a half-opaque
     * colour overlay on top of the photo.
     */
    public void refreshPreview() {
        String savedPath = BackgroundResources.saveBitmap(CropActivity.croppedResult);
        Bitmap previewBitmap = BackgroundResources.loadBitmap(savedPath);

        photoPreviewImage.setImageBitmap(previewBitmap);

        backgroundColor = settings.getBackgroundColor();
        textColor = settings.getTextColor();
        fontName = settings.getFontName();

        transparencyOverlay.setBackgroundColor(backgroundColor);
        // getTransparency returns a string, so any value Float.parseFloat cannot read throws out
        // of this method.
        transparencyOverlay.setAlpha(Float.parseFloat(settings.getTransparency()));

        // The icon style indexes straight into keyBackgrounds and callBackgrounds, so it must be within
        // both arrays' bounds.
        keyImage0.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage1.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage2.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage3.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage4.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage5.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage6.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage7.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage8.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImage9.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImageStar.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        keyImageHash.setImageResource(BackgroundResources.keyBackgrounds[settings.getIconStyle()]);
        // Only the call key follows the icon style; the contact and message images keep their
        // layout drawables.
        callKeyImage.setImageResource(BackgroundResources.callBackgrounds[settings.getIconStyle()]);

        applyTextColor();
        applyFont();

        // Only styles 1, 4 and 9 show the small sub-labels under the digits; every other style
        // hides them.
        int iconStyle = settings.getIconStyle();
        boolean showSmallText = false;
        if (iconStyle == 1 || iconStyle == 4 || iconStyle == 9) {
            showSmallText = true;
        }
        setSmallTextVisible(showSmallText);
    }

    /**
     * Writes dialedNumber into the field, moves the caret to its end, and plays the click when
     * sound is on. clickSound exists only after showPreviewDialog, so this must not run before a
     * dialog is built.
     */
    public void updateInputField() {
        inputField.setText(dialedNumber);
        inputField.setSelection(inputField.length());
        if (settings.isSoundEnabled()) {
            clickSound.start();
        } else {
            Log.i("media player", "nothing to do");
        }
    }

    /**
     * Builds a fresh dialog on every call. The type is captured for the done button, so
     * onPreviewConfirm later knows whether to save the grid index.
     */
    public void showPreviewDialog(int type) {
        // Each new preview starts with an empty number.
        dialedNumber = "";
        previewDialog = new Dialog(this, R.style.MyDialog2);
        // The feature must be requested before setContentView.
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        previewDialog.setContentView(R.layout.dialog_preview);
        previewDialog.setCancelable(true);

        previewBackButton = previewDialog.findViewById(R.id.ivback1);
        previewDoneButton = previewDialog.findViewById(R.id.ivdone1);

        photoPreviewImage = previewDialog.findViewById(R.id.ivmyphoto);
        transparencyOverlay = previewDialog.findViewById(R.id.ivtrans);

        inputField = previewDialog.findViewById(R.id.edtinput);
        backspaceImage = previewDialog.findViewById(R.id.imgbackspace);

        keyText0 = previewDialog.findViewById(R.id.txt_0);
        keyText1 = previewDialog.findViewById(R.id.txt_1);
        keyText2 = previewDialog.findViewById(R.id.txt_2);
        keyText3 = previewDialog.findViewById(R.id.txt_3);
        keyText4 = previewDialog.findViewById(R.id.txt_4);
        keyText5 = previewDialog.findViewById(R.id.txt_5);
        keyText6 = previewDialog.findViewById(R.id.txt_6);
        keyText7 = previewDialog.findViewById(R.id.txt_7);
        keyText8 = previewDialog.findViewById(R.id.txt_8);
        keyText9 = previewDialog.findViewById(R.id.txt_9);
        keyTextHash = previewDialog.findViewById(R.id.txt_hash);
        keyTextStar = previewDialog.findViewById(R.id.txt_star);

        smallText1 = previewDialog.findViewById(R.id.s_txt_1);
        smallText2 = previewDialog.findViewById(R.id.s_txt_2);
        smallText3 = previewDialog.findViewById(R.id.s_txt_3);
        smallText4 = previewDialog.findViewById(R.id.s_txt_4);
        smallText5 = previewDialog.findViewById(R.id.s_txt_5);
        smallText6 = previewDialog.findViewById(R.id.s_txt_6);
        smallText7 = previewDialog.findViewById(R.id.s_txt_7);
        smallText8 = previewDialog.findViewById(R.id.s_txt_8);
        smallText9 = previewDialog.findViewById(R.id.s_txt_9);

        keyImage0 = previewDialog.findViewById(R.id.img_0);
        keyImage1 = previewDialog.findViewById(R.id.img_1);
        keyImage2 = previewDialog.findViewById(R.id.img_2);
        keyImage3 = previewDialog.findViewById(R.id.img_3);
        keyImage4 = previewDialog.findViewById(R.id.img_4);
        keyImage5 = previewDialog.findViewById(R.id.img_5);
        keyImage6 = previewDialog.findViewById(R.id.img_6);
        keyImage7 = previewDialog.findViewById(R.id.img_7);
        keyImage8 = previewDialog.findViewById(R.id.img_8);
        keyImage9 = previewDialog.findViewById(R.id.img_9);
        keyImageHash = previewDialog.findViewById(R.id.img_hash);
        keyImageStar = previewDialog.findViewById(R.id.img_star);
        contactKeyImage = previewDialog.findViewById(R.id.img_contact);
        callKeyImage = previewDialog.findViewById(R.id.img_call);
        messageKeyImage = previewDialog.findViewById(R.id.img_message);

        keyFrame0 = previewDialog.findViewById(R.id.fl_0);
        keyFrame1 = previewDialog.findViewById(R.id.fl_1);
        keyFrame2 = previewDialog.findViewById(R.id.fl_2);
        keyFrame3 = previewDialog.findViewById(R.id.fl_3);
        keyFrame4 = previewDialog.findViewById(R.id.fl_4);
        keyFrame5 = previewDialog.findViewById(R.id.fl_5);
        keyFrame6 = previewDialog.findViewById(R.id.fl_6);
        keyFrame7 = previewDialog.findViewById(R.id.fl_7);
        keyFrame8 = previewDialog.findViewById(R.id.fl_8);
        keyFrame9 = previewDialog.findViewById(R.id.fl_9);
        keyFrameHash = previewDialog.findViewById(R.id.fl_hash);
        keyFrameStar = previewDialog.findViewById(R.id.fl_star);
        contactKeyFrame = previewDialog.findViewById(R.id.fl_contact);
        callKeyFrame = previewDialog.findViewById(R.id.fl_call);
        messageKeyFrame = previewDialog.findViewById(R.id.fl_message);

        // Every key tap goes to onClick, which tells keys apart by view id.
        inputField.setOnClickListener(this);
        backspaceImage.setOnClickListener(this);
        keyFrame0.setOnClickListener(this);
        keyFrame1.setOnClickListener(this);
        keyFrame2.setOnClickListener(this);
        keyFrame3.setOnClickListener(this);
        keyFrame4.setOnClickListener(this);
        keyFrame5.setOnClickListener(this);
        keyFrame6.setOnClickListener(this);
        keyFrame7.setOnClickListener(this);
        keyFrame8.setOnClickListener(this);
        keyFrame9.setOnClickListener(this);
        keyFrameHash.setOnClickListener(this);
        keyFrameStar.setOnClickListener(this);
        // Contact, call and message are registered too, but onClick has no case for their ids, so
        // they fall to default and do nothing.
        contactKeyImage.setOnClickListener(this);
        callKeyImage.setOnClickListener(this);
        messageKeyImage.setOnClickListener(this);

        // With focus disabled the system keyboard never opens; only the mock keys and backspace
        // change the field.
        inputField.setFocusable(false);
        inputField.setFocusableInTouchMode(false);
        // Releasing the previous player first stops one native player from leaking each time the
        // dialog is reopened.
        if (clickSound != null) clickSound.release();
        clickSound = MediaPlayer.create(this, R.raw.buttonclick);
        // Styling runs only after every view above is bound, because refreshPreview and its
        // helpers write to those fields.
        refreshPreview();

        backspaceImage.setOnLongClickListener(view -> clearInput(view));
        previewBackButton.setOnClickListener(v -> dismissPreview(v));
        previewDoneButton.setOnClickListener(v -> onPreviewConfirm(type, v));

        previewDialog.show();
    }

    @Override
    public void onBackgroundSelected(int position) {
        // Position 0 is the gallery entry; every other position indexes straight into the same
        // list the adapter was given.
        if (position == 0) {
            openGallery();
        } else {
            // The decoded drawable goes into the shared static that the crop screen reads, so it
            // must be set before the crop activity starts.
            BackgroundResources.image = BitmapFactory.decodeResource(getResources(), BackgroundResources.getBackgrounds().get(position).getResourceId());
            // Kept as a string for onPreviewConfirm to save if this crop is confirmed.
            BackgroundResources.selectedIndex = position + "";
            startActivityForResult(new Intent(this, CropActivity.class), 222);
        }
    }

    // Request codes: 222 crops a built-in background, 100 picks a gallery photo, 201 crops that photo.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A built-in crop either opens the preview or, on cancel, clears the grid highlight; in
        // both cases it then reaches the requestCode != 201 check and returns.
        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                try {
                    // Any failure while building the preview is caught here and shown as a toast,
                    // so the activity stays open.
                    showPreviewDialog(1);
                } catch (Exception e) {
                    Toast.makeText(this, "Background photo set failed.", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                backgroundAdapter.clearSelection();
            }
        }
        // This result returns early only when the photo cannot be read; otherwise it falls into the
        // requestCode != 201 check below and exits there.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    // A picker result with RESULT_OK carries the chosen image's content URI in
                    // getData, which is read through the content resolver.
                    BackgroundResources.image = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Photo select failed.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The crop screen reads BackgroundResources.image, so the bitmap must be
                // stored before this call.
                startActivityForResult(new Intent(this, CropActivity.class), 201);
            } else {
                // A cancelled or failed pick gets the same message as an unreadable photo.
                Toast.makeText(this, "Photo select failed.", Toast.LENGTH_SHORT).show();
            }
        }
        // Only the gallery-crop result (201) goes on; results 222 and 100 have finished their work
        // above.
        if (requestCode != 201) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Type 2 marks a gallery photo, so confirming will not overwrite the saved grid index.
            showPreviewDialog(2);
        } else {
            Toast.makeText(this, "Background photo set failed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player of the last dialog shown; earlier players were released as each new
        // dialog replaced them.
        if (clickSound != null) clickSound.release();
    }

    @Override
    public void onClick(View view) {
        // Each digit key plays the touch_release animation on its frame, appends its digit and
        // refreshes the field; hash and star append without animating.
        switch (view.getId()) {
            case R.id.fl_0:
                keyFrame0.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "0";
                updateInputField();
                return;
            case R.id.fl_1:
                keyFrame1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "1";
                updateInputField();
                return;
            case R.id.fl_2:
                keyFrame2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "2";
                updateInputField();
                return;
            case R.id.fl_3:
                keyFrame3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "3";
                updateInputField();
                return;
            case R.id.fl_4:
                keyFrame4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "4";
                updateInputField();
                return;
            case R.id.fl_5:
                keyFrame5.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "5";
                updateInputField();
                return;
            case R.id.fl_6:
                keyFrame6.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "6";
                updateInputField();
                return;
            case R.id.fl_7:
                keyFrame7.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "7";
                updateInputField();
                return;
            case R.id.fl_8:
                keyFrame8.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "8";
                updateInputField();
                return;
            case R.id.fl_9:
                keyFrame9.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                dialedNumber = dialedNumber + "9";
                updateInputField();
                return;
            case R.id.fl_hash:
                dialedNumber = dialedNumber + "#";
                updateInputField();
                return;
            case R.id.fl_star:
                dialedNumber = dialedNumber + "*";
                updateInputField();
                return;
            // Removes the last character, for example "123" becomes "12", and keeps the field and
            // dialedNumber equal; no click sound plays for a deletion.
            case R.id.imgbackspace:
                String currentText = inputField.getText().toString();
                if (currentText.length() > 0) {
                    String shortened = currentText.substring(0, currentText.length() - 1);
                    inputField.setText(shortened);
                    dialedNumber = shortened;
                    inputField.setSelection(inputField.length());
                    return;
                }
                // Reached only when the field is already empty, so this rewrites empty text and
                // plays the click sound if enabled.
                updateInputField();
                return;
            default:
                return;
        }
    }

    /**
     * Splits a fixed gap across columns so every cell gets the same total horizontal inset,
     * keeping all columns the same width.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final boolean includeEdge;
        private final int spacing;
        private final int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
            // The adapter position gives the column: with 2 columns, positions 0, 2, 4 are column
            // 0 and 1, 3, 5 are column 1.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                // With edges, for 2 columns and spacing 10: column 0 gets left 10 and right 5,
                // column 1 gets left 5 and right 10. Both outer edges are then 10, and the gap
                // between the two cells is 5 + 5 = 10.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top inset; every item's bottom inset then separates
                // rows and pads the last row.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, for 2 columns and spacing 10: column 0 gets left 0 and right 5,
                // column 1 gets left 5 and right 0. The outer edges touch the list, the middle gap
                // is 10, and each row after the first gets a top inset.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
