/*
 * Lets the user pick a dial-pad font from a three-column grid of font files and try it on a dialer
 * preview before saving it. Tapping a grid cell stores the position and file name in fontIndex and
 * fontFileName. showPreviewDialog then builds a new dialog, binds its key views to the activity's
 * fields, and calls refreshPreview. refreshPreview styles those views from the shared
 * BackgroundSettings: background image, tint, key drawables, text colour, the chosen typeface and
 * the small labels. Key taps in the dialog go through onClick, which appends to inputText and
 * mirrors it into the read-only input field. Done writes the font to the settings and closes the
 * activity, while the dialog's back button discards the choice.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FontAdapter;

import com.dalratec.photocallerscreepro.R;

import utils.BackgroundResources;
import utils.BackgroundSettings;
import utils.RecyclerTouchListener;

public class ChangeFontActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * File name of the font last tapped in the grid, which applyKeyFont reads as a path under the
     * fonts asset folder. It is null until the first tap, and while it is null or empty the
     * preview keeps the layout's default typeface.
     */
    String fontFileName;
    /**
     * Grid position of that same font. onItemClick sets it together with fontFileName, and
     * onPreviewDoneClicked saves both this index and fontFiles at this index, so the two must stay
     * in step.
     */
    int fontIndex;
    /**
     * Shared settings object from BackgroundSettings.getInstance. It is read for the preview's
     * look and written only when Done is tapped.
     */
    BackgroundSettings settings;
    /**
     * These and the other dial-pad view fields stay null until showPreviewDialog looks them up in
     * a new dialog, so any method that touches them must run after it. Each new preview rebinds
     * them to the new dialog's views.
     */
    TextView keyTextStar, keyTextHash;
    TextView keyText0, keyText1, keyText2, keyText3, keyText4, keyText5, keyText6, keyText7, keyText8, keyText9;
    TextView smallText1, smallText2, smallText3, smallText4, smallText5, smallText6, smallText7, smallText8, smallText9;
    ImageView starImage, hashImage;
    FrameLayout keyLayout0, keyLayout1, keyLayout2, keyLayout3, keyLayout4, keyLayout5, keyLayout6, keyLayout7, keyLayout8, keyLayout9, starLayout, hashLayout;
    FrameLayout contactLayout, callLayout, messageLayout;
    ImageView keyImage0, keyImage1, keyImage2, keyImage3, keyImage4, keyImage5, keyImage6, keyImage7, keyImage8, keyImage9;
    ImageView contactImage, callImage, messageImage;
    /**
     * showPreviewDialog makes this field non-focusable, so text reaches it only through the key
     * handlers and the backspace logic.
     */
    EditText inputField;
    ImageView previewBackButton, previewDoneButton, previewImage, previewTint, backspaceButton;
    Dialog previewDialog;
    ImageView backButton;

    /**
     * Both colours start as white and are overwritten from settings by refreshPreview; textColor
     * is also refreshed by updateKeyTextColors.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    int textColor = Color.parseColor("#ffffff");
    /**
     * Click sound for key taps. It is released and recreated on each preview open and released
     * again in onDestroy, so at most one player is held at a time.
     */
    MediaPlayer clickSound = null;
    /**
     * This holds the dialed text of the open preview. It is reset when a new preview opens.
     */
    String inputText = "";

    /**
     * On a density of 2.0, 5 dp becomes 10 px, and
     * fractional results are rounded to the nearest pixel.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Bound to the toolbar back icon; it leaves the screen without saving anything.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Long-press handler for backspace: it empties both the field and inputText so the next key
     * starts a fresh string. Returning true consumes the long press, so the short-click backspace
     * in onClick does not also fire.
     */
    private boolean clearInput(View view) {
        this.inputField.setText("");
        this.inputText = "";
        return true;
    }

    /**
     * Closes the preview only. fontIndex and fontFileName keep the tapped values but nothing is
     * written to settings, so the stored font is unchanged.
     */
    private void onPreviewBackClicked(View view) {
        this.previewDialog.dismiss();
    }

    /**
     * The dialog is dismissed first so its window is not left attached to the finishing activity.
     * For example, tapping the third grid cell sets fontIndex to 2, and Done stores fontFiles[2]
     * as the file name and 2 as the index.
     */
    private void onPreviewDoneClicked(View view) {
        this.previewDialog.dismiss();
        this.settings.setFontFileName(BackgroundResources.fontFiles[this.fontIndex]);
        this.settings.setFontIndex(this.fontIndex);
        finish();
    }

    /**
     * GONE also frees the labels' layout space.
     */
    public void setSmallTextsVisible(boolean visible) {
        this.smallText1.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.smallText2.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.smallText3.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.smallText4.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.smallText5.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.smallText6.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.smallText7.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.smallText8.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.smallText9.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the text colour from settings and applies it to the twelve main key labels. Any
     * exception is printed and swallowed, so labels after a failing call keep their old colour.
     */
    public void updateKeyTextColors() {
        try {
            // The small labels are not recoloured here.
            this.textColor = this.settings.getTextColor();
            this.keyText0.setTextColor(this.textColor);
            this.keyText1.setTextColor(this.textColor);
            this.keyText2.setTextColor(this.textColor);
            this.keyText3.setTextColor(this.textColor);
            this.keyText4.setTextColor(this.textColor);
            this.keyText5.setTextColor(this.textColor);
            this.keyText6.setTextColor(this.textColor);
            this.keyText7.setTextColor(this.textColor);
            this.keyText8.setTextColor(this.textColor);
            this.keyText9.setTextColor(this.textColor);
            this.keyTextHash.setTextColor(this.textColor);
            this.keyTextStar.setTextColor(this.textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the colours, the typeface is also applied to the nine small labels. createFromAsset
     * throws a RuntimeException when the file is missing under fonts/. The catch prints it and the
     * labels keep their current typeface.
     */
    public void applyKeyFont() {
        try {
            // The typeface is built from fontFileName, the font just picked in the grid; with none
            // picked, the preview keeps the default typeface.
            if (this.fontFileName == null || this.fontFileName.isEmpty()) {
                return;
            }
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFileName);
            this.keyText0.setTypeface(typeface);
            this.keyText1.setTypeface(typeface);
            this.keyText2.setTypeface(typeface);
            this.keyText3.setTypeface(typeface);
            this.keyText4.setTypeface(typeface);
            this.keyText5.setTypeface(typeface);
            this.keyText6.setTypeface(typeface);
            this.keyText7.setTypeface(typeface);
            this.keyText8.setTypeface(typeface);
            this.keyText9.setTypeface(typeface);
            this.keyTextHash.setTypeface(typeface);
            this.keyTextStar.setTypeface(typeface);
            this.smallText1.setTypeface(typeface);
            this.smallText2.setTypeface(typeface);
            this.smallText3.setTypeface(typeface);
            this.smallText4.setTypeface(typeface);
            this.smallText5.setTypeface(typeface);
            this.smallText6.setTypeface(typeface);
            this.smallText7.setTypeface(typeface);
            this.smallText8.setTypeface(typeface);
            this.smallText9.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles every preview view from the stored settings, so it must run after showPreviewDialog
     * has bound those views. A null or empty background path falls back to the bundled img1
     * drawable; otherwise the bitmap is loaded from that path.
     */
    public void refreshPreview() {
        Bitmap bitmap;
        if (this.settings.getBackgroundPath() == null || this.settings.getBackgroundPath().isEmpty()) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img1);
        } else {
            bitmap = BackgroundResources.loadBitmap(this.settings.getBackgroundPath());
        }
        previewImage.setImageBitmap(bitmap);
        this.backgroundColor = this.settings.getBackgroundColor();
        this.textColor = this.settings.getTextColor();
        previewTint.setBackgroundColor(this.backgroundColor);
        // The transparency setting is a string parsed into the tint's alpha, so "0.5" gives a
        // half-opaque tint. A non-numeric value throws NumberFormatException. When this runs from
        // a grid tap, that exception reaches the catch in the item-click handler.
        previewTint.setAlpha(Float.parseFloat(this.settings.getTransparency()));
        // One button style index selects both the key and call drawables, so keyBackgrounds and
        // callBackgrounds must each hold at least index + 1 entries.
        this.keyImage0.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage1.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage2.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage3.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage4.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage5.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage6.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage7.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage8.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyImage9.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.starImage.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.hashImage.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.callImage.setImageResource(BackgroundResources.callBackgrounds[this.settings.getThemeIndex()]);
        // Colours and then the font are applied after the drawables. Both methods swallow their
        // own exceptions, so a bad font file does not stop the label visibility step below.
        updateKeyTextColors();
        applyKeyFont();
        // Small key labels are shown only for key styles 1, 4 and 9.
        int themeIndex = this.settings.getThemeIndex();
        // For example, style index 4 shows the labels, while index 2 hides them.
        setSmallTextsVisible(themeIndex == 1 || themeIndex == 4 || themeIndex == 9);
    }

    /**
     * Called after each key appends to inputText. It copies the string into the field and moves
     * the cursor to the end so the latest character stays in view. It then plays the click only
     * when sound is enabled in settings.
     */
    public void updateInputAndPlaySound() {
        this.inputField.setText(this.inputText);
        this.inputField.setSelection(this.inputField.length());
        if (this.settings.isSoundEnabled()) {
            this.clickSound.start();
        } else {
            Log.i("media player", "nothing to do");
        }
    }

    /**
     * Builds a new preview dialog on every grid tap, so each preview starts with an empty dial
     * string and freshly styled keys.
     */
    public void showPreviewDialog() {
        this.inputText = "";
        this.previewDialog = new Dialog(this, R.style.MyDialog2);
        // The feature has to be requested before setContentView or the call throws.
        this.previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.previewDialog.setContentView(R.layout.dialog_preview);
        this.previewDialog.setCancelable(true);
        // Every lookup here overwrites an activity field, so after this block the fields refer to
        // the new dialog's views.
        this.previewBackButton = this.previewDialog.findViewById(R.id.ivback1);
        this.previewDoneButton = this.previewDialog.findViewById(R.id.ivdone1);
        this.previewImage = this.previewDialog.findViewById(R.id.ivmyphoto);
        this.previewTint = this.previewDialog.findViewById(R.id.ivtrans);
        this.inputField = this.previewDialog.findViewById(R.id.edtinput);
        this.backspaceButton = this.previewDialog.findViewById(R.id.imgbackspace);
        this.keyText0 = this.previewDialog.findViewById(R.id.txt_0);
        this.keyText1 = this.previewDialog.findViewById(R.id.txt_1);
        this.keyText2 = this.previewDialog.findViewById(R.id.txt_2);
        this.keyText3 = this.previewDialog.findViewById(R.id.txt_3);
        this.keyText4 = this.previewDialog.findViewById(R.id.txt_4);
        this.keyText5 = this.previewDialog.findViewById(R.id.txt_5);
        this.keyText6 = this.previewDialog.findViewById(R.id.txt_6);
        this.keyText7 = this.previewDialog.findViewById(R.id.txt_7);
        this.keyText8 = this.previewDialog.findViewById(R.id.txt_8);
        this.keyText9 = this.previewDialog.findViewById(R.id.txt_9);
        this.keyTextHash = this.previewDialog.findViewById(R.id.txt_hash);
        this.keyTextStar = this.previewDialog.findViewById(R.id.txt_star);
        this.smallText1 = this.previewDialog.findViewById(R.id.s_txt_1);
        this.smallText2 = this.previewDialog.findViewById(R.id.s_txt_2);
        this.smallText3 = this.previewDialog.findViewById(R.id.s_txt_3);
        this.smallText4 = this.previewDialog.findViewById(R.id.s_txt_4);
        this.smallText5 = this.previewDialog.findViewById(R.id.s_txt_5);
        this.smallText6 = this.previewDialog.findViewById(R.id.s_txt_6);
        this.smallText7 = this.previewDialog.findViewById(R.id.s_txt_7);
        this.smallText8 = this.previewDialog.findViewById(R.id.s_txt_8);
        this.smallText9 = this.previewDialog.findViewById(R.id.s_txt_9);
        this.keyImage0 = this.previewDialog.findViewById(R.id.img_0);
        this.keyImage1 = this.previewDialog.findViewById(R.id.img_1);
        this.keyImage2 = this.previewDialog.findViewById(R.id.img_2);
        this.keyImage3 = this.previewDialog.findViewById(R.id.img_3);
        this.keyImage4 = this.previewDialog.findViewById(R.id.img_4);
        this.keyImage5 = this.previewDialog.findViewById(R.id.img_5);
        this.keyImage6 = this.previewDialog.findViewById(R.id.img_6);
        this.keyImage7 = this.previewDialog.findViewById(R.id.img_7);
        this.keyImage8 = this.previewDialog.findViewById(R.id.img_8);
        this.keyImage9 = this.previewDialog.findViewById(R.id.img_9);
        this.hashImage = this.previewDialog.findViewById(R.id.img_hash);
        this.starImage = this.previewDialog.findViewById(R.id.img_star);
        this.contactImage = this.previewDialog.findViewById(R.id.img_contact);
        this.callImage = this.previewDialog.findViewById(R.id.img_call);
        this.messageImage = this.previewDialog.findViewById(R.id.img_message);
        this.keyLayout0 = this.previewDialog.findViewById(R.id.fl_0);
        this.keyLayout1 = this.previewDialog.findViewById(R.id.fl_1);
        this.keyLayout2 = this.previewDialog.findViewById(R.id.fl_2);
        this.keyLayout3 = this.previewDialog.findViewById(R.id.fl_3);
        this.keyLayout4 = this.previewDialog.findViewById(R.id.fl_4);
        this.keyLayout5 = this.previewDialog.findViewById(R.id.fl_5);
        this.keyLayout6 = this.previewDialog.findViewById(R.id.fl_6);
        this.keyLayout7 = this.previewDialog.findViewById(R.id.fl_7);
        this.keyLayout8 = this.previewDialog.findViewById(R.id.fl_8);
        this.keyLayout9 = this.previewDialog.findViewById(R.id.fl_9);
        this.hashLayout = this.previewDialog.findViewById(R.id.fl_hash);
        this.starLayout = this.previewDialog.findViewById(R.id.fl_star);
        this.contactLayout = this.previewDialog.findViewById(R.id.fl_contact);
        this.callLayout = this.previewDialog.findViewById(R.id.fl_call);
        this.messageLayout = this.previewDialog.findViewById(R.id.fl_message);
        // The activity itself handles all these taps in onClick. Contact, call, message and the
        // input field are registered but have no case there, so tapping them does nothing.
        this.inputField.setOnClickListener(this);
        this.backspaceButton.setOnClickListener(this);
        this.keyLayout0.setOnClickListener(this);
        this.keyLayout1.setOnClickListener(this);
        this.keyLayout2.setOnClickListener(this);
        this.keyLayout3.setOnClickListener(this);
        this.keyLayout4.setOnClickListener(this);
        this.keyLayout5.setOnClickListener(this);
        this.keyLayout6.setOnClickListener(this);
        this.keyLayout7.setOnClickListener(this);
        this.keyLayout8.setOnClickListener(this);
        this.keyLayout9.setOnClickListener(this);
        this.hashLayout.setOnClickListener(this);
        this.starLayout.setOnClickListener(this);
        this.contactImage.setOnClickListener(this);
        this.callImage.setOnClickListener(this);
        this.messageImage.setOnClickListener(this);
        // With focus disabled, tapping the field does not open the soft keyboard, and it shows
        // only what the keys write.
        this.inputField.setFocusable(false);
        this.inputField.setFocusableInTouchMode(false);
        // The previous preview's player is released before a new one is created, so repeated
        // previews do not pile up players.
        if (this.clickSound != null) this.clickSound.release();
        this.clickSound = MediaPlayer.create(this, R.raw.buttonclick);
        // Placed after all the lookups above, since refreshPreview writes to those views.
        refreshPreview();
        this.backspaceButton.setOnLongClickListener(view -> clearInput(view));
        this.previewBackButton.setOnClickListener(view -> onPreviewBackClicked(view));
        this.previewDoneButton.setOnClickListener(view -> onPreviewDoneClicked(view));
        this.previewDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Adds nothing to the default behaviour. While the cancelable preview dialog is showing,
        // the back key goes to the dialog and dismisses it.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each digit key plays the touch_release animation on its frame, appends its character to
        // inputText, and then refreshes the field and sound. Hash and star append without the
        // animation. Tapping 1 then 2 leaves inputText as "12".
        switch (view.getId()) {
            case R.id.fl_0:
                this.keyLayout0.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "0";
                updateInputAndPlaySound();
                break;
            case R.id.fl_1:
                this.keyLayout1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "1";
                updateInputAndPlaySound();
                break;
            case R.id.fl_2:
                this.keyLayout2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "2";
                updateInputAndPlaySound();
                break;
            case R.id.fl_3:
                this.keyLayout3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "3";
                updateInputAndPlaySound();
                break;
            case R.id.fl_4:
                this.keyLayout4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "4";
                updateInputAndPlaySound();
                break;
            case R.id.fl_5:
                this.keyLayout5.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "5";
                updateInputAndPlaySound();
                break;
            case R.id.fl_6:
                this.keyLayout6.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "6";
                updateInputAndPlaySound();
                break;
            case R.id.fl_7:
                this.keyLayout7.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "7";
                updateInputAndPlaySound();
                break;
            case R.id.fl_8:
                this.keyLayout8.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "8";
                updateInputAndPlaySound();
                break;
            case R.id.fl_9:
                this.keyLayout9.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.inputText += "9";
                updateInputAndPlaySound();
                break;
            case R.id.fl_hash:
                this.inputText += "#";
                updateInputAndPlaySound();
                break;
            case R.id.fl_star:
                this.inputText += "*";
                updateInputAndPlaySound();
                break;
            // Backspace trims the field's current text rather than inputText, and the two are kept
            // equal, so "123" becomes "12" in both. A successful delete breaks out without calling
            // updateInputAndPlaySound, so no click plays. On an empty field, the code after the if
            // shows the empty text again and plays the click if enabled.
            case R.id.imgbackspace:
                String text = this.inputField.getText().toString();
                if (text.length() > 0) {
                    String shortened = text.substring(0, text.length() - 1);
                    this.inputField.setText(shortened);
                    this.inputText = shortened;
                    this.inputField.setSelection(this.inputField.length());
                    break;
                }
                updateInputAndPlaySound();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_font);
        // A native ad is requested into native_container using the first entry of each of the
        // three ad id lists.
        com.pesonal.adsdk.AdManager.getInstance(this).showNativeAd(findViewById(R.id.native_container), com.pesonal.adsdk.AdManager.nativeIds[0], com.pesonal.adsdk.AdManager.nativeFallbackIds[0], com.pesonal.adsdk.AdManager.nativeLastFallbackIds[0]);
        this.settings = BackgroundSettings.getInstance(this);
        this.backButton = findViewById(R.id.ivback);
        ((TextView) findViewById(R.id.tvtitle)).setText("Select Font Style");
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Three columns with 5 dp spacing, converted to pixels through dpToPx, using the spacing
        // decoration nested in ChangeBackgroundActivity.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new ChangeBackgroundActivity.GridSpacingItemDecoration(3, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter and the click handler both use BackgroundResources.fontFiles, so a grid
        // position indexes straight into that array.
        recyclerView.setAdapter(new FontAdapter(this, BackgroundResources.fontFiles));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any exception while building or styling the preview is printed and swallowed,
                // which leaves the grid usable. fontIndex is stored before the array read, so it
                // may already hold the tapped position.
                try {
                    ChangeFontActivity.this.fontIndex = position;
                    ChangeFontActivity.this.fontFileName = BackgroundResources.fontFiles[position];
                    ChangeFontActivity.this.showPreviewDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Long presses on grid cells are ignored.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onResume() {
        // Adds nothing to the default resume.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player of the last preview, if one was opened; earlier players were already
        // released in showPreviewDialog.
        if (this.clickSound != null) this.clickSound.release();
    }
}
