/*
 * Shows a themed phone keypad that builds a number from key taps, filters a contact list as digits
 * are typed, and places calls or opens an SMS compose. onCreate binds the views, applies the look
 * stored in BackgroundSettings, and sets up the contact RecyclerView. It then obtains
 * READ_CONTACTS through Dexter on Android 6.0 and later and starts LoadContactsTask, which reads
 * phone rows off the UI thread and refills the shared contacts list. Each key tap appends to
 * dialedNumber, and updateDisplay copies it into numberInput, whose TextWatcher feeds searchView,
 * whose listener filters the adapter. Calls from the call key or a tapped contact pass through
 * ensureCallPermission before placeCall.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.dalratec.photocallerscreepro.R;

import com.pesonal.adsdk.AdManager;

import app.adapter.ContactAdapter;

import listeners.ContactClickListener;

import models.Contact;

import java.util.ArrayList;
import java.util.List;

import utils.BackgroundResources;
import utils.BackgroundSettings;

/**
 * Implements View.OnClickListener so a single onClick serves every keypad frame and action icon,
 * and ContactClickListener so the adapter, which receives this activity, can hand a tapped contact
 * to onCallRequested.
 */
public class DialpadActivity extends AppCompatActivity implements View.OnClickListener, ContactClickListener {

    // Bindings
    ImageView backButton, callImage, messageImage, contactImage,
            myPhotoImage, transparentOverlay, key1Image, key2Image, key3Image, key4Image,
            key5Image, key6Image, key7Image, key8Image, key9Image, key0Image, starImage, hashImage;

    /**
     * The frames are the click targets and take the press animation, while the matching ImageViews
     * above carry the keypad-style artwork that applyTheme swaps.
     */
    FrameLayout key1Frame, key2Frame, key3Frame, key4Frame, key5Frame, key6Frame, key7Frame, key8Frame, key9Frame,
            key0Frame, starFrame, hashFrame, messageFrame, callFrame, contactFrame;

    LinearLayout dialpadLayout;
    EditText numberInput;
    ImageView backspaceButton;
    /**
     * Digit and symbol labels, recoloured by applyDigitColors and retyped by applyFont from the
     * saved settings.
     */
    public TextView digit1Text, digit2Text, digit3Text, digit4Text, digit5Text, digit6Text, digit7Text, digit8Text, digit9Text,
            digit0Text, starText, hashText;
    /**
     * Secondary labels for keys 1 to 9 only; applyTheme shows them for some keypad styles and
     * removes them from layout for the rest.
     */
    public TextView subText1, subText2, subText3, subText4, subText5, subText6, subText7, subText8, subText9;
    public RecyclerView recyclerView;
    /**
     * Built in onCreate over the contacts list; searchView filters it and LoadContactsTask
     * notifies it once rows arrive.
     */
    public ContactAdapter contactAdapter;
    ProgressBar progressBar;
    TextView emptyText;
    ImageView dialerButton;


    /**
     * File name of a font under the assets "fonts/" folder, taken from settings; null or empty
     * means the default typeface is kept.
     */
    String fontName;

    // Variables
    public List<Contact> contacts = new ArrayList<>();
    /**
     * White placeholders only; applyTheme and applyDigitColors overwrite both from settings before
     * anything is drawn with them.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    int textColor = Color.parseColor("#ffffff");
    /**
     * Assigned in onCreate before bindViews and the apply methods, all of which read from it, so
     * it must stay ahead of them in that order.
     */
    BackgroundSettings settings;
    public SearchView searchView;


