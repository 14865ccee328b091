/*
 * Runs an editor screen for one edge-light theme. It loads a Theme from the launching intent into
 * public fields, shows it on an EdgeLightView preview, and lets the user change border width,
 * speed, corner radii, six colors, a light preset, a background, and at most one of three cutouts
 * (notch, hole, infility). Each change is written at once to PrefsHelper. When the overlay flag is
 * set, each change is also announced by an ACTION_CONTROL_WINDOW broadcast tagged "Notch",
 * "Border" or "Color". onResume syncs the wallpaper and overlay switches with the system and sends
 * "stop", and onStop sends "run" unless the user left through the confirm path. Saving copies the
 * stored settings into the PREV keys, inserts or updates a row of the Themes table with hand-built
 * SQL, then either goes back or opens the live wallpaper chooser.
 */
package com.dalratec.photocallerscreepro.EdgeLight.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dalratec.photocallerscreepro.EdgeLight.livewallpaper.MyWallpaperService;
import com.dalratec.photocallerscreepro.EdgeLight.views.CustomImage;
import com.dalratec.photocallerscreepro.EdgeLight.views.EdgeLightView;
import com.dalratec.photocallerscreepro.EdgeLight.views.SquareImageView;
import com.dalratec.photocallerscreepro.EdgeLight.windowmanager.MyWallpaperWindowMService;
import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;
import com.theartofdev.edmodo.cropper.CropImageView;

import model.Theme;
import utils.PrefsHelper;
import utils.WallpaperActions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import app.ui.adapter.EmojiAdapter;

import colorpicker.ColorDialogBuilder;

import colorwheel.ColorWheel;

import database.ThemeDatabaseHelper;

