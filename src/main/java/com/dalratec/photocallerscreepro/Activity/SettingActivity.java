/*
 * Runs the dialer settings screen: it binds the setting rows, reads and writes stored values
 * through the shared BackgroundSettings instance, and opens a full-screen dialer preview after the
 * done button, a transparency slider release or a confirmed color pick. One onClick serves both
 * the settings rows and every key of the preview, telling them apart by view id. The preview is
 * rebuilt each time it opens: showPreviewDialog rebinds the key fields to the new dialog's views
 * and then applyPreviewSettings paints them from the store, so those fields hold views only after
 * the first preview has been built. Typed digits live in inputText, and the click sound player is
 * recreated for each preview and released in onDestroy.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

import colorpicker.ColorDialogBuilder;

import colorwheel.ColorWheel;

import utils.BackgroundResources;
import utils.BackgroundSettings;

/**
 * Implements View.OnClickListener itself so that the rows bound in onCreate and the preview keys
 * bound in showPreviewDialog can all register with this.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Overlay color of the preview, white until applyPreviewSettings copies the stored background
     * color into it.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    LinearLayout changePhotoLayout;
    LinearLayout changeThemeLayout;
    /**
     * Secondary labels s_txt_1 to s_txt_9 of the preview dialog, bound again for each preview and
     * shown or hidden together by setSecondaryTextVisible.
     */
    TextView secondaryText1;
    TextView secondaryText2;
    TextView secondaryText3;
    TextView secondaryText4;
    TextView secondaryText5;
    TextView secondaryText6;
    TextView secondaryText7;
    TextView secondaryText8;
    TextView secondaryText9;
    /**
     * Transparency slider, limited to 0..10 in onCreate, so each step is one tenth of alpha.
     */
    SeekBar transparencySeekBar;
    ImageView transparencyColorImage;
    ImageView fontColorImage;
    Switch touchSoundSwitch;
    /**
     * Shared settings store from BackgroundSettings.getInstance, set first in onCreate because
     * every row handler and every preview step reads it.
     */
    BackgroundSettings settingsStore;
    EditText inputEditText;
    /**
     * Key frames of the preview dialog; they receive the clicks and play the touch_release
     * animation, while the keyText and keyImage fields draw each key's label and face.
     */
    FrameLayout keyLayout0;
    FrameLayout keyLayout1;
    FrameLayout keyLayout2;
    FrameLayout keyLayout3;
    FrameLayout keyLayout4;
    FrameLayout keyLayout5;
    FrameLayout keyLayout6;
    FrameLayout keyLayout7;
    FrameLayout keyLayout8;
    FrameLayout keyLayout9;
    FrameLayout keyLayoutHash;
    FrameLayout keyLayoutStar;
    FrameLayout keyContactLayout;
    FrameLayout keyCallLayoutFrame;
    FrameLayout keyMessageLayout;
    TextView keyText0;
    TextView keyText1;
    TextView keyText2;
    TextView keyText3;
    TextView keyText4;
    TextView keyText5;
    TextView keyText6;
    TextView keyText7;
    TextView keyText8;
    TextView keyText9;
    TextView keyTextHash;
    TextView keyTextStar;
    LinearLayout fontColorLayout;
    LinearLayout fontStyleLayout;
    LinearLayout addShortcutLayout;
    LinearLayout addWidgetLayout;
    /**
     * The most recently built preview; the preview back and done handlers dismiss this one.
     */
    Dialog previewDialog;
    ImageView backButton;
    ImageView doneButton;
    /**
     * Last font file name read from the store, taken relative to the assets fonts folder.
     */
    String fontName;
    TextView transparencyLabel;
    ImageView keyContactImage;
    ImageView keyCallImage;
    ImageView keyMessageImage;
    ImageView keyHashImage;
    ImageView keyStarImage;
    ImageView keyImage0;
    ImageView keyImage1;
    ImageView keyImage2;
    ImageView keyImage3;
    ImageView keyImage4;
    ImageView keyImage5;
    ImageView keyImage6;
    ImageView keyImage7;
    ImageView keyImage8;
    ImageView keyImage9;
    ImageView backspaceImage;
    ImageView previewTransparencyView;
    ImageView previewPhotoImage;
    ImageView previewBackButton;
    ImageView previewDoneButton;
    /**
     * Start color of the font color picker and tint of its swatch; replaced by the stored text
     * color in onCreate and by each confirmed pick.
     */
    int fontColor = Color.parseColor("#ffffff");
    /**
     * Key label color last read from the store by applyKeyTextColor or applyPreviewSettings.
     */
    int textColor = Color.parseColor("#ffffff");
    /**
     * Start color of the transparency color picker and tint of its swatch; replaced by the stored
     * background color in onCreate and by each confirmed pick.
     */
    int transparencyColor = Color.parseColor("#ffffff");
    /**
     * Plays the button click sound; null until the first preview, then recreated by each
     * showPreviewDialog and released in onDestroy.
     */
    MediaPlayer touchSoundPlayer = null;
    /**
     * Digits typed in the open preview. A rebuilt preview starts empty.
     */
    String inputText = "";

    public SettingActivity() {
        Color.parseColor("#ffffff");
    }

    /**
     * Leaves through the normal back handling, the same path as the system back action.
     */
    private void onBackClick(View v) { onBackPressed(); }

    /**
     * Opens a fresh preview built from whatever is stored at this moment.
     */
    private void onDoneClick(View v) {
        showPreviewDialog();
    }

    /**
     * Maps slider steps to an alpha fraction: progress 0 gives 0, progress 7 gives about 0.7 and
     * the maximum 10 gives about 1.0, matching the 0..10 range set in onCreate.
     */
    public float progressToAlpha(int progress) {
        return progress * 0.1f;
    }

    /**
     * Copies the stored text color onto the twelve digit, star and hash labels of the current
     * preview. The labels are null until a preview has been built, so a call before that lands in
     * the catch block and only prints the trace, after textColor has already been updated.
     */
    public void applyKeyTextColor() {
        try {
            textColor = settingsStore.getTextColor();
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
     * Loads the stored font from assets and applies it to the twelve key labels and the nine
     * secondary labels. A null or empty name returns early, leaving fontName and the labels as
     * they were; a name such as x.ttf is looked up as fonts/x.ttf. A missing or unreadable asset
     * throws before any label is touched, so the trace is printed and every label keeps its
     * previous typeface.
     */
    public void applyKeyFont() {
        try {
            if (settingsStore.getFontName() == null) return;
            if (settingsStore.getFontName().isEmpty()) return;
            fontName = settingsStore.getFontName();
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
            secondaryText1.setTypeface(typeface);
            secondaryText2.setTypeface(typeface);
            secondaryText3.setTypeface(typeface);
            secondaryText4.setTypeface(typeface);
            secondaryText5.setTypeface(typeface);
            secondaryText6.setTypeface(typeface);
            secondaryText7.setTypeface(typeface);
            secondaryText8.setTypeface(typeface);
            secondaryText9.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the current preview from the store in a fixed order: background photo, overlay color
     * and alpha, key faces and call key face picked by the stored image index, then label color,
     * font and secondary label visibility. It writes into views that showPreviewDialog binds,
     * which is why showPreviewDialog calls it only after all its findViewById calls.
     */
    public void applyPreviewSettings() {
        Bitmap bitmap;

        // A non-empty stored path wins; null and empty both fall back to the bundled image.
        if (settingsStore.getBackgroundPath() != null &&
                !settingsStore.getBackgroundPath().isEmpty()) {
            // Custom background chosen by the user
            bitmap = BackgroundResources.loadBitmap(
                    settingsStore.getBackgroundPath());
        } else {
            // Bundled background: load from resources
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img1);
        }
        previewPhotoImage.setImageBitmap(bitmap);
        // Field copies refreshed from the store; only backgroundColor is used below, as the
        // overlay color.
        backgroundColor = settingsStore.getBackgroundColor();
        textColor = settingsStore.getTextColor();
        fontName = settingsStore.getFontName();
        previewTransparencyView.setBackgroundColor(backgroundColor);
        // The stored transparency string must parse as a float and becomes the overlay's alpha,
        // where 0 leaves the photo uncovered and 1 covers it fully with backgroundColor. A
        // non-numeric value throws NumberFormatException out of this method, which has no catch.
        previewTransparencyView.setAlpha(Float.parseFloat(settingsStore.getTransparency()));
        // The image index selects from both keyImageResources and callBackgrounds, so it must
        // be within the bounds of each array.
        keyImage0.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage1.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage2.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage3.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage4.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage5.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage6.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage7.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage8.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyImage9.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyStarImage.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        keyHashImage.setImageResource(BackgroundResources.keyImageResources[settingsStore.getImageIndex()]);
        // The call key takes its face from a separate array at the same index; the contact and
        // message keys keep the images their layout gives them.
        keyCallImage.setImageResource(BackgroundResources.callBackgrounds[settingsStore.getImageIndex()]);
        // Both helpers read the store again themselves, so their result does not depend on the
        // fields set above.
        applyKeyTextColor();
        applyKeyFont();

        // Only themes 1, 4 and 9 show the secondary key labels
        int imgIdx = settingsStore.getImageIndex();
        boolean showSecondary = (imgIdx == 1 || imgIdx == 4 || imgIdx == 9);
        setSecondaryTextVisible(showSecondary);
    }

    /**
     * Shows inputText in the read-only field with the cursor at its end, then plays the click when
     * sound is enabled. It is reached only from preview key clicks, after showPreviewDialog has
     * created the player for that preview.
     */
    public void updateInputDisplay() {
        inputEditText.setText(inputText);
        inputEditText.setSelection(inputEditText.length());
        if (settingsStore.isSoundEnabled()) {
            touchSoundPlayer.start();
        } else {
            Log.i("media player", "nothing to do");
        }
    }

    /**
     * Closes only the dialog; the activity and the stored settings stay as they are.
     */
    private void onPreviewDoneClick(View v) { previewDialog.dismiss(); }

    /**
     * Long press empties both the field and inputText and returns true, which consumes the long
     * press so no ordinary click follows it.
     */
    private boolean onBackspaceLongClick(View v) {
        inputEditText.setText("");
        inputText = "";
        return true;
    }

    /**
     * Same as the done handler: dismisses the current preview without touching stored settings.
     */
    private void onPreviewBackClick(View v) { previewDialog.dismiss(); }

    /**
     * Builds a new preview dialog on each call and resets the typed digits. It binds every preview
     * view into the activity's fields, routes all key clicks to onClick, makes the input field
     * unfocusable so digits arrive only through the keys, replaces the click player, paints the
     * preview from the store and then shows it.
     */
    public void showPreviewDialog() {
        inputText = "";
        // A fresh dialog per call means a changed setting is seen by rebuilding rather than by
        // updating a live preview; the field then points at this newest dialog.
        previewDialog = new Dialog(this, R.style.MyDialog2);
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        previewDialog.setContentView(R.layout.dialog_preview);
        previewDialog.setCancelable(true);
        previewBackButton = previewDialog.findViewById(R.id.ivback1);
        previewDoneButton = previewDialog.findViewById(R.id.ivdone1);
        previewPhotoImage = previewDialog.findViewById(R.id.ivmyphoto);
        previewTransparencyView = previewDialog.findViewById(R.id.ivtrans);
        inputEditText = previewDialog.findViewById(R.id.edtinput);
        backspaceImage = previewDialog.findViewById(R.id.imgbackspace);
        // The preview's done button, with its word, stays hidden. The dialog closes through the
        // back button or, being cancelable, the system back action.
        ((View) previewDoneButton.getParent()).setVisibility(View.INVISIBLE);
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
        secondaryText1 = previewDialog.findViewById(R.id.s_txt_1);
        secondaryText2 = previewDialog.findViewById(R.id.s_txt_2);
        secondaryText3 = previewDialog.findViewById(R.id.s_txt_3);
        secondaryText4 = previewDialog.findViewById(R.id.s_txt_4);
        secondaryText5 = previewDialog.findViewById(R.id.s_txt_5);
        secondaryText6 = previewDialog.findViewById(R.id.s_txt_6);
        secondaryText7 = previewDialog.findViewById(R.id.s_txt_7);
        secondaryText8 = previewDialog.findViewById(R.id.s_txt_8);
        secondaryText9 = previewDialog.findViewById(R.id.s_txt_9);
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
        keyHashImage = previewDialog.findViewById(R.id.img_hash);
        keyStarImage = previewDialog.findViewById(R.id.img_star);
        keyContactImage = previewDialog.findViewById(R.id.img_contact);
        keyCallImage = previewDialog.findViewById(R.id.img_call);
        keyMessageImage = previewDialog.findViewById(R.id.img_message);
        keyLayout0 = previewDialog.findViewById(R.id.fl_0);
        keyLayout1 = previewDialog.findViewById(R.id.fl_1);
        keyLayout2 = previewDialog.findViewById(R.id.fl_2);
        keyLayout3 = previewDialog.findViewById(R.id.fl_3);
        keyLayout4 = previewDialog.findViewById(R.id.fl_4);
        keyLayout5 = previewDialog.findViewById(R.id.fl_5);
        keyLayout6 = previewDialog.findViewById(R.id.fl_6);
        keyLayout7 = previewDialog.findViewById(R.id.fl_7);
        keyLayout8 = previewDialog.findViewById(R.id.fl_8);
        keyLayout9 = previewDialog.findViewById(R.id.fl_9);
        keyLayoutHash = previewDialog.findViewById(R.id.fl_hash);
        keyLayoutStar = previewDialog.findViewById(R.id.fl_star);
        keyContactLayout = previewDialog.findViewById(R.id.fl_contact);
        keyCallLayoutFrame = previewDialog.findViewById(R.id.fl_call);
        keyMessageLayout = previewDialog.findViewById(R.id.fl_message);
        // The field itself also reports to onClick, where its id matches no case and ends in the
        // inner default.
        inputEditText.setOnClickListener(this);
        backspaceImage.setOnClickListener(this);
        keyLayout0.setOnClickListener(this);
        keyLayout1.setOnClickListener(this);
        keyLayout2.setOnClickListener(this);
        keyLayout3.setOnClickListener(this);
        keyLayout4.setOnClickListener(this);
        keyLayout5.setOnClickListener(this);
        keyLayout6.setOnClickListener(this);
        keyLayout7.setOnClickListener(this);
        keyLayout8.setOnClickListener(this);
        keyLayout9.setOnClickListener(this);
        keyLayoutHash.setOnClickListener(this);
        keyLayoutStar.setOnClickListener(this);
        // The contact, call and message keys register their images rather than their frames, and
        // onClick has no case for those ids, so a tap there has no effect.
        keyContactImage.setOnClickListener(this);
        keyCallImage.setOnClickListener(this);
        keyMessageImage.setOnClickListener(this);
        // Without focus the field takes no keyboard input and changes only through onClick and the
        // backspace handlers.
        inputEditText.setFocusable(false);
        inputEditText.setFocusableInTouchMode(false);
        // Releasing before recreating keeps a single player alive across repeated previews.
        if (touchSoundPlayer != null) touchSoundPlayer.release();
        touchSoundPlayer = MediaPlayer.create(this, R.raw.buttonclick);
        // Must follow the findViewById calls above, because it writes into the views they bound.
        applyPreviewSettings();
        backspaceImage.setOnLongClickListener(v -> onBackspaceLongClick(v));
        previewBackButton.setOnClickListener(v -> onPreviewBackClick(v));
        previewDoneButton.setOnClickListener(v -> onPreviewDoneClick(v));
        previewDialog.show();
    }

    /**
     * Picker callback while a transparency color is being browsed; its body is empty, so nothing
     * changes until the positive button.
     */
    private static void onTransparencyColorPreview(int color) {
    }

    /**
     * Cancel keeps the previous transparency color, swatch and stored value.
     */
    private static void onTransparencyColorCancelled(DialogInterface dialog, int which) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.fl_0:
                keyLayout0.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                // Appending to inputText rather than reading the field keeps the typed digits in
                // one place; updateInputDisplay then copies them into the field. Example:
                // inputText 12 plus key 3 gives 123.
                inputText = inputText + "0";
                updateInputDisplay();
                return;
            case R.id.fl_1:
                keyLayout1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "1";
                updateInputDisplay();
                return;
            case R.id.fl_2:
                keyLayout2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "2";
                updateInputDisplay();
                return;
            case R.id.fl_3:
                keyLayout3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "3";
                updateInputDisplay();
                return;
            case R.id.fl_4:
                keyLayout4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "4";
                updateInputDisplay();
                return;
            case R.id.fl_5:
                keyLayout5.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "5";
                updateInputDisplay();
                return;
            case R.id.fl_6:
                keyLayout6.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "6";
                updateInputDisplay();
                return;
            case R.id.fl_7:
                keyLayout7.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "7";
                updateInputDisplay();
                return;
            case R.id.fl_8:
                keyLayout8.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "8";
                updateInputDisplay();
                return;
            case R.id.fl_9:
                keyLayout9.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                inputText = inputText + "9";
                updateInputDisplay();
                return;
            case R.id.fl_hash:
                inputText = inputText + "#";
                updateInputDisplay();
                return;
            case R.id.fl_star:
                inputText = inputText + "*";
                updateInputDisplay();
                return;
            case R.id.imgbackspace:
                // Backspace reads the field rather than inputText and writes the shortened text to
                // both. Example: 123 becomes 12 and the handler returns without the click sound.
                String dialText = inputEditText.getText().toString();
                if (dialText.length() > 0) {
                    dialText = dialText.substring(0, dialText.length() - 1);
                    inputEditText.setText(dialText);
                    inputText = dialText;
                    inputEditText.setSelection(inputEditText.length());
                    return;
                }
                // Reached only with an empty field; it writes inputText back into the field and
                // plays the click when sound is on.
                updateInputDisplay();
                return;
            case R.id.ivtranscolor:
                // The picker opens on the current transparencyColor; only its positive button
                // changes anything, through onTransparencyColorSelected.
                ColorDialogBuilder.create(this)
                        .setTitle("Choose Transparency color")
                        .setInitialColor(transparencyColor)
                        .setWheelType(ColorWheel.WheelType.CIRCLE).setDensity(12)
                        .setOnColorSelectedListener(color -> onTransparencyColorPreview(color))
                        .setPositiveButton("ok", (dialog, selectedColor, allColors) -> onTransparencyColorSelected(dialog, selectedColor, allColors))
                        .setNegativeButton("cancel", (dialog, which) -> onTransparencyColorCancelled(dialog, which)).build().show();
                return;
            case R.id.lyt_addwidget:
                // break and return end this handler alike, because no statement follows the outer
                // switch.
                break;
            case R.id.lyt_changephoto:
                startActivity(new Intent(this, ChangeBackgroundActivity.class));
                break;
            case R.id.lyt_changetheme:
                startActivity(new Intent(this, ChangeThemeActivity.class));
                return;
            default:
                // Second switch for the font rows; ids that match neither switch return here with
                // no effect.
                switch (view.getId()) {
                    case R.id.lyt_fontcolor:
                        // Same picker as for transparency, started from fontColor and confirmed
                        // through onFontColorSelected.
                        ColorDialogBuilder.create(this)
                                .setTitle("Choose Font color")
                                .setInitialColor(fontColor)
                                .setWheelType(ColorWheel.WheelType.CIRCLE).setDensity(12)
                                .setOnColorSelectedListener(color -> onFontColorPreview(color))
                                .setPositiveButton("ok", (dialog, selectedColor, allColors) -> onFontColorSelected(dialog, selectedColor, allColors))
                                .setNegativeButton("cancel", (dialog, which) -> onFontColorCancelled(dialog, which)).build().show();
                        return;
                    case R.id.lyt_fontstyle:
                        // The preview uses whatever font name is stored when it is next built.
                        startActivity(new Intent(this, ChangeFontActivity.class));
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Picker callback while a font color is being browsed; its body is empty, so nothing changes
     * until the positive button.
     */
    private static void onFontColorPreview(int color) {
    }

    /**
     * Cancel keeps the previous font color, swatch and stored value.
     */
    private static void onFontColorCancelled(DialogInterface dialog, int which) {
    }

    /**
     * Shows or hides all nine secondary labels together; hiding uses GONE, so they also give up
     * their layout space.
     */
    public void setSecondaryTextVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        secondaryText1.setVisibility(v);
        secondaryText2.setVisibility(v);
        secondaryText3.setVisibility(v);
        secondaryText4.setVisibility(v);
        secondaryText5.setVisibility(v);
        secondaryText6.setVisibility(v);
        secondaryText7.setVisibility(v);
        secondaryText8.setVisibility(v);
        secondaryText9.setVisibility(v);
    }

    /**
     * Confirmed transparency pick: the color is kept in the field, stored, tinted onto the swatch,
     * and a new preview opens so the choice is seen at once. MULTIPLY scales the swatch pixels by
     * the color, so white pixels show the picked color exactly.
     */
    private void onTransparencyColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        transparencyColor = selectedColor;
        settingsStore.setTransparencyColor(selectedColor);
        transparencyColorImage.setColorFilter(transparencyColor, PorterDuff.Mode.MULTIPLY);
        showPreviewDialog();
    }

    /**
     * Same steps for the font color: field, store, swatch tint, then a fresh preview.
     */
    private void onFontColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        fontColor = selectedColor;
        settingsStore.setFontColor(selectedColor);
        fontColorImage.setColorFilter(fontColor, PorterDuff.Mode.MULTIPLY);
        showPreviewDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settingsStore = BackgroundSettings.getInstance(SettingActivity.this);
        backButton = findViewById(R.id.ivback);
        doneButton = findViewById(R.id.ivdone);
        TextView title = findViewById(R.id.tvtitle);
        // Loads a native ad into native_container using the first id of each ad id list.
        AdManager.getInstance(this).loadNativeAd(findViewById(R.id.native_container), AdManager.nativeIds[0], AdManager.bannerIds[0], AdManager.interstitialIds[0]);
        title.setText("Setting");
        backButton.setOnClickListener(v -> onBackClick(v));
        doneButton.setOnClickListener(v -> onDoneClick(v));

        changePhotoLayout = findViewById(R.id.lyt_changephoto);
        changeThemeLayout = findViewById(R.id.lyt_changetheme);
        LinearLayout transparencyColorLayout = findViewById(R.id.lyt_transparencycolor);
        fontStyleLayout = findViewById(R.id.lyt_fontstyle);
        fontColorLayout = findViewById(R.id.lyt_fontcolor);
        LinearLayout touchSoundLayout = findViewById(R.id.lyt_touchsound);
        addShortcutLayout = findViewById(R.id.lyt_addshortcut);
        addWidgetLayout = findViewById(R.id.lyt_addwidget);
        transparencyLabel = findViewById(R.id.tvtransparency);
        transparencySeekBar = findViewById(R.id.seektransparency);
        transparencyColorImage = findViewById(R.id.ivtranscolor);
        fontColorImage = findViewById(R.id.ivfontcolor);
        touchSoundSwitch = findViewById(R.id.switchtouchsound);

        // Max 10 ties the slider to progressToAlpha, where each step is one tenth of alpha.
        transparencySeekBar.setMax(10);
        // The stored progress is a string and must parse as an int; a value above 10 is held at
        // the maximum by the slider.
        int progressValue = Integer.parseInt(settingsStore.getTransparencyProgress());
        transparencySeekBar.setProgress(progressValue);
        transparencyLabel.setText("" + progressValue);
        // Both swatches start from the stored background and text colors.
        transparencyColor = settingsStore.getBackgroundColor();
        transparencyColorImage.setColorFilter(transparencyColor, PorterDuff.Mode.MULTIPLY);
        fontColor = settingsStore.getTextColor();
        fontColorImage.setColorFilter(fontColor, PorterDuff.Mode.MULTIPLY);
        Float.parseFloat(settingsStore.getTransparency());

        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Fires on every step while dragging and stores both the progress and the matching
            // alpha as strings. Example: progress 3 stores 3 and about 0.3.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settingsStore.setTransparencyProgress("" + progress);
                settingsStore.setTransparencyValue("" + SettingActivity.this.progressToAlpha(progress));
                transparencyLabel.setText("" + progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The preview is rebuilt only when the drag ends, not on each step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                showPreviewDialog();
            }
        });

        // setChecked runs before the change listener is attached, so restoring the stored state
        // shows no toast and writes nothing.
        touchSoundSwitch.setChecked(settingsStore.isSoundEnabled());
        touchSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new state at once; updateInputDisplay reads it on every
                // key press, so an open or later preview follows it.
                if (isChecked) {
                    settingsStore.setTouchSoundEnabled(true);
                    Toast.makeText(SettingActivity.this, "Touch Sound On", Toast.LENGTH_SHORT).show();
                } else {
                    settingsStore.setTouchSoundEnabled(false);
                    Toast.makeText(SettingActivity.this, "Touch Sound Off", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // All rows report to onClick. The transparency and font color swatch images register
        // themselves, and the font color row registers as well.
        changePhotoLayout.setOnClickListener(this);
        changeThemeLayout.setOnClickListener(this);
        transparencyColorImage.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        fontColorImage.setOnClickListener(this);
        addShortcutLayout.setOnClickListener(this);
        addWidgetLayout.setOnClickListener(this);
        fontColorLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player of the last preview; it is still null if no preview was ever opened.
        if (touchSoundPlayer != null) touchSoundPlayer.release();
    }
}