    /**
     * Asks for CALL_PHONE through Dexter and places the call only once it is granted, so the
     * ACTION_CALL intent is never started without the permission on Android 6.0 and later.
     */
    private void ensureCallPermission(final String number) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            List<PermissionRequest> permissions,
                            PermissionToken token) {
                        // Continues straight to the system prompt without showing any explanation
                        // of its own.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // On denial nothing happens; the dialed number stays in place and no
                        // message is shown.
                        if (report.areAllPermissionsGranted()) {
                            placeCall(number);
                        }
                    }
                })
                .check();
    }

    /**
     * Looks up every keypad, label and action view and routes all taps to onClick; it must run
     * before applyTheme, applyFont and applyDigitColors, which dereference these fields.
     */
    private void bindViews() {
        myPhotoImage = findViewById(R.id.ivmyphoto);
        transparentOverlay = findViewById(R.id.ivtrans);
        numberInput = findViewById(R.id.edtinput);
        backspaceButton = findViewById(R.id.imgbackspace);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        emptyText = findViewById(R.id.tvempty);
        searchView = findViewById(R.id.searchView);

        digit1Text = findViewById(R.id.txt_1);
        digit2Text = findViewById(R.id.txt_2);
        digit3Text = findViewById(R.id.txt_3);
        digit4Text = findViewById(R.id.txt_4);
        digit5Text = findViewById(R.id.txt_5);
        digit6Text = findViewById(R.id.txt_6);
        digit7Text = findViewById(R.id.txt_7);
        digit8Text = findViewById(R.id.txt_8);
        digit9Text = findViewById(R.id.txt_9);
        digit0Text = findViewById(R.id.txt_0);
        starText = findViewById(R.id.txt_star);
        hashText = findViewById(R.id.txt_hash);

        subText1 = findViewById(R.id.s_txt_1);
        subText2 = findViewById(R.id.s_txt_2);
        subText3 = findViewById(R.id.s_txt_3);
        subText4 = findViewById(R.id.s_txt_4);
        subText5 = findViewById(R.id.s_txt_5);
        subText6 = findViewById(R.id.s_txt_6);
        subText7 = findViewById(R.id.s_txt_7);
        subText8 = findViewById(R.id.s_txt_8);
        subText9 = findViewById(R.id.s_txt_9);

        key1Image = findViewById(R.id.img_1);
        key2Image = findViewById(R.id.img_2);
        key3Image = findViewById(R.id.img_3);
        key4Image = findViewById(R.id.img_4);
        key5Image = findViewById(R.id.img_5);
        key6Image = findViewById(R.id.img_6);
        key7Image = findViewById(R.id.img_7);
        key8Image = findViewById(R.id.img_8);
        key9Image = findViewById(R.id.img_9);
        key0Image = findViewById(R.id.img_0);
        starImage = findViewById(R.id.img_star);
        hashImage = findViewById(R.id.img_hash);
        contactImage = findViewById(R.id.img_contact);
        callImage = findViewById(R.id.img_call);
        messageImage = findViewById(R.id.img_message);

        key1Frame = findViewById(R.id.fl_1);
        key2Frame = findViewById(R.id.fl_2);
        key3Frame = findViewById(R.id.fl_3);
        key4Frame = findViewById(R.id.fl_4);
        key5Frame = findViewById(R.id.fl_5);
        key6Frame = findViewById(R.id.fl_6);
        key7Frame = findViewById(R.id.fl_7);
        key8Frame = findViewById(R.id.fl_8);
        key9Frame = findViewById(R.id.fl_9);
        key0Frame = findViewById(R.id.fl_0);
        starFrame = findViewById(R.id.fl_star);
        hashFrame = findViewById(R.id.fl_hash);
        contactFrame = findViewById(R.id.fl_contact);
        callFrame = findViewById(R.id.fl_call);
        messageFrame = findViewById(R.id.fl_message);



        // Every key frame, the backspace and the three action icons share this activity as their
        // click listener, and onClick tells them apart by view id.
        numberInput.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        key1Frame.setOnClickListener(this);
        key2Frame.setOnClickListener(this);
        key3Frame.setOnClickListener(this);
        key4Frame.setOnClickListener(this);
        key5Frame.setOnClickListener(this);
        key6Frame.setOnClickListener(this);
        key7Frame.setOnClickListener(this);
        key8Frame.setOnClickListener(this);
        key9Frame.setOnClickListener(this);
        key0Frame.setOnClickListener(this);
        starFrame.setOnClickListener(this);
        hashFrame.setOnClickListener(this);
        contactImage.setOnClickListener(this);
        callImage.setOnClickListener(this);
        messageImage.setOnClickListener(this);

        // With focus disabled the soft keyboard never opens, so the field changes only through the
        // keypad, backspace and clearInput, which keeps it in step with dialedNumber.
        numberInput.setFocusable(false);
        numberInput.setFocusableInTouchMode(false);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Long-press handler for backspace that wipes both the visible field and dialedNumber, so the
     * next key tap starts a new number.
     */
    private boolean clearInput(View view) {

        numberInput.setText("");
        dialedNumber = "";
        // Returning true consumes the long press, so the ordinary click, which would delete one
        // more character, is not also delivered.
        return true;
    }

    private void showDialpad(View view) {
        dialpadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so hidden labels give up their space and the main digits can
     * take the full key.
     */
    public void setSubTextsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        subText1.setVisibility(visibility);
        subText2.setVisibility(visibility);
        subText3.setVisibility(visibility);
        subText4.setVisibility(visibility);
        subText5.setVisibility(visibility);
        subText6.setVisibility(visibility);
        subText7.setVisibility(visibility);
        subText8.setVisibility(visibility);
        subText9.setVisibility(visibility);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialpad);
        // Fills the banner container with the first entry of each of the three ad id arrays.
        AdManager adManager = AdManager.getInstance(this);
        adManager.showBanner(findViewById(R.id.banner_ad), AdManager.bannerPrimaryIds[0], AdManager.bannerSecondaryIds[0], AdManager.bannerTertiaryIds[0]);

        // Initialize settings
        settings = BackgroundSettings.getInstance(this);

        // The back arrow goes through onBackClicked to onBackPressed, so the same dialpad-hiding
        // step runs as for the system back button.
        backButton = findViewById(R.id.ivback);
        TextView title = findViewById(R.id.tvtitle);
        title.setText("Dialpad");
        backButton.setOnClickListener(v -> onBackClicked(v));


        // The order matters: views are bound first, the click MediaPlayer is created before any
        // key can play it, and the theme is applied only after the views exist.
        bindViews();
        // A single player is reused for every key press and released in onDestroy.
        clickSound = MediaPlayer.create(this, R.raw.buttonclick);
        applyTheme();
        applyFont();
        applyDigitColors();


        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The same contacts list object is passed in here; LoadContactsTask later clears and
        // refills that instance and then notifies this adapter.
        contactAdapter = new ContactAdapter(this, contacts,this);
        recyclerView.setAdapter(contactAdapter);

        // Below Android 6.0 permissions are granted at install, so contacts load at once; from 6.0
        // on, loading waits for the runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestContactsPermission(1);
        } else {
            new LoadContactsTask().execute();
        }

        dialerButton = findViewById(R.id.dialer);
        // dialpadLayout is assigned only here, after bindViews, and showDialpad and onBackPressed
        // both depend on it.
        dialpadLayout = findViewById(R.id.lyt_dialpad);


        // Method reference matching OnLongClickListener, so a long press on backspace clears
        // everything instead of deleting a single character.
        backspaceButton.setOnLongClickListener(this::clearInput);

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String number = s + "";

                // Mirrors the dialed digits into the search box without submitting, which fires
                // onQueryTextChange below and filters the contact list as each digit is typed.
                searchView.setQuery(number, false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves SearchView's own handling in place after the filter has
                // started.
                contactAdapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                contactAdapter.getFilter().filter(query);
                // A submit also forces the list visible, in case it was hidden.
                recyclerView.setVisibility(View.VISIBLE);
                return false;
            }
        });


        // The dialer button only shows the dialpad; hiding it again happens in onBackPressed.
        dialerButton.setOnClickListener(v -> showDialpad(v));


    }


    /**
     * Reads every phone row from the contacts provider on a background thread and publishes the
     * results on the UI thread.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        List<Contact> loaded = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing before the query means a second run, such as a repeated permission grant,
            // replaces the list instead of doubling it.
            contacts.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID
            };
            String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
            Cursor cursor = getContentResolver().query(contactUri, projection, null, null, sortOrder);
            // With no phone rows the cursor is closed at once and onPostExecute shows the empty
            // message.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            do {
                // Indexes follow the projection order: 0 name, 1 photo URI, 2 number, 3 photo id.
                // A contact with two numbers yields two rows and so two Contact entries.
                String name = cursor.getString(0);
                String phoneNumber = cursor.getString(2);
                String photoUri = cursor.getString(1);
                long photoId = cursor.getLong(3);

                Contact contact = new Contact();
                contact.setName(name);
                contact.setNumber(phoneNumber);
                contact.setPhotoUri(photoUri);
                contact.setPhotoId(photoId);


                // Collected off the UI thread; onPostExecute hands them to the adapter's list.
                loaded.add(contact);

            } while (cursor.moveToNext());
            cursor.close();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The shared list is touched only here, on the UI thread, so the adapter never sees it
            // change mid-query.
            contacts.addAll(loaded);
            progressBar.setVisibility(View.GONE);
            // An empty result shows the empty-state text; otherwise that text is hidden and the
            // adapter is redrawn.
            if (contacts.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests READ_CONTACTS through Dexter; what picks the follow-up action once all requested
     * permissions are granted.
     */
    public void requestContactsPermission(final int what) {

        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // Only code 1 starts a contact load; a grant under any other code does
                            // nothing further.
                            if (what == 1) {
                                new LoadContactsTask().execute();
                            }
                        }

                    }

                }).check();

    }

    /**
     * Starts ACTION_CALL, which dials directly rather than opening the dialer; Uri.fromParts
     * encodes the number, so "*" and "#" stay part of it rather than being read as a URI fragment.
     */
    public void placeCall(String number) {

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        startActivity(intent);
    }

    // Method to Change User Selected Color
    public void applyDigitColors() {
        // Any failure, such as an unbound view, is logged and the remaining labels keep their
        // current colour.
        try {
            textColor = settings.getTextColor();
            digit0Text.setTextColor(textColor);
            digit1Text.setTextColor(textColor);
            digit2Text.setTextColor(textColor);
            digit3Text.setTextColor(textColor);
            digit4Text.setTextColor(textColor);
            digit5Text.setTextColor(textColor);
            digit6Text.setTextColor(textColor);
            digit7Text.setTextColor(textColor);
            digit8Text.setTextColor(textColor);
            digit9Text.setTextColor(textColor);
            hashText.setTextColor(textColor);
            starText.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to Change User Selected Font
    public void applyFont() {
        try {

            // A null font name returns early and leaves every label on its current typeface; the
            // empty string is handled the same way by the check below.
            if (settings.getFontName() == null) {
                return;
            }
            if (!settings.getFontName().isEmpty()) {
                fontName = settings.getFontName();
                // The typeface is built before any label is changed, so a missing asset throws
                // here, is caught below, and leaves all labels untouched.
                Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
                digit0Text.setTypeface(customFont);
                digit1Text.setTypeface(customFont);
                digit2Text.setTypeface(customFont);
                digit3Text.setTypeface(customFont);
                digit4Text.setTypeface(customFont);
                digit5Text.setTypeface(customFont);
                digit6Text.setTypeface(customFont);
                digit7Text.setTypeface(customFont);
                digit8Text.setTypeface(customFont);
                digit9Text.setTypeface(customFont);
                hashText.setTypeface(customFont);
                starText.setTypeface(customFont);

                subText1.setTypeface(customFont);
                subText2.setTypeface(customFont);
                subText3.setTypeface(customFont);
                subText4.setTypeface(customFont);
                subText5.setTypeface(customFont);
                subText6.setTypeface(customFont);
                subText7.setTypeface(customFont);
                subText8.setTypeface(customFont);
                subText9.setTypeface(customFont);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to Change User Selected Theme
    public void applyTheme() {

        Bitmap bitmap;
        // A saved photo path takes priority; with none, or an empty one, the bundled default image
        // is used as the backdrop.
        if (settings.getPhotoPath() != null && !settings.getPhotoPath().isEmpty()) {
            bitmap = BackgroundResources.loadBitmap(settings.getPhotoPath());
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img1);
        }
        myPhotoImage.setImageBitmap(bitmap);

        backgroundColor = settings.getBackgroundColor();
        textColor = settings.getTextColor();
        fontName = settings.getFontName();
        transparentOverlay.setBackgroundColor(backgroundColor);
        // The overlay tints the photo with the chosen colour, and the stored transparency string
        // becomes the view alpha, where "0.5" gives half-strength tint and "1.0" fully covers the
        // photo.
        transparentOverlay.setAlpha(Float.parseFloat(settings.getTransparency()));

        // The keypad style is an index into parallel resource arrays; style 2, for example, gives
        // all twelve keys keyBackgrounds[2] and the call key callBackgrounds[2].
        key0Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key1Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key2Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key3Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key4Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key5Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key6Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key7Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key8Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        key9Image.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        starImage.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);
        hashImage.setImageResource(BackgroundResources.keyBackgrounds[settings.getKeypadStyle()]);

        callImage.setImageResource(BackgroundResources.callBackgrounds[settings.getKeypadStyle()]);
        applyDigitColors();
        applyFont();

        int keypadStyle = settings.getKeypadStyle();
        // Secondary labels appear only for styles 1, 4 and 9; style 4 shows them, while style 2
        // removes them from the layout.
        boolean isSubTextVisible = keypadStyle == 1 || keypadStyle == 4 || keypadStyle == 9;
        setSubTextsVisible(isSubTextVisible);
    }


    /**
     * Called from the contact list; an empty number is ignored, otherwise it follows the same
     * permission and call path as the call key.
     */
    @Override
    public void onCallRequested(String name, String number) {
        // A tapped contact row goes through the same call flow as the call key
        if (number.length() > 0) {
            // Below Android 6.0 CALL_PHONE is granted at install, so the call is placed directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ensureCallPermission(number);
            } else {
                placeCall(number);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Hides the dialpad before the default back handling finishes the activity.
        dialpadLayout.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in onCreate; the null check covers a create that returned null.
        if (clickSound != null) clickSound.release();
    }

    /**
     * Created in onCreate and started on each key press while sound is enabled.
     */
    MediaPlayer clickSound = null;
    /**
     * The authoritative number: key taps append to it, updateDisplay copies it into numberInput,
     * and backspace and clearInput write their result back into it.
     */
    String dialedNumber = "";

    // Click play sound and update display when the user presses keys
    public void updateDisplay() {

        // Moving the cursor to the end keeps the newest digit in view when the number is wider
        // than the field.
        numberInput.setText(dialedNumber);
        numberInput.setSelection(numberInput.length());

        // The sound setting is read on every press, so a change takes effect without recreating
        // the activity.
        if (settings.isSoundEnabled()) {

            clickSound.start();

        } else {

            Log.i("media player", "nothing to do");

        }
    }

    @Override
    public void onClick(View v) {
        // Digit keys each play the press animation, append one character and refresh the display;
        // the action icons call, message, open contacts or delete.
        if (v.getId() == R.id.fl_1) {
            key1Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "1";
            updateDisplay();
        } else if (v.getId() == R.id.fl_2) {
            key2Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "2";
            updateDisplay();
        } else if (v.getId() == R.id.fl_3) {
            key3Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "3";
            updateDisplay();
        } else if (v.getId() == R.id.fl_4) {
            key4Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "4";
            updateDisplay();
        } else if (v.getId() == R.id.fl_5) {
            key5Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "5";
            updateDisplay();
        } else if (v.getId() == R.id.fl_6) {
            key6Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "6";
            updateDisplay();
        } else if (v.getId() == R.id.fl_7) {
            key7Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "7";
            updateDisplay();
        } else if (v.getId() == R.id.fl_8) {
            key8Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "8";
            updateDisplay();
        } else if (v.getId() == R.id.fl_9) {
            key9Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "9";
            updateDisplay();
        } else if (v.getId() == R.id.fl_0) {
            key0Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
            dialedNumber += "0";
            updateDisplay();
        } else if (v.getId() == R.id.fl_star) {
            // Star and hash append their symbols just like digits, so they become part of the
            // number sent to placeCall.
            dialedNumber += "*";
            updateDisplay();
        } else if (v.getId() == R.id.fl_hash) {
            dialedNumber += "#";
            updateDisplay();
        } else if (v.getId() == R.id.img_contact) {
            // Opens the full contacts screen; the dialed number is left unchanged.
            startActivity(new Intent(this, ContactsActivity.class));
        } else if (v.getId() == R.id.img_call) {
            // The display is refreshed, which also plays the click, before the empty check, so a
            // press with no number does nothing else.
            updateDisplay();
            if (dialedNumber.length() <= 0) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ensureCallPermission(dialedNumber);
            } else {
                placeCall(dialedNumber);
            }
        } else if (v.getId() == R.id.img_message) {
            // Reads the visible field rather than dialedNumber and trims it; blank input only
            // shows a toast, otherwise an SMS compose intent goes through a chooser.
            String number = numberInput.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, "Please enter number first", Toast.LENGTH_SHORT).show();
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setType("text/plain");
                sendIntent.setData(Uri.fromParts("sms", number, null));
                startActivity(Intent.createChooser(sendIntent, "Complete action using"));
            }
        } else if (v.getId() == R.id.imgbackspace) {

            // Removes the last character and syncs it back into dialedNumber, so later key taps
            // continue from the shortened number; "123" becomes "12".
            String input = numberInput.getText().toString();
            if (input.length() > 0) {
                input = input.substring(0, input.length() - 1);
                numberInput.setText(input);
                dialedNumber = input;
                numberInput.setSelection(numberInput.length());
            } else {
                // With nothing left to delete, the display is refreshed and the click still plays.
                updateDisplay();
            }

        }
    }
}