public class MainSettingActivity extends AppCompatActivity {
    /**
     * Cancel and confirm buttons inside newThemeDialog, found in createNewThemeDialog and bound in
     * bindNewThemeButtons.
     */
    private Button btnNo;
    private Button btnYes;
    /**
     * Preview that every control feeds. Its setters take a whole group at once (notch, hole,
     * infility, corners), so each listener passes every current field of that group, not only the
     * one that changed.
     */
    public EdgeLightView edgeLightView;
    public ImageView imgTypeSun;
    public CheckBox checkCircle;
    public CheckBox checkInfilityU;
    public CheckBox checkInfilityV;
    public CheckBox checkPreview;
    public CheckBox checkRound;
    public CustomImage imgBackground;
    public SquareImageView imgColor1;
    public SquareImageView imgColor2;
    public SquareImageView imgColor3;
    public SquareImageView imgColor4;
    public SquareImageView imgColor5;
    public SquareImageView imgColor6;
    /**
     * Crop view in the lnCrop panel; onActivityResult sets its aspect ratio from the preview size
     * that updatePreviewSize stored, and onCropDone reads the cropped bitmap from it.
     */
    public CropImageView imgCrop;
    public ImageView imgPhotoBg;
    public ImageView imgTypeDot;
    public ImageView imgTypeHeart;
    public ImageView imgTypeLine;
    public ImageView imgTypeMoon;
    public ImageView imgTypeSnow;
    public ImageView imgWallpaperBG;
    /**
     * Tapping it opens the save dialog through onPreviewClick, but only while the controls are not
     * hidden by preview mode.
     */
    public LinearLayout lnApply;
    public LinearLayout lnBack;
    public LinearLayout lnBottom;
    public LinearLayout lnControl;
    public LinearLayout lnControlHole;
    public LinearLayout lnControlInfility;
    public LinearLayout lnControlNotch;
    /**
     * Panel holding imgCrop; it is made visible when a gallery image comes back and hidden by
     * either crop button.
     */
    public LinearLayout lnCrop;
    public LinearLayout lnPreview;
    public LinearLayout lnRound;
    public SeekBar sbCenterX;
    public SeekBar sbCenterY;
    public SeekBar sbHeightNotch;
    public SeekBar sbHoleCorner;
    public SeekBar sbHoleRadius;
    public SeekBar sbHoleRadiusY;
    public SeekBar sbInfilityHeight;
    public SeekBar sbInfilityRadius;
    public SeekBar sbInfilityRadiusB;
    public SeekBar sbInfilityWidth;
    public SeekBar sbNotchRadiusBottom;
    public SeekBar sbNotchRadiusTop;
    public SeekBar sbRadiusBottom;
    public SeekBar sbRadiusTop;
    public SeekBar sbSize;
    public SeekBar sbSpeed;
    public SeekBar sbWidthBottom;
    public SeekBar sbWidthTop;
    public Switch swHole;
    public Switch swInfility;
    public Switch swNotch;
    public TextView txtApply;
    public TextView txtCorner;
    public TextView txtInfilityRadiusB;
    public TextView txtMoreType;
    public TextView txtNoCrop;
    public TextView txtRadiusX;
    public TextView txtYesCrop;
    /**
     * Helper over the theme database, created in initDatabase; updateThemeRow and insertTheme pass
     * their SQL text to its execSql.
     */
    private ThemeDatabaseHelper themeDb;
    /**
     * Light preset name: one of "line", "heart", "dot", "sun", "moon", "snow", or "emoji" followed
     * by the tapped grid position, such as "emoji3".
     */
    public String shapeName;
    /**
     * Theme name stored in the title column; kept from the intent in update mode, otherwise taken
     * from edtThemeName when the new-theme dialog is confirmed.
     */
    public String themeTitle = "";
    /**
     * Background color string as held in the theme; updateThemeRow and insertTheme drop its first
     * character before storing it.
     */
    public String colorBg;
    /**
     * Read from the "active" intent extra; the exact value "update" makes saving rewrite the row
     * with themeId, and any other value makes it insert a new row.
     */
    public String activeMode = "";
    /**
     * Path of the background image; after a crop it is the absolute path of the JPEG written by
     * saveBitmapToCache.
     */
    public String linkBg;
    /**
     * Infility cutout type: "No" when off, otherwise "infilityU" or "infilityV".
     */
    public String infilityShape;
    /**
     * widthSyncing is set when the top-width bar has moved notchBottom itself. It is cleared once
     * the bottom bar reaches notchBottom, and while it is set the bottom-width listener ignores
     * changes. leaving lets onBackPressed finish without the confirm dialog. runWallpaperOnStop decides
     * whether onStop sends the "run" command.
     */
    public boolean previewShown, widthSyncing, radiusSyncing, notchEnabled, leaving = false, runWallpaperOnStop = true;
    /**
     * Border stroke width, from sbSize progress.
     */
    public int size;
    public int infilityWidth;
    public int infilityHeight;
    public int infilityRadiusTop;
    public int infilityRadiusBottom;
    /**
     * Rotation speed; sbSpeed shows twice this value, so the stored speed is always the bar
     * progress halved with integer division.
     */
    public int speed;
    /**
     * Top and bottom corner radii, always passed together to setCorners.
     */
    public int cornerTop;
    public int cornerBottom;
    /**
     * Notch top width. The top-width listener moves notchBottom and notchRadiusBottom along with
     * it, and the bottom-width listener accepts only widths up to this value.
     */
    public int notchTop;
    /**
     * Notch bottom width; it is kept at or below notchTop by the top-width listener and is the
     * reference from which sbNotchRadiusBottom measures.
     */
    public int notchBottom;
    public int notchHeight;
    public int notchRadiusTop;
    /**
     * Notch bottom radius; set by sbNotchRadiusBottom as notchBottom minus its progress, and also
     * dragged by both width bars.
     */
    public int notchRadiusBottom;
    /**
     * Hole center in pixels; applyHoleUi ranges sbCenterX over the display width and sbCenterY
     * over the display height.
     */
    public int holeX;
    public int holeY;
    /**
     * Hole horizontal and vertical size, each with a bar range of 0 to 200.
     */
    public int holeRadiusX;
    public int holeRadiusY;
    public int holeCorner;
    /**
     * Swatch colors, read by index 0 to 5; onColorPicked copies entry 0 into the last entry after
     * each pick.
     */
    public int[] colors;
    /**
     * Hole cutout type: "No", "circle" or "round". A null value from the theme is turned into "No"
     * by applyHoleUi.
     */
    public String holeShape;
    /**
     * Records which background button was tapped, so that after the storage permission is granted
     * the right branch runs: true reapplies the background, false opens the gallery.
     */
    public boolean useWallpaper = false;
    public Switch swOverlay;
    /**
     * When false, the next checked change of swWallpaper does not open the live wallpaper chooser.
     * onResume clears it before checking the switch itself, and every other path sets it back to
     * true.
     */
    public boolean openChooserOnCheck = true;
    public Switch swWallpaper;
    private TextView txtDismissUpdate;
    private TextView txtPreviewUpdate;
    private TextView txtTitleUpdate;
    private TextView txtUpdate;
    ProgressDialog progressDialog;
    /**
     * Primary key of the theme being edited; used only in the WHERE clause of updateThemeRow.
     */
    private int themeId;
    /**
     * Builder for the leave confirmation, made once in createLeaveDialog. Each onBackPressed call
     * without leaving set shows a fresh dialog from it.
     */
    private AlertDialog.Builder leaveDialogBuilder;
    /**
     * Bottom sheet with the emoji preset grid, opened from txtMoreType.
     */
    public BottomSheetDialog emojiSheet;
    /**
     * Dialog that asks for a theme name before a new theme is inserted.
     */
    public Dialog newThemeDialog;
    public EditText edtThemeName;
    /**
     * Dialog offering dismiss, preview and save; its labels depend on activeMode.
     */
    public Dialog updateDialog;
    /**
     * Asset URIs of the emoji images; loadEmojis replaces this list and hands the new one to the
     * adapter.
     */
    private ArrayList<String> emojiList;
    public EmojiAdapter emojiAdapter;
    /**
     * Background type: 1 after the wallpaper button, 2 after the photo button or a finished crop;
     * other values arrive only from the loaded theme.
     */
    public int checkBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        // Asks AdManager to place a native ad into native_container, passing the first id from
        // each of its three id lists.
        AdManager.getInstance(MainSettingActivity.this).showNativeAd((ViewGroup) findViewById(R.id.native_container), AdManager.nativeIds[0], AdManager.nativeFallbackIds[0], AdManager.nativeLastFallbackIds[0]);
        // Created here so that onResume can cancel it.
        progressDialog = new ProgressDialog(MainSettingActivity.this);
        // All view lookups must finish before readIntentTheme, which writes into these swatches,
        // switches, bars and labels.
        checkCircle = findViewById(R.id.checkCircle);
        checkInfilityU = findViewById(R.id.checkInfilityU);
        checkInfilityV = findViewById(R.id.checkInfilityV);
        checkPreview = findViewById(R.id.checkPreview);
        checkRound = findViewById(R.id.checkRound);
        edgeLightView = findViewById(R.id.elvColorLight);
        imgBackground = findViewById(R.id.imgBackground);
        imgColor1 = findViewById(R.id.imgColor1);
        imgColor2 = findViewById(R.id.imgColor2);
        imgColor3 = findViewById(R.id.imgColor3);
        imgColor4 = findViewById(R.id.imgColor4);
        imgColor5 = findViewById(R.id.imgColor5);
        imgColor6 = findViewById(R.id.imgColor6);
        imgCrop = findViewById(R.id.imgCrop);
        imgPhotoBg = findViewById(R.id.imgPhotoBg);
        imgTypeDot = findViewById(R.id.imgTypeDot);
        imgTypeHeart = findViewById(R.id.imgTypeHeart);
        imgTypeLine = findViewById(R.id.imgTypeLine);
        imgTypeMoon = findViewById(R.id.imgTypeMoon);
        imgTypeSnow = findViewById(R.id.imgTypeSnow);
        imgTypeSun = findViewById(R.id.imgTypeSun);
        imgWallpaperBG = findViewById(R.id.imgWallpaperBG);
        lnApply = findViewById(R.id.lnApply);
        lnBack = findViewById(R.id.lnBack);
        lnBottom = findViewById(R.id.lnBottom);
        lnControl = findViewById(R.id.lnControl);
        lnControlHole = findViewById(R.id.lnControlHole);
        lnControlInfility = findViewById(R.id.lnControlInfility);
        lnControlNotch = findViewById(R.id.lnControlNotch);
        lnCrop = findViewById(R.id.lnCrop);
        LinearLayout lnHole = findViewById(R.id.lnHole);
        LinearLayout lnInfility = findViewById(R.id.lnInfility);
        LinearLayout lnNotch = findViewById(R.id.lnNotch);
        lnPreview = findViewById(R.id.lnPreview);
        lnRound = findViewById(R.id.lnRound);
        ProgressBar progressBarAdsPreview = findViewById(R.id.progress_bar_ads_preview);
        sbCenterX = findViewById(R.id.sbCenterX);
        sbCenterY = findViewById(R.id.sbCenterY);
        sbHeightNotch = findViewById(R.id.sbHeightNotch);
        sbHoleCorner = findViewById(R.id.sbHoleCorner);
        sbHoleRadius = findViewById(R.id.sbHoleRadius);
        sbHoleRadiusY = findViewById(R.id.sbHoleRadiusY);
        sbInfilityHeight = findViewById(R.id.sbInfilityHeight);
        sbInfilityRadius = findViewById(R.id.sbInfilityRadius);
        sbInfilityRadiusB = findViewById(R.id.sbInfilityRadiusB);
        sbInfilityWidth = findViewById(R.id.sbInfilityWidth);
        sbNotchRadiusBottom = findViewById(R.id.sbNotchRadiusBottom);
        sbNotchRadiusTop = findViewById(R.id.sbNotchRadiusTop);
        sbRadiusBottom = findViewById(R.id.sbRadiusBottom);
        sbRadiusTop = findViewById(R.id.sbRadiusTop);
        sbSize = findViewById(R.id.sbSize);
        sbSpeed = findViewById(R.id.sbSpeed);
        sbWidthBottom = findViewById(R.id.sbWidthBottom);
        sbWidthTop = findViewById(R.id.sbWidthTop);
        ScrollView svControl = findViewById(R.id.svControl);
        swOverlay = findViewById(R.id.swEnableOverlayApp);
        swWallpaper = findViewById(R.id.swEnableWallpaper);
        swHole = findViewById(R.id.swHole);
        swInfility = findViewById(R.id.swInfility);
        swNotch = findViewById(R.id.swNotch);
        txtApply = findViewById(R.id.txtApply);
        txtCorner = findViewById(R.id.txtCorner);
        txtInfilityRadiusB = findViewById(R.id.txtInfilityRadiusB);
        txtMoreType = findViewById(R.id.txtMoreType);
        txtNoCrop = findViewById(R.id.txtNoCrop);
        txtRadiusX = findViewById(R.id.txtRadiusX);
        txtYesCrop = findViewById(R.id.txtYesCrop);
        // Must run before the bind calls: while it sets switches and bars, no listeners are
        // attached yet. Loading a theme therefore runs no broadcasts and no cutout exclusivity
        // logic. It must also precede createUpdateDialog, which reads activeMode.
        readIntentTheme();
        // Opens the theme database and bumps the launch counter.
        initDatabase();
        // onBackPressed needs this builder, so it is created before any input can reach the
        // screen.
        createLeaveDialog();
        createUpdateDialog();
        createNewThemeDialog();
        // Creates emojiAdapter, which the preset click handlers bound later in bindShapeClicks
        // call into.
        createEmojiSheet();
        bindSwitches();
        bindNotchSeekBars();
        bindHoleSeekBars();
        bindInfilitySeekBars();
        bindBorderSeekBars();
        bindColorClicks();
        bindShapeClicks();
        bindWallpaperClicks();
    }

    private void bindSwitches() {
        // These two switches and the preview checkbox use checked-change listeners, so setChecked
        // calls made elsewhere (onResume, clearWallpaper, onPreviewUpdateClick, onActivityResult)
        // run these handlers too.
        swOverlay.setOnCheckedChangeListener((buttonView, isChecked) -> onOverlaySwitch(buttonView, isChecked));
        swWallpaper.setOnCheckedChangeListener((buttonView, isChecked) -> onWallpaperSwitch(buttonView, isChecked));
        checkPreview.setOnCheckedChangeListener((buttonView, isChecked) -> onPreviewSwitch(buttonView, isChecked));
        lnBack.setOnClickListener(v -> onBackClick(v));
        txtNoCrop.setOnClickListener(v -> onCloseCrop(v));
        txtYesCrop.setOnClickListener(v -> onCropDone(v));
        // lnApply leads to onPreviewClick, which opens the save dialog rather than toggling
        // preview mode.
        lnApply.setOnClickListener(v -> onPreviewClick(v));
        txtMoreType.setOnClickListener(v -> onMoreTypeClick(v));
    }

    private void bindWallpaperClicks() {
        // Both buttons only record the background type and choice, then go through
        // checkPermissionsAndPick.
        imgWallpaperBG.setOnClickListener(v -> onWallpaperBgClick(v));
        imgPhotoBg.setOnClickListener(v -> onPhotoBgClick(v));
    }

    private void bindColorClicks() {
        // Each swatch passes its own index, 0 through 5, so pickColor edits the matching entry of
        // colors.
        imgColor1.setOnClickListener(v -> onColor1Click(v));
        imgColor2.setOnClickListener(v -> onColor2Click(v));
        imgColor3.setOnClickListener(v -> onColor3Click(v));
        imgColor4.setOnClickListener(v -> onColor4Click(v));
        imgColor5.setOnClickListener(v -> onColor5Click(v));
        imgColor6.setOnClickListener(v -> onColor6Click(v));
    }

    private void bindShapeClicks() {
        // Each preset handler sets shapeName, refreshes the preview and highlight, and clears the
        // emoji grid selection.
        imgTypeLine.setOnClickListener(v -> onLineClick(v));
        imgTypeHeart.setOnClickListener(v -> onHeartClick(v));
        imgTypeDot.setOnClickListener(v -> onDotClick(v));
        imgTypeSun.setOnClickListener(v -> onSunClick(v));
        imgTypeMoon.setOnClickListener(v -> onMoonClick(v));
        imgTypeSnow.setOnClickListener(v -> onSnowClick(v));
    }

    private void createNewThemeDialog() {
        // Full-height style; setContentView must come before the lookups below, which search the
        // dialog's own layout.
        Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        newThemeDialog = dialog;
        dialog.setContentView(R.layout.dialog_new_theme);
        // Only the two buttons close it, so a stray touch cannot drop the typed name.
        newThemeDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is 90% of the display width, cast down to int: a 1080-pixel-wide screen gives 972
        // pixels; height wraps its content.
        newThemeDialog.getWindow().setLayout((int) (((double) displayMetrics.widthPixels) * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
        newThemeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The name field uses the edtFeedback id inside dialog_new_theme.
        edtThemeName = newThemeDialog.findViewById(R.id.edtFeedback);
        btnNo = newThemeDialog.findViewById(R.id.txtNO);
        btnYes = newThemeDialog.findViewById(R.id.txtYes);
        bindNewThemeButtons();
    }

    private void bindNewThemeButtons() {
        btnNo.setOnClickListener(v -> onNewThemeCancel(v));
        btnYes.setOnClickListener(v -> onNewThemeConfirm(v));
    }

    private void readIntentTheme() {
        Theme theme;
        Intent intent = getIntent();
        // The theme travels as a Serializable under "theme" inside a Bundle extra named "bundle".
        Bundle bundleExtra = intent.getBundleExtra("bundle");
        if (bundleExtra != null) {
            theme = (Theme) bundleExtra.getSerializable("theme");

            // The "active" flag is read from the intent's top-level extras, not from the nested
            // bundle; only "update" switches the button label to update and keeps the existing
            // title.
            activeMode = intent.getExtras().getString("active", "");
            if (activeMode != null && activeMode.equals("update")) {
                txtApply.setText(getResources().getString(R.string.text_update));
                themeTitle = theme.getTitle();
            } else {
                txtApply.setText(getResources().getString(R.string.text_create));
            }
            // Kept for the UPDATE statement's WHERE clause.
            themeId = theme.getId();
        } else {
            theme = null;
        }
        // Copies every stored property of the theme into the matching field; later edits change
        // only these fields and the prefs.
        notchEnabled = theme.isNotchCheck();
        notchTop = theme.getNotchTop();
        notchBottom = theme.getNotchBottom();
        notchRadiusTop = theme.getNotchRadiusTop();
        notchRadiusBottom = theme.getNotchRadiusBottom();
        notchHeight = theme.getNotchHeight();
        holeShape = theme.getHoleShape();
        holeX = theme.getHoleX();
        holeY = theme.getHoleY();
        holeRadiusX = theme.getHoleRadiusX();
        holeRadiusY = theme.getHoleRadiusY();
        holeCorner = theme.getHoleCorner();
        infilityShape = theme.getInfilityShape();
        infilityWidth = theme.getInfilityWidth();
        infilityHeight = theme.getInfilityHeight();
        infilityRadiusTop = theme.getInfilityRadiusTop();
        infilityRadiusBottom = theme.getInfilityRadiusBottom();
        size = theme.getSize();
        speed = theme.getSpeed();
        cornerTop = theme.getCornerTop();
        cornerBottom = theme.getCornerBottom();
        colors = theme.getColors();
        shapeName = theme.getShape();
        checkBackground = theme.getCheckBackground();
        colorBg = theme.getColorBg();
        linkBg = theme.getLinkBg();
        // Prefs are written first and the UI afterwards, so the stored values and the controls
        // start from the same theme.
        saveThemePrefs();
        // Each step pushes one group to both the controls and the preview: swatches, preset
        // highlight, notch, hole, infility, then border bars.
        applyColors();
        refreshShape();
        applyNotchUi();
        applyHoleUi();
        applyInfilityUi();
        syncSeekBars();
    }

    private void saveThemePrefs() {
        // Writes every field under its PrefsHelper key. The two shape strings and the background
        // strings go through putString, which takes the context first, unlike putInt and
        // putBoolean.
        PrefsHelper.putInt(PrefsHelper.KEY_SIZE, size, this);
        PrefsHelper.putInt(PrefsHelper.KEY_CORNER_TOP, cornerTop, this);
        PrefsHelper.putInt(PrefsHelper.KEY_CORNER_BOTTOM, cornerBottom, this);
        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_TOP, notchTop, this);
        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_TOP, notchRadiusTop, this);
        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, notchRadiusBottom, this);
        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_BOTTOM, notchBottom, this);
        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_HEIGHT, notchHeight, this);
        PrefsHelper.putInt(PrefsHelper.KEY_HOLE_X, holeX, this);
        PrefsHelper.putInt(PrefsHelper.KEY_HOLE_Y, holeY, this);
        PrefsHelper.putInt(PrefsHelper.KEY_HOLE_RADIUS_X, holeRadiusX, this);
        PrefsHelper.putInt(PrefsHelper.KEY_HOLE_RADIUS_Y, holeRadiusY, this);
        PrefsHelper.putInt(PrefsHelper.KEY_HOLE_CORNER, holeCorner, this);
        PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_WIDTH, infilityWidth, this);
        PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_HEIGHT, infilityHeight, this);
        PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_RADIUS_TOP, infilityRadiusTop, this);
        PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_RADIUS_BOTTOM, infilityRadiusBottom, this);
        PrefsHelper.putString(this, PrefsHelper.KEY_HOLE_SHAPE, holeShape);
        PrefsHelper.putString(this, PrefsHelper.KEY_INFILITY_SHAPE, infilityShape);
        PrefsHelper.putInt(PrefsHelper.KEY_SPEED, speed, this);
        PrefsHelper.putBoolean(PrefsHelper.KEY_NOTCH_ENABLED, notchEnabled, this);
        PrefsHelper.putString(this, PrefsHelper.KEY_SHAPE_NAME, shapeName);
        PrefsHelper.putInt(PrefsHelper.KEY_BG_TYPE, checkBackground, this);
        PrefsHelper.putString(this, PrefsHelper.KEY_COLOR_BG, colorBg);
        PrefsHelper.putString(this, PrefsHelper.KEY_LINK_BG, linkBg);
        // Applies the background to the preview image using the type, color and link just stored.
        imgBackground.applyBackground(checkBackground, colorBg, linkBg);
        // Unlike the per-control broadcasts, which check the KEY_OVERLAY_ENABLED flag, this one
        // checks whether the overlay service is running, and tags the message "All" so the whole
        // setting set is covered.
        if (isServiceRunning(MyWallpaperWindowMService.class)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "All");
            sendBroadcast(intent);
        }
    }

    private void createEmojiSheet() {
        // Sheet with a transparent style, holding a recycler for the emoji presets.
        emojiSheet = new BottomSheetDialog(this, R.style.TransparentDialog);
        emojiSheet.setContentView(R.layout.item_bottomsheet_emoji);
        RecyclerView rclEmoji = emojiSheet.findViewById(R.id.rclEmoji);
        emojiList = new ArrayList<>();
        // The adapter is built on the empty list made here; loadEmojis then creates a new list and
        // passes it through setEmojis. A tap calls onEmojiSelected with the grid position.
        emojiAdapter = new EmojiAdapter(emojiList, this, pos -> onEmojiSelected(pos));

        // Six emoji per row.
        rclEmoji.setLayoutManager(new GridLayoutManager(this, 6));
        rclEmoji.setAdapter(emojiAdapter);
        loadEmojis();
    }

    private void bindNotchSeekBars() {
        swNotch.setOnCheckedChangeListener((buttonView, isChecked) -> onNotchToggled(buttonView, isChecked));
        sbWidthTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int width, boolean fromUser) {
                // Every notch bar stores hole shape "No" in prefs on each change; the holeShape
                // field and the hole switch are left as they are.
                PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_HOLE_SHAPE, "No");

                // The previous top width comes from prefs before KEY_NOTCH_TOP is overwritten
                // further down, so the gaps below measure from the old top.
                int prevTop = PrefsHelper.getInt(PrefsHelper.KEY_NOTCH_TOP, MainSettingActivity.this);
                // Values under 55 are ignored entirely: nothing is stored, the preview is not
                // updated and no broadcast goes out.
                if (width >= 55) {
                    // Keep the bottom width within the new top width
                    if (width <= notchBottom) {
                        // Top moved down to or below the bottom width: the bottom is pulled to the
                        // same value, so top 70 with bottom 80 gives bottom 70. widthSyncing then
                        // makes the bottom bar ignore changes until it reaches the new bottom
                        // width.
                        widthSyncing = true;
                        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_BOTTOM, width, MainSettingActivity.this);
                        notchBottom = width;
                    } else {
                        // Top moved above the bottom width: the bottom keeps its previous distance
                        // from the old top. With old top 100, bottom 80 and new top 120, the gap
                        // is 20 and the bottom becomes 100.
                        int gap = prevTop - notchBottom;
                        // A negative result would mean a negative width, so the bottom is left
                        // unchanged in that case.
                        if (width - gap >= 0) {
                            widthSyncing = true;
                            PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_BOTTOM, width - gap, MainSettingActivity.this);
                            notchBottom = width - gap;
                        }
                    }

                    // The bottom radius follows the same two rules as the bottom width, now
                    // measured against the radius.
                    if (width <= notchRadiusBottom) {
                        radiusSyncing = true;
                        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, width, MainSettingActivity.this);
                        // If the radius bar's progress changes, its listener runs at once and
                        // stores notchBottom minus 0 as the radius. Example: top 70 with bottom
                        // and radius 80 first sets the bottom to 70, so the listener also stores
                        // 70, matching width.
                        sbNotchRadiusBottom.setProgress(0);
                        notchRadiusBottom = width;
                    } else {
                        // The radius keeps its distance from the old top: old top 100, radius 60,
                        // new top 120 gives gap 40 and radius 80.
                        int gap = prevTop - notchRadiusBottom;
                        if (width - gap >= 0) {
                            radiusSyncing = true;
                            PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, width - gap, MainSettingActivity.this);
                            notchRadiusBottom = width - gap;
                        }
                    }

                    // The new top is stored last, after both dependants have been derived from the
                    // old one.
                    PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_TOP, width, MainSettingActivity.this);
                    notchTop = width;
                    // The preview gets the whole notch group at once, including the bottom values
                    // just derived.
                    edgeLightView.setNotch(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);

                    // Every notch bar sends the "Notch" tag, but only while the overlay flag is
                    // set in prefs.
                    if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                        Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                        intent.putExtra("ControlWindow", "Notch");
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbWidthBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int width, boolean fromUser) {
                // Like the top bar, this bar stores hole shape "No" on every change.
                PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_HOLE_SHAPE, "No");

                // Reaching or passing the bottom width that the top bar set ends the sync. Moving
                // the bar upward is therefore always accepted, while a value below it is ignored
                // until then.
                if (width >= notchBottom) widthSyncing = false;
                // Accepted widths run from 50 up to the current top width. With top 100, a value
                // of 105 or 45 changes nothing.
                if (!widthSyncing && width >= 50 && width <= notchTop) {
                    // Bottom width shrinks to or below the bottom radius: the radius is pulled
                    // down to the new width.
                    if (width <= notchRadiusBottom) {
                        radiusSyncing = true;
                        // The radius bar's listener may run here and store a radius based on the
                        // old bottom width. The pref and field writes that follow come after it,
                        // so their value is what remains.
                        sbNotchRadiusBottom.setProgress(0);
                        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, width, MainSettingActivity.this);
                        notchRadiusBottom = width;
                    } else {
                        // Otherwise the radius keeps its distance below the bottom width: bottom
                        // 80, radius 60 and new width 90 give gap 20 and radius 70.
                        int gap = notchBottom - notchRadiusBottom;
                        if (width - gap >= 0) {
                            radiusSyncing = true;
                            PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, width - gap, MainSettingActivity.this);
                            notchRadiusBottom = width - gap;
                        }
                    }

                    // Stored after the radius, since the gap above is measured from the old bottom
                    // width.
                    PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_BOTTOM, width, MainSettingActivity.this);
                    notchBottom = width;
                    edgeLightView.setNotch(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);

                    if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                        Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                        intent.putExtra("ControlWindow", "Notch");
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbHeightNotch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int height, boolean fromUser) {
                PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_HOLE_SHAPE, "No");
                // Height goes straight to the pref and field; applyNotchUi caps this bar at 150.
                PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_HEIGHT, height, MainSettingActivity.this);
                notchHeight = height;
                edgeLightView.setNotch(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbNotchRadiusTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int radius, boolean fromUser) {
                PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_HOLE_SHAPE, "No");
                // The top radius has no coupling to the widths; it is stored as the bar reads.
                PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_TOP, radius, MainSettingActivity.this);
                notchRadiusTop = radius;
                edgeLightView.setNotch(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbNotchRadiusBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_HOLE_SHAPE, "No");
                // The radius is measured back from the bottom width
                if (progress <= notchBottom) {
                    // Bottom width 100 and progress 30 give radius 70; progress 100 gives radius
                    // 0. Progress above the bottom width is ignored, so the radius never goes
                    // negative.
                    int radius = notchBottom - progress;
                    if (radius >= 0) {
                        PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, radius, MainSettingActivity.this);
                        notchRadiusBottom = radius;
                        edgeLightView.setNotch(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, radius);

                        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                            intent.putExtra("ControlWindow", "Notch");
                            sendBroadcast(intent);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    private void bindHoleSeekBars() {
        swHole.setOnCheckedChangeListener((buttonView, isChecked) -> onHoleSwitch(buttonView, isChecked));
        checkCircle.setOnClickListener(v -> onCircleClick(v));
        checkRound.setOnClickListener(v -> onRoundClick(v));
        sbCenterX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int centerX, boolean fromUser) {
                // Hole bars pass the current holeShape along, so moving them while the hole is off
                // still updates the stored numbers.
                PrefsHelper.putInt(PrefsHelper.KEY_HOLE_X, centerX, MainSettingActivity.this);
                holeX = centerX;
                edgeLightView.setHole(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

                // Hole changes share the "Notch" broadcast tag with the notch and infility
                // controls.
                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbCenterY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int centerY, boolean fromUser) {
                PrefsHelper.putInt(PrefsHelper.KEY_HOLE_Y, centerY, MainSettingActivity.this);
                holeY = centerY;
                edgeLightView.setHole(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbHoleRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int radiusX, boolean fromUser) {
                // Labelled "Hole radius" for a circle and "Hole width" for the round shape; the
                // value is stored the same way for both.
                PrefsHelper.putInt(PrefsHelper.KEY_HOLE_RADIUS_X, radiusX, MainSettingActivity.this);
                holeRadiusX = radiusX;
                edgeLightView.setHole(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbHoleRadiusY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int radiusY, boolean fromUser) {
                PrefsHelper.putInt(PrefsHelper.KEY_HOLE_RADIUS_Y, radiusY, MainSettingActivity.this);
                holeRadiusY = radiusY;
                edgeLightView.setHole(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbHoleCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int corner, boolean fromUser) {
                // Corner rounding for the round hole shape; its bar is shown only for that shape
                // and is capped at 70.
                PrefsHelper.putInt(PrefsHelper.KEY_HOLE_CORNER, corner, MainSettingActivity.this);
                holeCorner = corner;
                edgeLightView.setHole(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    private void bindInfilitySeekBars() {
        swInfility.setOnCheckedChangeListener((buttonView, isChecked) -> onInfilityToggled(buttonView, isChecked));
        checkInfilityU.setOnClickListener(v -> onInfilityUClick(v));
        checkInfilityV.setOnClickListener(v -> onInfilityVClick(v));
        sbInfilityWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int width, boolean fromUser) {
                // Infility bars follow the same pattern as the hole bars: store, update the field,
                // redraw the whole group, and broadcast "Notch" when the overlay is on.
                PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_WIDTH, width, MainSettingActivity.this);
                infilityWidth = width;
                edgeLightView.setInfility(infilityShape, infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbInfilityHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int height, boolean fromUser) {
                PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_HEIGHT, height, MainSettingActivity.this);
                infilityHeight = height;
                edgeLightView.setInfility(infilityShape, infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbInfilityRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int radiusTop, boolean fromUser) {
                PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_RADIUS_TOP, radiusTop, MainSettingActivity.this);
                infilityRadiusTop = radiusTop;
                edgeLightView.setInfility(infilityShape, infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbInfilityRadiusB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int radiusBottom, boolean fromUser) {
                // Bottom radius matters for the V shape only; its label and bar are hidden while U
                // is selected.
                PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_RADIUS_BOTTOM, radiusBottom, MainSettingActivity.this);
                infilityRadiusBottom = radiusBottom;
                edgeLightView.setInfility(infilityShape, infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Notch");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    private void bindBorderSeekBars() {
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newSize, boolean fromUser) {
                // Size goes to setStrokeWidth on the preview. Border changes broadcast "Border" rather
                // than "Notch".
                PrefsHelper.putInt(PrefsHelper.KEY_SIZE, newSize, MainSettingActivity.this);
                // The preview and overlay get the new width right away, with the "Border" tag.
                size = newSize;
                edgeLightView.setStrokeWidth(newSize);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Border");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The speed bar runs at twice the stored speed
                int newSpeed = progress / 2;
                // Progress 7 stores speed 3, and syncSeekBars later sets the bar to 6, so odd bar
                // positions do not survive a reload.
                PrefsHelper.putInt(PrefsHelper.KEY_SPEED, newSpeed, MainSettingActivity.this);
                speed = newSpeed;
                edgeLightView.setRotationSpeed(newSpeed);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Border");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbRadiusTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int radius, boolean fromUser) {
                PrefsHelper.putInt(PrefsHelper.KEY_CORNER_TOP, radius, MainSettingActivity.this);
                // Corner changes use the "Border" tag, like size, speed and presets.
                cornerTop = radius;
                // The top and bottom corner radii are always sent to setCorners as a pair.
                edgeLightView.setCorners(cornerTop, cornerBottom);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Border");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        sbRadiusBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int radius, boolean fromUser) {
                // The bottom corner is stored on its own, but the preview is given both radii
                // together.
                PrefsHelper.putInt(PrefsHelper.KEY_CORNER_BOTTOM, radius, MainSettingActivity.this);
                cornerBottom = radius;
                edgeLightView.setCorners(cornerTop, cornerBottom);

                if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
                    Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
                    intent.putExtra("ControlWindow", "Border");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    /**
     * Turning the notch on turns off the hole and infility cutouts, so at most one of the three is
     * active.
     */
    private void onNotchToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // setChecked(false) runs onHoleSwitch(false) at once, which hides its panel, stores
            // "No" and broadcasts. The lines after it repeat those effects, so the outcome does
            // not depend on that nested call.
            if (swHole.isChecked()) {
                swHole.setChecked(false);
                lnControlHole.setVisibility(View.GONE);
                PrefsHelper.putString(this, PrefsHelper.KEY_HOLE_SHAPE, "No");
                holeShape = "No";
                edgeLightView.setHole("No", holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
            }
            // The same applies to infility: its switch handler runs nested, and these lines set
            // the same "No" state again.
            if (swInfility.isChecked()) {
                lnControlInfility.setVisibility(View.GONE);
                swInfility.setChecked(false);
                PrefsHelper.putString(this, PrefsHelper.KEY_INFILITY_SHAPE, "No");
                infilityShape = "No";
                edgeLightView.setInfility("No", infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
            }
            lnControlNotch.setVisibility(View.VISIBLE);
        } else {
            lnControlNotch.setVisibility(View.GONE);
        }

        // Stored for both on and off, and the notch broadcast is sent in either case when the
        // overlay flag is set.
        PrefsHelper.putBoolean(PrefsHelper.KEY_NOTCH_ENABLED, isChecked, this);
        notchEnabled = isChecked;
        edgeLightView.setNotch(isChecked, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Notch");
            sendBroadcast(intent);
        }
    }

    /**
     * Turning the hole on always starts it as a circle, whatever shape was stored before.
     */
    private void onHoleSwitch(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking swNotch runs onNotchToggled(false) as a nested call, which hides the
            // notch panel and stores the flag as false.
            if (swNotch.isChecked()) {
                lnControlNotch.setVisibility(View.GONE);
                swNotch.setChecked(false);
                PrefsHelper.putBoolean(PrefsHelper.KEY_NOTCH_ENABLED, false, this);
                notchEnabled = false;
                edgeLightView.setNotch(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            }
            if (swInfility.isChecked()) {
                swInfility.setChecked(false);
                lnControlInfility.setVisibility(View.GONE);
                PrefsHelper.putString(this, PrefsHelper.KEY_INFILITY_SHAPE, "No");
                infilityShape = "No";
                edgeLightView.setInfility("No", infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
            }
            lnControlHole.setVisibility(View.VISIBLE);
            // The circle and round boxes have click listeners, not checked-change listeners, so
            // these setChecked calls run no handler.
            if (checkRound.isChecked()) checkRound.setChecked(false);
            lnRound.setVisibility(View.GONE);
            txtRadiusX.setText("Hole radius");
            checkCircle.setChecked(true);
            PrefsHelper.putString(this, PrefsHelper.KEY_HOLE_SHAPE, "circle");
            holeShape = "circle";
        } else {
            // Off stores "No" and hides the hole controls; the hole numbers stay in prefs for the
            // next time it is turned on.
            lnControlHole.setVisibility(View.GONE);
            PrefsHelper.putString(this, PrefsHelper.KEY_HOLE_SHAPE, "No");
            holeShape = "No";
        }
        edgeLightView.setHole(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Notch");
            sendBroadcast(intent);
        }
    }

    private void onInfilityToggled(CompoundButton buttonView, boolean isChecked) {
        // Turning infility on turns off notch and hole, then selects U and hides nothing else; the
        // V-only bottom radius controls are left as they were.
        if (isChecked) {
            if (swNotch.isChecked()) {
                lnControlNotch.setVisibility(View.GONE);
                swNotch.setChecked(false);
                PrefsHelper.putBoolean(PrefsHelper.KEY_NOTCH_ENABLED, false, this);
                notchEnabled = false;
                edgeLightView.setNotch(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            }
            if (swHole.isChecked()) {
                swHole.setChecked(false);
                lnControlHole.setVisibility(View.GONE);
                PrefsHelper.putString(this, PrefsHelper.KEY_HOLE_SHAPE, "No");
                lnControlHole.setVisibility(View.GONE);
                holeShape = "No";
                edgeLightView.setHole("No", holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
            }
            lnControlInfility.setVisibility(View.VISIBLE);
            // U is the starting shape every time the switch is turned on.
            PrefsHelper.putString(this, PrefsHelper.KEY_INFILITY_SHAPE, "infilityU");
            checkInfilityU.setChecked(true);
            checkInfilityV.setChecked(false);
            infilityShape = "infilityU";
        } else {
            lnControlInfility.setVisibility(View.GONE);
            PrefsHelper.putString(this, PrefsHelper.KEY_INFILITY_SHAPE, "No");
            infilityShape = "No";
        }
        edgeLightView.setInfility(infilityShape, infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Notch");
            sendBroadcast(intent);
        }
    }

    /**
     * Makes circle the hole shape: clears round, hides the round-only controls and relabels the
     * size bar as a radius.
     */
    private void onCircleClick(View view) {
        if (checkRound.isChecked()) checkRound.setChecked(false);
        lnRound.setVisibility(View.GONE);
        txtRadiusX.setText("Hole radius");
        PrefsHelper.putString(this, PrefsHelper.KEY_HOLE_SHAPE, "circle");
        holeShape = "circle";
        edgeLightView.setHole("circle", holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Notch");
            sendBroadcast(intent);
        }
    }

    /**
     * Makes round the hole shape and shows the corner controls that circle hides.
     */
    private void onRoundClick(View view) {
        if (checkCircle.isChecked()) checkCircle.setChecked(false);
        lnRound.setVisibility(View.VISIBLE);
        txtCorner.setVisibility(View.VISIBLE);
        sbHoleCorner.setVisibility(View.VISIBLE);
        txtRadiusX.setText("Hole width");
        PrefsHelper.putString(this, PrefsHelper.KEY_HOLE_SHAPE, "round");
        holeShape = "round";
        edgeLightView.setHole("round", holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Notch");
            sendBroadcast(intent);
        }
    }

    /**
     * U hides the bottom radius controls, since only V uses them.
     */
    private void onInfilityUClick(View view) {
        if (checkInfilityV.isChecked()) checkInfilityV.setChecked(false);
        txtInfilityRadiusB.setVisibility(View.GONE);
        sbInfilityRadiusB.setVisibility(View.GONE);
        PrefsHelper.putString(this, PrefsHelper.KEY_INFILITY_SHAPE, "infilityU");
        infilityShape = "infilityU";
        edgeLightView.setInfility("infilityU", infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Notch");
            sendBroadcast(intent);
        }
    }

    /**
     * V shows the bottom radius label and bar, then redraws with the V shape.
     */
    private void onInfilityVClick(View view) {
        if (checkInfilityU.isChecked()) checkInfilityU.setChecked(false);
        txtInfilityRadiusB.setVisibility(View.VISIBLE);
        sbInfilityRadiusB.setVisibility(View.VISIBLE);
        PrefsHelper.putString(this, PrefsHelper.KEY_INFILITY_SHAPE, "infilityV");
        infilityShape = "infilityV";
        edgeLightView.setInfility("infilityV", infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, MainSettingActivity.this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Notch");
            sendBroadcast(intent);
        }
    }

    /**
     * Type 1 is stored at once, and the preview is refreshed after the permission check.
     */
    private void onWallpaperBgClick(View v) {
        checkBackground = 1;
        PrefsHelper.putInt(PrefsHelper.KEY_BG_TYPE, 1, this);
        useWallpaper = true;
        checkPermissionsAndPick();
    }

    /**
     * Type 2 leads to the gallery and then the crop panel; the background changes only when the
     * crop is confirmed.
     */
    private void onPhotoBgClick(View v) {
        checkBackground = 2;
        PrefsHelper.putInt(PrefsHelper.KEY_BG_TYPE, 2, this);
        useWallpaper = false;
        checkPermissionsAndPick();
    }

    /**
     * -1 passed to setSelectedPosition clears the emoji grid highlight so it does not stay marked
     * beside a built-in preset.
     */
    private void onLineClick(View view) {
        shapeName = "line";
        refreshShape();
        emojiAdapter.setSelectedPosition(-1);
    }

    private void onHeartClick(View view) {
        shapeName = "heart";
        refreshShape();
        emojiAdapter.setSelectedPosition(-1);
    }

    private void onDotClick(View view) {
        shapeName = "dot";
        refreshShape();
        emojiAdapter.setSelectedPosition(-1);
    }

    private void onSunClick(View view) {
        shapeName = "sun";
        refreshShape();
        emojiAdapter.setSelectedPosition(-1);
    }

    private void onMoonClick(View view) {
        shapeName = "moon";
        refreshShape();
        emojiAdapter.setSelectedPosition(-1);
    }

    private void onSnowClick(View view) {
        shapeName = "snow";
        refreshShape();
        emojiAdapter.setSelectedPosition(-1);
    }

    /**
     * Off stops the overlay service; for on, permission and the wallpaper conflict are resolved
     * in enableOverlay.
     */
    private void onOverlaySwitch(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) enableOverlay();
        else {
            // The service is stopped with the stop action, and the flag is cleared so that later
            // control changes stop broadcasting.
            stopService(new Intent(this, MyWallpaperWindowMService.class).setAction("test.action.stop"));
            PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, false, this);
        }
    }

    /**
     * Checking the wallpaper switch first stops a running overlay, since the overlay and the live
     * wallpaper are not kept on together.
     */
    private void onWallpaperSwitch(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (isServiceRunning(MyWallpaperWindowMService.class)) {
                // Unchecking swOverlay also runs onOverlaySwitch(false), which stops the service
                // and clears the flag as well.
                swOverlay.setChecked(false);
                Intent intent = new Intent(this, MyWallpaperWindowMService.class);
                intent.setAction("test.action.stop");
                stopService(intent);
                PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, false, this);
            }
            // False only when onResume checks the switch to mirror an already active wallpaper; in
            // that case the chooser is not opened.
            if (openChooserOnCheck) {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaperService.class));
                startActivity(intent);
                // The current prefs are copied to the PREV keys as the chooser opens.
                savePreviewPrefs();
                saveColorPrefs();
            }
            // Reset so the next user check opens the chooser again.
            openChooserOnCheck = true;
        } else {
            // clearWallpaper unchecks the switch again, but it is already unchecked, so no handler
            // runs and the calls do not loop.
            clearWallpaper();
            openChooserOnCheck = true;
        }
    }

    private void onPreviewSwitch(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Heights are read at toggle time, so the offsets follow the current layout.
            int previewHeight = lnPreview.getHeight();
            int bottomHeight = lnBottom.getHeight();
            int controlHeight = lnControl.getHeight();
            previewShown = true;
            // With controls 1000, preview 300 and bottom 150 pixels tall, the preview slides to
            // 200 and the bottom bar to -350. The half-height uses integer division.
            animateTranslation(lnPreview, 0.0f, controlHeight / 2 - previewHeight, 500);
            animateTranslation(lnBottom, 0.0f, -controlHeight / 2 + bottomHeight, 500);
            // The controls fade out, then become invisible (not gone) so the layout does not shift
            // under the moved panels.
            lnControl.animate().alpha(0.0f).setDuration(500L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    lnControl.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            int previewHeight = lnPreview.getHeight();
            int bottomHeight = lnBottom.getHeight();
            int controlHeight = lnControl.getHeight();
            previewShown = false;
            animateTranslation(lnPreview, controlHeight / 2 - previewHeight, 0.0f, 500);
            animateTranslation(lnBottom, -controlHeight / 2 + bottomHeight, 0.0f, 500);
            // Made visible before fading in, so the fade-in can be seen.
            lnControl.setVisibility(View.VISIBLE);
            lnControl.animate().alpha(1.0f).setDuration(500L).setListener(null);
        }
    }

    private void onBackClick(View view) {
        // Routes through onBackPressed so the back button on screen also shows the leave dialog.
        onBackPressed();
    }

    private void onCloseCrop(View view) {
        // Discards the pick; the background keeps its previous value.
        lnCrop.setVisibility(View.GONE);
    }

    private void onCropDone(View view) {
        // Confirming a crop always makes the background a photo, type 2.
        PrefsHelper.putInt(PrefsHelper.KEY_BG_TYPE, 2, this);
        checkBackground = 2;
        // The cropped bitmap is written as a JPEG into the cache directory; its path becomes the
        // background link.
        String albumImagePath = saveBitmapToCache(imgCrop.getCroppedImage(), MainSettingActivity.this);
        PrefsHelper.putString(this, PrefsHelper.KEY_LINK_BG, albumImagePath);
        linkBg = albumImagePath;
        // Applies the new image at once, with the stored color passed along unchanged.
        imgBackground.applyBackground(2, colorBg, albumImagePath);
        lnCrop.setVisibility(View.GONE);
    }

    private void onPreviewClick(View view) {
        // While preview mode is on, the save dialog does not open.
        if (!previewShown) updateDialog.show();
    }

    private void onMoreTypeClick(View view) {
        emojiSheet.show();
    }

    private void onColor1Click(View view) { pickColor(0); }

    private void onColor2Click(View view) { pickColor(1); }

    private void onColor3Click(View view) { pickColor(2); }

    private void onColor4Click(View view) { pickColor(3); }

    private void onColor5Click(View view) { pickColor(4); }

    private void onColor6Click(View view) { pickColor(5); }

    /**
     * Opens a circular color wheel with density 12, starting at the swatch's current color. OK
     * applies the pick through onColorPicked, and cancel just closes the dialog.
     */
    private void pickColor(int index) {
        ColorDialogBuilder.create(this)
                .setTitle("Choose color")
                .setInitialColor(colors[index])
                .setWheelType(ColorWheel.WheelType.CIRCLE).setDensity(12)
                .setPositiveButton("ok", (dialog, color, allColors) -> onColorPicked(index, color))
                .setNegativeButton("cancel", (dialog, which) -> dismissDialog(dialog, which)).build().show();
    }

    /**
     * The last entry repeats the first (the Theme format), so the preview's gradient keeps no seam.
     */
    private void onColorPicked(int index, int color) {
        // The array is changed in place, then applyColors writes the swatches, prefs and preview
        // from it.
        colors[index] = color;
        colors[colors.length - 1] = colors[0];
        applyColors();

        // Colors use their own "Color" broadcast tag.
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Color");
            sendBroadcast(intent);
        }
    }

    private void onNewThemeCancel(View view) {
        newThemeDialog.dismiss();
    }

    private void onNewThemeConfirm(View view) {
        themeTitle = edtThemeName.getText().toString();
        // An empty name only shows a toast and keeps the dialog open. A name of only spaces is not
        // trimmed and is accepted.
        if (themeTitle.equals("")) {
            Toast.makeText(this, "Enter theme name!", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog closes before saving, and saveTheme then takes the title from themeTitle.
            newThemeDialog.dismiss();
            saveTheme();
        }
    }

    private void createUpdateDialog() {
        // Same 90%-width, transparent, outside-touch-proof setup as the new-theme dialog.
        Dialog dialog = new Dialog(this);
        updateDialog = dialog;
        dialog.setContentView(R.layout.dialog_update_theme);
        updateDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        updateDialog.getWindow().setLayout((int) (((double) displayMetrics.widthPixels) * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        txtTitleUpdate = updateDialog.findViewById(R.id.txtTitleUpdate);
        txtDismissUpdate = updateDialog.findViewById(R.id.txtDismissUpdate);
        txtPreviewUpdate = updateDialog.findViewById(R.id.txtPreviewUpdate);
        txtUpdate = updateDialog.findViewById(R.id.txtUpdate);
        // activeMode was set by readIntentTheme earlier in onCreate, so the labels match the mode
        // of the theme being edited.
        if (activeMode.equals("update")) {
            txtTitleUpdate.setText(R.string.text_update_theme);
            txtUpdate.setText(R.string.text_update);
        } else {
            txtTitleUpdate.setText(R.string.text_add_theme);
            txtUpdate.setText(R.string.text_create);
        }
            // Dismiss closes, preview hides the controls, and the last button saves or asks for a
            // name.
            txtDismissUpdate.setOnClickListener(v -> onUpdateDialogDismiss(v));
            txtPreviewUpdate.setOnClickListener(v -> onPreviewUpdateClick(v));
            txtUpdate.setOnClickListener(v -> onUpdateConfirm(v));
    }

    private void onUpdateDialogDismiss(View v) {
        updateDialog.dismiss();
    }

    private void onPreviewUpdateClick(View v) {
        updateDialog.dismiss();
        // Same slide and fade as checking the preview box.
        int previewHeight = lnPreview.getHeight();
        int bottomHeight = lnBottom.getHeight();
        int controlHeight = lnControl.getHeight();
        previewShown = true;
        // If the box was unchecked, this also runs onPreviewSwitch(true), which starts the same
        // animations as the lines below.
        checkPreview.setChecked(true);
        animateTranslation(lnPreview, 0.0f, controlHeight / 2 - previewHeight, 500);
        animateTranslation(lnBottom, 0.0f, -controlHeight / 2 + bottomHeight, 500);
        lnControl.animate().alpha(0.0f).setDuration(500L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                lnControl.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void onUpdateConfirm(View v) {
        updateDialog.dismiss();
        // In update mode the row is saved straight away; otherwise a name is asked for first, and
        // confirming it calls saveTheme.
        if (activeMode.equals("update")) {
            saveTheme();
        } else {
            newThemeDialog.show();
        }
    }

    private void initDatabase() {
        // Opens the database under the name "ThemeDataBase", schema version 1.
        themeDb = new ThemeDatabaseHelper(MainSettingActivity.this, "ThemeDataBase", null, 1);
        new Handler();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int identifier2 = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        getResources().getDimensionPixelSize(identifier);
        getResources().getDimensionPixelSize(identifier2);
        // Adds one to the launch counter each time the screen is created.
        PrefsHelper.putInt(PrefsHelper.KEY_LAUNCH_COUNT, PrefsHelper.getInt(PrefsHelper.KEY_LAUNCH_COUNT, this) + 1, this);

    }

    private void applyColors() {
        // Each color is turned into a hex string and parsed back, so the swatch is drawn fully
        // opaque whatever alpha the int held.
        imgColor1.setBackgroundColor(Color.parseColor(toHexColor(colors[0])));
        imgColor2.setBackgroundColor(Color.parseColor(toHexColor(colors[1])));
        imgColor3.setBackgroundColor(Color.parseColor(toHexColor(colors[2])));
        imgColor4.setBackgroundColor(Color.parseColor(toHexColor(colors[3])));
        imgColor5.setBackgroundColor(Color.parseColor(toHexColor(colors[4])));
        imgColor6.setBackgroundColor(Color.parseColor(toHexColor(colors[5])));
        // The six hex strings go under KEY_COLOR1 to KEY_COLOR6, where saveColorPrefs reads them
        // back.
        PrefsHelper.putString(this, PrefsHelper.KEY_COLOR1, toHexColor(colors[0]));
        PrefsHelper.putString(this, PrefsHelper.KEY_COLOR2, toHexColor(colors[1]));
        PrefsHelper.putString(this, PrefsHelper.KEY_COLOR3, toHexColor(colors[2]));
        PrefsHelper.putString(this, PrefsHelper.KEY_COLOR4, toHexColor(colors[3]));
        PrefsHelper.putString(this, PrefsHelper.KEY_COLOR5, toHexColor(colors[4]));
        PrefsHelper.putString(this, PrefsHelper.KEY_COLOR6, toHexColor(colors[5]));
        // The whole array goes to the preview, including the last entry that mirrors the first.
        edgeLightView.setColors(colors);
    }

    private void applyNotchUi() {
        swNotch.setChecked(notchEnabled);
        lnControlNotch.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width bars run up to half the screen width minus 200: a 1080-pixel display gives
        // 340.
        int max = (displayMetrics.widthPixels / 2) - 200;
        sbWidthTop.setMax(max);
        sbWidthBottom.setMax(max);
        // Max is set before progress because SeekBar clamps progress to its max.
        sbHeightNotch.setMax(150);
        // The bottom radius bar gets the stored radius directly as its progress, without the
        // notchBottom minus progress conversion its listener applies.
        sbWidthTop.setProgress(notchTop);
        sbWidthBottom.setProgress(notchBottom);
        sbNotchRadiusTop.setProgress(notchRadiusTop);
        sbNotchRadiusBottom.setProgress(notchRadiusBottom);
        sbHeightNotch.setProgress(notchHeight);
        // The panel is shown first and its final visibility then follows notchEnabled.
        lnControlNotch.setVisibility(notchEnabled ? View.VISIBLE : View.GONE);
        edgeLightView.setNotch(notchEnabled, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
    }

    private void applyHoleUi() {
        // A null shape becomes "No" without touching the switch or panels, which keep their layout
        // state.
        if (holeShape == null) {
            holeShape = "No";
        } else if (holeShape.equals("No")) {
            // With no hole, the switch is off and circle is preselected for the next time the hole
            // is turned on.
            swHole.setChecked(false);
            lnControlHole.setVisibility(View.GONE);
            if (checkRound.isChecked()) checkRound.setChecked(false);
            lnRound.setVisibility(View.GONE);
            checkCircle.setChecked(true);
        } else {
            // Any non-"No" shape turns the switch on; only "circle" and "round" then set the shape
            // controls.
            swHole.setChecked(true);
            lnControlHole.setVisibility(View.VISIBLE);
            if (holeShape.equals("circle")) {
                txtRadiusX.setText(getResources().getString(R.string.txt_hole_radius));
                checkCircle.setChecked(true);
                checkRound.setChecked(false);
                lnRound.setVisibility(View.GONE);
                txtCorner.setVisibility(View.GONE);
                sbHoleCorner.setVisibility(View.GONE);
            } else if (holeShape.equals("round")) {
                txtRadiusX.setText(getResources().getString(R.string.hole_width));
                lnRound.setVisibility(View.VISIBLE);
                txtCorner.setVisibility(View.VISIBLE);
                sbHoleCorner.setVisibility(View.VISIBLE);
                checkCircle.setChecked(false);
                checkRound.setChecked(true);
            }
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Center bars cover the full display, so a stored center is in screen pixels.
        sbCenterX.setMax(widthPixels);
        sbCenterX.setProgress(holeX);
        sbCenterY.setMax(heightPixels);
        sbCenterY.setProgress(holeY);
        // Hole size bars are capped at 200 and the corner bar at 70.
        sbHoleRadius.setMax(200);
        sbHoleRadiusY.setMax(200);
        sbHoleRadiusY.setProgress(holeRadiusY);
        sbHoleRadius.setProgress(holeRadiusX);
        sbHoleCorner.setMax(70);
        sbHoleCorner.setProgress(holeCorner);
        // The preview gets the shape as stored, or "No" if it was null.
        edgeLightView.setHole(holeShape, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
    }

    private void applyInfilityUi() {
        // Mirrors applyHoleUi: null becomes "No" with no UI change, and "No" turns the switch off
        // with U preselected.
        if (infilityShape == null) {
            infilityShape = "No";
        } else if (infilityShape.equals("No")) {
            swInfility.setChecked(false);
            lnControlInfility.setVisibility(View.GONE);
            if (checkInfilityV.isChecked()) checkInfilityV.setChecked(false);
            checkInfilityU.setChecked(true);
        } else {
            swInfility.setChecked(true);
            lnControlInfility.setVisibility(View.VISIBLE);
            // U hides the V-only bottom radius controls; V shows them.
            if (infilityShape.equals("infilityU")) {
                txtInfilityRadiusB.setVisibility(View.GONE);
                sbInfilityRadiusB.setVisibility(View.GONE);
                checkInfilityU.setChecked(true);
                checkInfilityV.setChecked(false);
            } else if (infilityShape.equals("infilityV")) {
                checkInfilityU.setChecked(false);
                checkInfilityV.setChecked(true);
                txtInfilityRadiusB.setVisibility(View.VISIBLE);
                sbInfilityRadiusB.setVisibility(View.VISIBLE);
            }
        }
        // Width is capped at 150, and height and both radii at 100.
        sbInfilityWidth.setMax(150);
        sbInfilityHeight.setMax(100);
        sbInfilityRadius.setMax(100);
        sbInfilityRadiusB.setMax(100);
        sbInfilityWidth.setProgress(infilityWidth);
        sbInfilityHeight.setProgress(infilityHeight);
        sbInfilityRadius.setProgress(infilityRadiusTop);
        sbInfilityRadiusB.setProgress(infilityRadiusBottom);
        edgeLightView.setInfility(infilityShape, infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom);
    }

    private void syncSeekBars() {
        sbSize.setProgress(size);
        // The bar shows twice the stored speed: speed 3 puts the bar at 6.
        sbSpeed.setProgress(speed * 2);
        sbRadiusTop.setProgress(cornerTop);
        sbRadiusBottom.setProgress(cornerBottom);
        // The preview gets the same values directly, without relying on the bar listeners, which
        // are not attached yet here.
        edgeLightView.setStrokeWidth(size);
        edgeLightView.setRotationSpeed(speed);
        edgeLightView.setCorners(cornerTop, cornerBottom);
    }

    private void onEmojiSelected(int pos) {
        // Emoji presets are named by grid position: tapping position 3 gives "emoji3".
        // highlightShape matches no icon for such names, so all six built-in icons show the
        // unselected tint.
        shapeName = "emoji" + pos;
        refreshShape();
    }

    private void pickImage() {
        // Request code 1234 pairs with the branch in onActivityResult that opens the crop panel.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1234);
    }

    private void createLeaveDialog() {
        leaveDialogBuilder = new AlertDialog.Builder(this);
        // Yes marks the screen as leaving and goes back; No only closes the dialog.
        leaveDialogBuilder.setTitle("Are you Sure you want to leave ??");
        leaveDialogBuilder.setPositiveButton(R.string.text_yes, (dialog, which) -> onLeaveConfirmed(dialog, which));
        leaveDialogBuilder.setNegativeButton(R.string.text_no, (dialog, which) -> dismissDialog(dialog, which));
    }

    /**
     * Shared negative-button action for the color picker and the leave dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        // Set before onBackPressed so that the call finishes the activity instead of showing this
        // dialog again.
        leaving = true;
        // With runWallpaperOnStop false, onStop does not send "run" after leaving this way.
        runWallpaperOnStop = false;
        dialog.dismiss();
        onBackPressed();
    }

    private String toHexColor(int colorInt) {
        // The mask drops the alpha byte and %06X pads to six upper-case digits: 0xFF0000FF becomes
        // "#0000FF" and -1 becomes "#FFFFFF".
        return "#" + String.format("%06X", Integer.valueOf(16777215 & colorInt));
    }

    public boolean isServiceRunning(Class<?> cls) {
        // Returns true on the first running service whose class name equals the full name of cls,
        // and false if none matches.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5469 is the overlay permission screen opened by enableOverlay.
        if (requestCode == 5469) {
            // If the permission is now granted, the wallpaper is cleared first when its switch is
            // on, then the overlay service starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (swWallpaper.isChecked()) {
                    clearWallpaper();
                }
                startOverlayService();
            } else {
                // Without the permission, the switch is unchecked again; that runs
                // onOverlaySwitch(false), which stops the service and clears the flag.
                swOverlay.setChecked(false);
            }
        } else if (requestCode == 1234 && resultCode == RESULT_OK) {
            // Only a successful gallery pick reaches here; a cancelled pick is ignored.
            String imageUri = data.getData().toString();
            lnCrop.setVisibility(View.VISIBLE);
            imgCrop.setShowCropOverlay(true);
            // The crop frame takes the preview view's size as measured by updatePreviewSize, so
            // the cropped image matches the preview's proportions.
            int width = PrefsHelper.getInt(PrefsHelper.KEY_SCREEN_WIDTH, this);
            int height = PrefsHelper.getInt(PrefsHelper.KEY_SCREEN_HEIGHT, this);
            imgCrop.setAspectRatio(width, height);
            // Glide decodes the picked URI into a bitmap off the main thread and hands it to the
            // crop view when ready.
            Glide.with(MainSettingActivity.this).asBitmap().load(imageUri).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imgCrop.setImageBitmap(resource);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving also stops onStop from sending "run", then finishes the normal way.
        if (leaving) {
            runWallpaperOnStop = false;
            super.onBackPressed();
            return;
        }
        // Any other back press shows a new confirm dialog from the saved builder.
        leaveDialogBuilder.show();
    }

    public void savePreviewPrefs() {
        // Copies the stored preset name and background settings to their PREV keys; the values
        // come from prefs, not from fields.
        int bgType = PrefsHelper.getInt(PrefsHelper.KEY_BG_TYPE, this);
        String colorBg = PrefsHelper.getString(PrefsHelper.KEY_COLOR_BG, this);
        String linkBg = PrefsHelper.getString(PrefsHelper.KEY_LINK_BG, this);
        PrefsHelper.putString(this, PrefsHelper.KEY_PREV_SHAPE_NAME, PrefsHelper.getString(PrefsHelper.KEY_SHAPE_NAME, this));
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_BG_TYPE, bgType, this);
        PrefsHelper.putString(this, PrefsHelper.KEY_PREV_COLOR_BG, colorBg);
        PrefsHelper.putString(this, PrefsHelper.KEY_PREV_LINK_BG, linkBg);
    }

    public void saveColorPrefs() {
        String color1 = PrefsHelper.getString(PrefsHelper.KEY_COLOR1, MainSettingActivity.this);
        String color2 = PrefsHelper.getString(PrefsHelper.KEY_COLOR2, MainSettingActivity.this);
        String color3 = PrefsHelper.getString(PrefsHelper.KEY_COLOR3, MainSettingActivity.this);
        String color4 = PrefsHelper.getString(PrefsHelper.KEY_COLOR4, MainSettingActivity.this);
        String color5 = PrefsHelper.getString(PrefsHelper.KEY_COLOR5, MainSettingActivity.this);
        String color6 = PrefsHelper.getString(PrefsHelper.KEY_COLOR6, MainSettingActivity.this);

        // Colors never stored fall back to fixed defaults, so each PREV color key always gets a
        // value.
        if (color1 == null) { color1 = "#EB1111"; }
        if (color2 == null) { color2 = "#1A11EB"; }
        if (color3 == null) { color3 = "#EB11DA"; }
        if (color4 == null) { color4 = "#11D6EB"; }
        if (color5 == null) { color5 = "#EBDA11"; }
        if (color6 == null) { color6 = "#11EB37"; }

        // Everything below is read from prefs and copied to the matching PREV key, so the snapshot
        // matches the last value each listener wrote.
        int speedVal = PrefsHelper.getInt(PrefsHelper.KEY_SPEED, MainSettingActivity.this);
        int size = PrefsHelper.getInt(PrefsHelper.KEY_SIZE, MainSettingActivity.this);
        int cornerTop = PrefsHelper.getInt(PrefsHelper.KEY_CORNER_TOP, MainSettingActivity.this);
        int cornerBottom = PrefsHelper.getInt(PrefsHelper.KEY_CORNER_BOTTOM, MainSettingActivity.this);
        boolean notchEnabled = PrefsHelper.getBoolean(PrefsHelper.KEY_NOTCH_ENABLED, MainSettingActivity.this);
        int notchTop = PrefsHelper.getInt(PrefsHelper.KEY_NOTCH_TOP, MainSettingActivity.this);
        int notchRadiusTop = PrefsHelper.getInt(PrefsHelper.KEY_NOTCH_RADIUS_TOP, MainSettingActivity.this);
        int notchRadiusBottom = PrefsHelper.getInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, MainSettingActivity.this);
        int notchBottom = PrefsHelper.getInt(PrefsHelper.KEY_NOTCH_BOTTOM, MainSettingActivity.this);
        int notchHeight = PrefsHelper.getInt(PrefsHelper.KEY_NOTCH_HEIGHT, MainSettingActivity.this);
        // Read from prefs, where any notch bar change has stored "No"; a missing value is also
        // copied as "No".
        String holeShape = PrefsHelper.getString(PrefsHelper.KEY_HOLE_SHAPE, MainSettingActivity.this);
        if (holeShape == null) { holeShape = "No"; }
        int holeX = PrefsHelper.getInt(PrefsHelper.KEY_HOLE_X, MainSettingActivity.this);
        int holeY = PrefsHelper.getInt(PrefsHelper.KEY_HOLE_Y, MainSettingActivity.this);
        int holeRadiusX = PrefsHelper.getInt(PrefsHelper.KEY_HOLE_RADIUS_X, MainSettingActivity.this);
        int holeRadiusY = PrefsHelper.getInt(PrefsHelper.KEY_HOLE_RADIUS_Y, MainSettingActivity.this);
        int holeCorner = PrefsHelper.getInt(PrefsHelper.KEY_HOLE_CORNER, MainSettingActivity.this);
        String infilityShape = PrefsHelper.getString(PrefsHelper.KEY_INFILITY_SHAPE, MainSettingActivity.this);
        int infilityWidth = PrefsHelper.getInt(PrefsHelper.KEY_INFILITY_WIDTH, MainSettingActivity.this);
        int infilityHeight = PrefsHelper.getInt(PrefsHelper.KEY_INFILITY_HEIGHT, MainSettingActivity.this);
        int infilityRadiusTop = PrefsHelper.getInt(PrefsHelper.KEY_INFILITY_RADIUS_TOP, MainSettingActivity.this);
        int infilityRadiusBottom = PrefsHelper.getInt(PrefsHelper.KEY_INFILITY_RADIUS_BOTTOM, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_NOTCH_RADIUS_TOP, notchRadiusTop, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_NOTCH_BOTTOM, notchBottom, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_NOTCH_HEIGHT, notchHeight, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_NOTCH_TOP, notchTop, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_NOTCH_RADIUS_BOTTOM, notchRadiusBottom, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_CORNER_TOP, cornerTop, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_CORNER_BOTTOM, cornerBottom, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_SIZE, size, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_SPEED, speedVal, MainSettingActivity.this);
        PrefsHelper.putBoolean(PrefsHelper.KEY_PREV_NOTCH_ENABLED, notchEnabled, MainSettingActivity.this);
        PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_PREV_COLOR1, color1);
        PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_PREV_COLOR2, color2);
        PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_PREV_COLOR3, color3);
        PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_PREV_COLOR4, color4);
        PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_PREV_COLOR5, color5);
        PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_PREV_COLOR6, color6);
        // The hole shape is saved under KEY_PREV_SHAPE.
        PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_PREV_SHAPE, holeShape);
        PrefsHelper.putString(MainSettingActivity.this, PrefsHelper.KEY_PREV_INFILITY_SHAPE, infilityShape);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_HOLE_X, holeX, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_HOLE_Y, holeY, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_HOLE_RADIUS_X, holeRadiusX, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_HOLE_RADIUS_Y, holeRadiusY, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_HOLE_CORNER, holeCorner, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_INFILITY_WIDTH, infilityWidth, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_INFILITY_HEIGHT, infilityHeight, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_INFILITY_RADIUS_TOP, infilityRadiusTop, MainSettingActivity.this);
        PrefsHelper.putInt(PrefsHelper.KEY_PREV_INFILITY_RADIUS_BOTTOM, infilityRadiusBottom, MainSettingActivity.this);
    }

    private void startOverlayService() {
        // Starts the overlay with the start action and -1 for both size extras, then sets the
        // overlay flag.
        Intent intent = new Intent(this, MyWallpaperWindowMService.class);
        intent.setAction("test.action.start");
        intent.putExtra("width", -1);
        intent.putExtra("height", -1);
        startService(intent);
        PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, true, this);
    }

    public void enableOverlay() {
        // Below Android M the method returns at once and nothing is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        if (!Settings.canDrawOverlays(this)) {
            // The overlay permission is requested through its system settings page; the result
            // arrives in onActivityResult under request 5469.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 5469);
            return;
        }
        // An active live wallpaper is cleared first, which also unchecks its switch.
        if (swWallpaper.isChecked()) {
            clearWallpaper();
        }
        // The flag is set here and again by startOverlayService.
        PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, true, this);
        startOverlayService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the request array. A
        // denial does nothing, so the user has to tap the button again.
        if (requestCode == 56789 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (useWallpaper) {
                imgBackground.applyBackground(checkBackground, colorBg, linkBg);
            } else {
                pickImage();
            }
        }
    }

    /**
     * Request code 56789 pairs with onRequestPermissionsResult, which checks only the first
     * result. useWallpaper true applies the background type 1 and shows a prompt; false opens the
     * gallery.
     */
    public void checkPermissionsAndPick() {
        // Before Android M there is no runtime check and the chosen branch runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainSettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Both storage permissions are asked for together.
                ActivityCompat.requestPermissions(MainSettingActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 56789);
                return;
            }
        }
        // The wallpaper branch only reapplies the current background and shows a prompt.
        if (useWallpaper) {
            imgBackground.applyBackground(checkBackground, colorBg, linkBg);
            Toast.makeText(this, "Add wallpaper", Toast.LENGTH_SHORT).show();
        } else {
            pickImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels the progress dialog each time the screen comes back.
        progressDialog.cancel();
        // getWallpaperInfo gives null for a still wallpaper, so the switch is on only when the
        // live wallpaper belongs to this package.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if (wallpaperInfo == null || !wallpaperInfo.getPackageName().equals(getPackageName())) {
            openChooserOnCheck = true;
            swWallpaper.setChecked(false);
        } else {
            // openChooserOnCheck is cleared before setChecked so that onWallpaperSwitch does not relaunch
            // the chooser. The "stop" command sent here pairs with the "run" command that onStop
            // sends.
            openChooserOnCheck = false;
            swWallpaper.setChecked(true);
            Intent intent = new Intent(WallpaperActions.ACTION_SERVICE_COMMAND);
            intent.putExtra(WallpaperActions.EXTRA_COMMAND, "stop");
            sendBroadcast(intent);
        }
        // The overlay switch follows whether the service is actually running; checking it here may
        // run enableOverlay through its listener.
        swOverlay.setChecked(isServiceRunning(MyWallpaperWindowMService.class));
        // Posted so the preview has been laid out before its size is read; reading it right away
        // could give zero.
        edgeLightView.post(() -> updatePreviewSize());
    }

    private void updatePreviewSize() {
        // Stores the preview view's size under the screen keys; onActivityResult uses them for the
        // crop aspect ratio.
        int w = edgeLightView.getWidth();
        int h = edgeLightView.getHeight();
        PrefsHelper.putInt(PrefsHelper.KEY_SCREEN_WIDTH, w, this);
        PrefsHelper.putInt(PrefsHelper.KEY_SCREEN_HEIGHT, h, this);
    }

    public void animateTranslation(LinearLayout view, float from, float to, int durationMs) {
        // Animates translationY directly, one frame at a time, over the given milliseconds.
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(durationMs);
        anim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setTranslationY(value);
        });
        // Runs once, with no repeat.
        anim.setRepeatCount(0);
        anim.start();
    }

    public void loadEmojis() {
        emojiList = new ArrayList<>();

        try {
            String[] emojis = getAssets().list("emoji");

            for (String s : emojis) {
                emojiList.add("file:///android_asset/emoji" + File.separator + s);
            }

            // The adapter is null only if this runs before createEmojiSheet builds it; in that
            // case the list is built and not handed over.
            if (emojiAdapter != null) {
                emojiAdapter.setEmojis(emojiList);
            }

        } catch (IOException e) {
            // A listing failure is only logged, and the grid keeps whatever list it had.
            e.printStackTrace();
        }
    }

    public String saveBitmapToCache(Bitmap bitmap, Context context) {
        try {
            File cachePath = context.getCacheDir();
            // The file is named with the current time in milliseconds, so each crop gets a new
            // file in the app cache.
            File file = new File(cachePath, Calendar.getInstance().getTimeInMillis() + ".jpg");

            if (!file.exists()) {
                file.createNewFile();
            }

            // Save bitmap to file
            FileOutputStream fos = new FileOutputStream(file);
            // Written as JPEG at quality 100, then flushed and closed before the path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            return file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on an I/O failure; onCropDone then stores that null as the background
            // link.
            return null;
        }
    }

    public void saveTheme() {
        // The wallpaper and overlay states are captured before anything is written.
        WallpaperInfo wallpaperInfo =
                WallpaperManager.getInstance(this).getWallpaperInfo();

        boolean overlayRunning = isServiceRunning(MyWallpaperWindowMService.class);

        // PREV keys are refreshed from the current prefs before the row is saved.
        savePreviewPrefs();
        saveColorPrefs();

        boolean isWallpaperActive =
                wallpaperInfo != null && wallpaperInfo.getPackageName().equals(getPackageName());

        // If this app's wallpaper or overlay is already running, the settings apply without the
        // chooser. The row is saved and the screen goes back.
        if (isWallpaperActive || overlayRunning) {
            // leaving makes the onBackPressed call below finish the screen without the dialog and
            // clear runWallpaperOnStop.
            leaving = true;

            String message;
            if (activeMode.equals("update")) {
                updateThemeRow();
                message = "Update finish";
            } else {
                insertTheme();
                message = "Create finish";
            }

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            onBackPressed();

        } else {
            // Here the row is saved and the live wallpaper chooser opens over the screen.
            // runWallpaperOnStop stays true, so onStop sends "run", and a later back press closes
            // without asking.
            leaving = true;

            if (activeMode.equals("update")) updateThemeRow();
            else insertTheme();

            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, MyWallpaperService.class)
            );
            startActivity(intent);

        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private String escapeSql(String value) {
        // Also handles null, since String.valueOf gives the four letters null for it: "it's"
        // becomes "it''s".
        return String.valueOf(value).replace("'", "''");
    }

    private void updateThemeRow() {
        // The notch flag is stored as 1 or 0.
        int notchValue = notchEnabled ? 1 : 0;

        // Colors are stored as six hex digits without the leading "#": 0xFF0000FF is stored as
        // "0000FF".
        String colorHex1 = toHexColor(colors[0]).substring(1);
        String colorHex2 = toHexColor(colors[1]).substring(1);
        String colorHex3 = toHexColor(colors[2]).substring(1);
        String colorHex4 = toHexColor(colors[3]).substring(1);
        String colorHex5 = toHexColor(colors[4]).substring(1);
        String colorHex6 = toHexColor(colors[5]).substring(1);
        // Drops the first character of the background color before storing it.
        String bgHex = colorBg.substring(1);


        // Each value is quoted. The text values go through escapeSql, while numbers and hex
        // strings, which cannot hold a quote, are added as they are.
        String updateQuery = "UPDATE Themes SET " +
                "title ='" + escapeSql(themeTitle) + "'," +
                "speed ='" + speed + "'," +
                "size ='" + size + "'," +
                "cornerTop ='" + cornerTop + "'," +
                "cornerBottom ='" + cornerBottom + "'," +
                "color1 ='" + colorHex1 + "'," +
                "color2 ='" + colorHex2 + "'," +
                "color3 ='" + colorHex3 + "'," +
                "color4 ='" + colorHex4 + "'," +
                "color5 ='" + colorHex5 + "'," +
                "color6 ='" + colorHex6 + "'," +
                "shape ='" + escapeSql(shapeName) + "'," +
                "checkBackground ='" + checkBackground + "'," +
                "colorBg ='" + escapeSql(bgHex) + "'," +
                "linkBg ='" + escapeSql(linkBg) + "'," +
                "notchTop ='" + notchTop + "'," +
                "notchBottom ='" + notchBottom + "'," +
                "notchHeight ='" + notchHeight + "'," +
                "notchRadiusBottom ='" + notchRadiusBottom + "'," +
                "notchRadiusTop ='" + notchRadiusTop + "'," +
                "notchCheck ='" + notchValue + "'," +
                "holeX ='" + holeX + "'," +
                "holeY ='" + holeY + "'," +
                "holeRadiusX ='" + holeRadiusX + "'," +
                "holeRadiusY ='" + holeRadiusY + "'," +
                "holeCorner ='" + holeCorner + "'," +
                "holeShape ='" + escapeSql(holeShape) + "'," +
                "infilityWidth ='" + infilityWidth + "'," +
                "infilityHeight ='" + infilityHeight + "'," +
                "infilityRadiusTop ='" + infilityRadiusTop + "'," +
                "infilityRadiusBottom ='" + infilityRadiusBottom + "'," +
                "infilityShape ='" + escapeSql(infilityShape) + "'" +
                " WHERE Id ='" + themeId + "'";

        // Runs the built statement through the helper's execSql.
        themeDb.execSql(updateQuery);
    }

    /**
     * Builds the same values as updateThemeRow, in positional column order.
     */
    private void insertTheme() {
        int notchValue = notchEnabled ? 1 : 0;

        String colorHex1 = toHexColor(colors[0]).substring(1);
        String colorHex2 = toHexColor(colors[1]).substring(1);
        String colorHex3 = toHexColor(colors[2]).substring(1);
        String colorHex4 = toHexColor(colors[3]).substring(1);
        String colorHex5 = toHexColor(colors[4]).substring(1);
        String colorHex6 = toHexColor(colors[5]).substring(1);
        String bgHex = colorBg.substring(1);

        // The VALUES list has no column names, so its order must match the table's column order;
        // the leading null fills the id column.
        String insertQuery = "INSERT INTO Themes VALUES(" +
                "null," +
                "'" + escapeSql(themeTitle) + "'," +
                "'" + speed + "'," +
                "'" + size + "'," +
                "'" + cornerTop + "'," +
                "'" + cornerBottom + "'," +
                "'" + colorHex1 + "'," +
                "'" + colorHex2 + "'," +
                "'" + colorHex3 + "'," +
                "'" + colorHex4 + "'," +
                "'" + colorHex5 + "'," +
                "'" + colorHex6 + "'," +
                "'" + escapeSql(shapeName) + "'," +
                "'" + checkBackground + "'," +
                "'" + escapeSql(bgHex) + "'," +
                "'" + escapeSql(linkBg) + "'," +
                "'" + notchTop + "'," +
                "'" + notchBottom + "'," +
                "'" + notchHeight + "'," +
                "'" + notchRadiusBottom + "'," +
                "'" + notchRadiusTop + "'," +
                "'" + notchValue + "'," +
                "'" + holeX + "'," +
                "'" + holeY + "'," +
                "'" + holeRadiusX + "'," +
                "'" + holeRadiusY + "'," +
                "'" + holeCorner + "'," +
                "'" + escapeSql(holeShape) + "'," +
                "'" + infilityWidth + "'," +
                "'" + infilityHeight + "'," +
                "'" + infilityRadiusTop + "'," +
                "'" + infilityRadiusBottom + "'," +
                "'" + escapeSql(infilityShape) + "'" +
                ")";

        // Runs the statement through the helper; the new row's id is not read back.
        themeDb.execSql(insertQuery);
    }

    public void clearWallpaper() {
        // Unchecking the switch runs onWallpaperSwitch(false), which calls back into here once.
        // The second uncheck changes nothing, so the recursion stops.
        openChooserOnCheck = true;
        swWallpaper.setChecked(false);

        try {
            // Any failure to clear the system wallpaper is caught and dropped without a message.
            WallpaperManager.getInstance(this).clear();
        } catch (Exception exception) {
        }
    }

    public void refreshShape() {
        // Updates the icon highlight and the preview, then stores the preset name.
        highlightShape(shapeName);
        edgeLightView.setLightPreset(shapeName);
        PrefsHelper.putString(this, PrefsHelper.KEY_SHAPE_NAME, shapeName);

        // Presets share the "Border" broadcast tag with size, speed and corners.
        if (PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, this)) {
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "Border");
            sendBroadcast(intent);
        }
    }

    private void highlightShape(String shape) {
        // All six icons get the unselected tint first, so at most one ends up highlighted.
        imgTypeLine.setColorFilter(Color.parseColor("#E91E63"));
        imgTypeDot.setColorFilter(Color.parseColor("#E91E63"));
        imgTypeHeart.setColorFilter(Color.parseColor("#E91E63"));
        imgTypeSun.setColorFilter(Color.parseColor("#E91E63"));
        imgTypeMoon.setColorFilter(Color.parseColor("#E91E63"));
        imgTypeSnow.setColorFilter(Color.parseColor("#E91E63"));

        switch (shape) {
            // Names that match no icon, such as emoji presets, leave all icons in the unselected
            // tint.
            default:
                return;
            case "sun":
                // The matching icon is tinted white.
                imgTypeSun.setColorFilter(Color.parseColor("#ffffff"));
                return;
            case "line":
                imgTypeLine.setColorFilter(Color.parseColor("#ffffff"));
                return;
            case "dot":
                imgTypeDot.setColorFilter(Color.parseColor("#ffffff"));
                return;
            case "heart":
                imgTypeHeart.setColorFilter(Color.parseColor("#ffffff"));
                return;
            case "snow":
                imgTypeSnow.setColorFilter(Color.parseColor("#ffffff"));
                return;
            case "moon":
                imgTypeMoon.setColorFilter(Color.parseColor("#ffffff"));
                return;
        }
    }

    private void hideSystemUi() {
        // Hides the navigation bar in sticky immersive mode, so it comes back only briefly after a
        // swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, so the flags are set again after returning from the chooser or
        // another screen.
        hideSystemUi();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The "run" command pairs with the "stop" that onResume sends while this app's wallpaper
        // is active; both leave paths that go through onBackPressed with leaving set skip it.
        if (runWallpaperOnStop) {
            Intent intent = new Intent(WallpaperActions.ACTION_SERVICE_COMMAND);
            intent.putExtra(WallpaperActions.EXTRA_COMMAND, "run");
            sendBroadcast(intent);
        }
    }


}
