/*
 * Drives a themed dialpad screen. Digit, star and hash keys append to a number string, which is
 * mirrored into a non-focusable input and then into a search view whose query filters a contact
 * list loaded in the background. onCreate binds views and applies the look stored in the shared
 * background settings: photo, overlay colour and alpha, key images for the theme index, text
 * colour, font and small labels. It then requests contact access and starts the loading task. The
 * call key and contact-row taps both pass through a runtime CALL_PHONE request on Android M and
 * later before firing a call intent, and the message key opens a chooser for an sms intent.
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import app.adapter.ContactAdapter;
import listeners.ContactClickListener;
import models.Contact;
import utils.BackgroundResources;
import utils.BackgroundSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the click handler for every keypad view and as the ContactClickListener handed to
 * the contact adapter, whose onCallRequested places a call for a row.
 */
public class DialpadWidgetActivity extends AppCompatActivity implements View.OnClickListener, ContactClickListener {

    /**
     * Backing list shared with ContactAdapter; this class clears it in onPreExecute and refills it
     * in onPostExecute of the loading task, both on the UI thread.
     */
    public List<Contact> contacts = new ArrayList<>();
    public SearchView searchView;
    public TextView smallLabel1, smallLabel2, smallLabel3, smallLabel4, smallLabel5, smallLabel6, smallLabel7, smallLabel8, smallLabel9;
    public RecyclerView contactList;
    public ContactAdapter contactAdapter;
    TextView emptyView;
    ProgressBar loadingBar;
    FrameLayout key0Frame, key1Frame, key2Frame, key3Frame, key4Frame, key5Frame, key6Frame, key7Frame, key8Frame, key9Frame, keyHashFrame, keyStarFrame, callFrame, contactFrame, messageFrame;
    ImageView key0Icon, key1Icon, key2Icon, key3Icon, key4Icon, key5Icon, key6Icon, key7Icon, key8Icon, key9Icon, keyHashIcon, keyStarIcon, callIcon, contactIcon, messageIcon;
    ImageView backButton, backspaceButton, photoView, transparentOverlay;
    String fontName;
    /**
     * Both colours start as white and are replaced from settings in refreshUi; textColor is read
     * again in applyTextColors.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    int textColor = Color.parseColor("#ffffff");
    /**
     * Created in onCreate and released in onDestroy; refreshInput starts it on key presses when
     * sound is enabled in settings.
     */
    MediaPlayer clickSound = null;
    EditText dialInput;
    BackgroundSettings settings;
    public TextView key0Label, key1Label, key2Label, key3Label, key4Label, key5Label, key6Label, key7Label, key8Label, key9Label, keyStarLabel, keyHashLabel;
    /**
     * Number typed so far. Digit, star and hash keys append one character, backspace drops the
     * last one, and a long press on backspace resets it to empty, keeping it in step with the
     * input text.
     */
    String enteredNumber = "";

    /**
     * Asks for CALL_PHONE through Dexter and places the call only once all requested permissions
     * are granted; if refused, nothing happens and no message is shown.
     */
    private void callWithPermission(final String phoneNumber) {
        Dexter.withActivity(this).withPermissions(Manifest.permission.CALL_PHONE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continues straight on to the system request without showing any rationale of its
                // own.
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    DialpadWidgetActivity.this.placeCall(phoneNumber);
                }
            }
        }).check();
    }

    /**
     * Looks up the views from the inflated layout and makes this activity the click handler for
     * the keys, backspace, input and the contact, call and message icons; it must run after
     * setContentView and before refreshUi, which uses these fields.
     */
    private void bindViews() {
        this.photoView = findViewById(R.id.ivmyphoto);
        this.transparentOverlay = findViewById(R.id.ivtrans);
        this.dialInput = findViewById(R.id.edtinput);
        this.backspaceButton = findViewById(R.id.imgbackspace);
        this.contactList = findViewById(R.id.recycler_view);
        this.loadingBar = findViewById(R.id.progress);
        this.emptyView = findViewById(R.id.tvempty);
        this.searchView = findViewById(R.id.searchView);
        key0Label = findViewById(R.id.txt_0);
        key1Label = findViewById(R.id.txt_1);
        key2Label = findViewById(R.id.txt_2);
        key3Label = findViewById(R.id.txt_3);
        key4Label = findViewById(R.id.txt_4);
        key5Label = findViewById(R.id.txt_5);
        key6Label = findViewById(R.id.txt_6);
        key7Label = findViewById(R.id.txt_7);
        key8Label = findViewById(R.id.txt_8);
        key9Label = findViewById(R.id.txt_9);
        keyStarLabel = findViewById(R.id.txt_star);
        keyHashLabel = findViewById(R.id.txt_hash);
        this.smallLabel1 = findViewById(R.id.s_txt_1);
        this.smallLabel2 = findViewById(R.id.s_txt_2);
        this.smallLabel3 = findViewById(R.id.s_txt_3);
        this.smallLabel4 = findViewById(R.id.s_txt_4);
        this.smallLabel5 = findViewById(R.id.s_txt_5);
        this.smallLabel6 = findViewById(R.id.s_txt_6);
        this.smallLabel7 = findViewById(R.id.s_txt_7);
        this.smallLabel8 = findViewById(R.id.s_txt_8);
        this.smallLabel9 = findViewById(R.id.s_txt_9);
        this.key0Icon = findViewById(R.id.img_0);
        this.key1Icon = findViewById(R.id.img_1);
        this.key2Icon = findViewById(R.id.img_2);
        this.key3Icon = findViewById(R.id.img_3);
        this.key4Icon = findViewById(R.id.img_4);
        this.key5Icon = findViewById(R.id.img_5);
        this.key6Icon = findViewById(R.id.img_6);
        this.key7Icon = findViewById(R.id.img_7);
        this.key8Icon = findViewById(R.id.img_8);
        this.key9Icon = findViewById(R.id.img_9);
        this.keyHashIcon = findViewById(R.id.img_hash);
        this.keyStarIcon = findViewById(R.id.img_star);
        this.contactIcon = findViewById(R.id.img_contact);
        this.callIcon = findViewById(R.id.img_call);
        this.messageIcon = findViewById(R.id.img_message);
        this.key0Frame = findViewById(R.id.fl_0);
        this.key1Frame = findViewById(R.id.fl_1);
        this.key2Frame = findViewById(R.id.fl_2);
        this.key3Frame = findViewById(R.id.fl_3);
        this.key4Frame = findViewById(R.id.fl_4);
        this.key5Frame = findViewById(R.id.fl_5);
        this.key6Frame = findViewById(R.id.fl_6);
        this.key7Frame = findViewById(R.id.fl_7);
        this.key8Frame = findViewById(R.id.fl_8);
        this.key9Frame = findViewById(R.id.fl_9);
        this.keyHashFrame = findViewById(R.id.fl_hash);
        this.keyStarFrame = findViewById(R.id.fl_star);
        this.contactFrame = findViewById(R.id.fl_contact);
        this.callFrame = findViewById(R.id.fl_call);
        this.messageFrame = findViewById(R.id.fl_message);
        // The input is wired too, but onClick has no case for its id, so a tap on it falls to the
        // default branch and does nothing.
        this.dialInput.setOnClickListener(this);
        this.backspaceButton.setOnClickListener(this);
        this.key0Frame.setOnClickListener(this);
        this.key1Frame.setOnClickListener(this);
        this.key2Frame.setOnClickListener(this);
        this.key3Frame.setOnClickListener(this);
        this.key4Frame.setOnClickListener(this);
        this.key5Frame.setOnClickListener(this);
        this.key6Frame.setOnClickListener(this);
        this.key7Frame.setOnClickListener(this);
        this.key8Frame.setOnClickListener(this);
        this.key9Frame.setOnClickListener(this);
        this.keyHashFrame.setOnClickListener(this);
        this.keyStarFrame.setOnClickListener(this);
        this.contactIcon.setOnClickListener(this);
        this.callIcon.setOnClickListener(this);
        this.messageIcon.setOnClickListener(this);
        // Input is filled only through the keypad, never by the soft keyboard
        this.dialInput.setFocusable(false);
        this.dialInput.setFocusableInTouchMode(false);
    }

    /**
     * Back arrow handler; the view argument is unused and the call just defers to the normal back
     * behaviour.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Long-press handler for backspace; returning true consumes the long press, so a normal click
     * is not also delivered.
     */
    private boolean clearInput(View view) {
        this.dialInput.setText("");
        this.enteredNumber = "";
        return true;
    }

    /**
     * Shows or hides all nine small labels together; there is none for key 0, star or hash.
     */
    public void setSmallLabelsVisible(boolean show) {
        int visibility;
        if (show) {
            // GONE removes the labels from layout instead of just hiding them.
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        this.smallLabel1.setVisibility(visibility);
        this.smallLabel2.setVisibility(visibility);
        this.smallLabel3.setVisibility(visibility);
        this.smallLabel4.setVisibility(visibility);
        this.smallLabel5.setVisibility(visibility);
        this.smallLabel6.setVisibility(visibility);
        this.smallLabel7.setVisibility(visibility);
        this.smallLabel8.setVisibility(visibility);
        this.smallLabel9.setVisibility(visibility);
    }

    /**
     * Requests READ_CONTACTS via Dexter; requestCode is only compared with 1 inside the result
     * callback, so onCreate's call with 1 is what triggers the load.
     */
    public void requestContacts(final int requestCode) {
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_CONTACTS).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // The list loads only when requestCode is 1 and the permission is granted. Any
                // other value just requests the permission.
                if (multiplePermissionsReport.areAllPermissionsGranted() && requestCode == 1) {
                    new ContactsLoadTask().execute();
                }
            }
        }).check();
    }

    /**
     * Starts ACTION_CALL with a tel URI built by Uri.fromParts, which encodes the number as the
     * scheme-specific part, so characters such as # or * are escaped rather than cutting the URI
     * short. ACTION_CALL dials without a confirm screen and needs CALL_PHONE.
     */
    public void placeCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", phoneNumber, null));
        startActivity(intent);
    }

    /**
     * Reads the text colour again from settings and applies it to the twelve main key labels; the
     * small labels keep their layout colour. Any exception is printed, and labels after the
     * failing one are skipped.
     */
    public void applyTextColors() {
        try {
            this.textColor = this.settings.getTextColor();
            key0Label.setTextColor(this.textColor);
            key1Label.setTextColor(this.textColor);
            key2Label.setTextColor(this.textColor);
            key3Label.setTextColor(this.textColor);
            key4Label.setTextColor(this.textColor);
            key5Label.setTextColor(this.textColor);
            key6Label.setTextColor(this.textColor);
            key7Label.setTextColor(this.textColor);
            key8Label.setTextColor(this.textColor);
            key9Label.setTextColor(this.textColor);
            keyHashLabel.setTextColor(this.textColor);
            keyStarLabel.setTextColor(this.textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the typeface named in settings from the assets fonts folder and applies it to the
     * twelve key labels; a null or empty name leaves the layout font in place. If the asset cannot
     * be loaded, the exception is printed and no label changes.
     */
    public void applyFont() {
        try {
            if (this.settings.getFontName() != null) {
                if (!this.settings.getFontName().isEmpty()) {
                    this.fontName = this.settings.getFontName();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + this.fontName);
                    key0Label.setTypeface(typeface);
                    key1Label.setTypeface(typeface);
                    key2Label.setTypeface(typeface);
                    key3Label.setTypeface(typeface);
                    key4Label.setTypeface(typeface);
                    key5Label.setTypeface(typeface);
                    key6Label.setTypeface(typeface);
                    key7Label.setTypeface(typeface);
                    key8Label.setTypeface(typeface);
                    key9Label.setTypeface(typeface);
                    keyHashLabel.setTypeface(typeface);
                    keyStarLabel.setTypeface(typeface);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the whole stored theme: background photo, overlay, key and call images, then
     * colours, font and small-label visibility. It reads settings on each call, so calling it
     * again after settings change refreshes the screen.
     */
    public void refreshUi() {
        Bitmap bitmap;
        // A stored photo path wins; with no path, the bundled img1 drawable becomes the
        // background.
        if (this.settings.getPhotoPath() != null && !this.settings.getPhotoPath().isEmpty()) {
            bitmap = BackgroundResources.loadBitmap(this.settings.getPhotoPath());
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img1);
        }
        this.photoView.setImageBitmap(bitmap);
        this.backgroundColor = this.settings.getBackgroundColor();
        this.textColor = this.settings.getTextColor();
        this.fontName = this.settings.getFontName();
        this.transparentOverlay.setBackgroundColor(this.backgroundColor);
        // Transparency is stored as text and parsed here; a value such as "0.6" makes the overlay
        // 60% opaque so the photo shows through. A string that does not parse as a float throws
        // NumberFormatException.
        this.transparentOverlay.setAlpha(Float.parseFloat(this.settings.getTransparency()));
        // The theme index selects from both keyBackgrounds and callBackgrounds, so it must be within
        // range of both arrays.
        this.key0Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key1Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key2Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key3Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key4Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key5Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key6Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key7Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key8Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.key9Icon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyStarIcon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        this.keyHashIcon.setImageResource(BackgroundResources.keyBackgrounds[this.settings.getThemeIndex()]);
        // Only the call icon follows the theme; the contact and message icons keep their layout
        // images.
        this.callIcon.setImageResource(BackgroundResources.callBackgrounds[this.settings.getThemeIndex()]);
        applyTextColors();
        applyFont();
        int themeIndex = this.settings.getThemeIndex();
        // Only themes 1, 4 and 9 show the small labels under the digits
        boolean showLabels = false;
        // Example: themeIndex 4 shows the labels, while themeIndex 2 hides them with GONE.
        if (themeIndex == 1 || themeIndex == 4 || themeIndex == 9) {
            showLabels = true;
        }
        setSmallLabelsVisible(showLabels);
    }

    /**
     * Copies enteredNumber into the input, moves the cursor to the end so the newest digit stays
     * visible, and plays the click sound when enabled. Setting the text also fires the text
     * watcher, which pushes the number into the search view.
     */
    public void refreshInput() {
        this.dialInput.setText(this.enteredNumber);
        this.dialInput.setSelection(this.dialInput.length());
        if (this.settings.isSoundEnabled()) {
            this.clickSound.start();
        } else {
            Log.i("media player", "nothing to do");
        }
    }

    /**
     * Called for a contact row. An empty number is ignored; otherwise the call takes the same
     * permission path as the call key.
     */
    @Override
    public void onCallRequested(String name, String number) {
        if (number.length() <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callWithPermission(number);
        } else {
            placeCall(number);
        }
    }

    /**
     * Adds nothing to the default; the back arrow reaches it through onBackClicked.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player; clickSound is checked because MediaPlayer.create returns null
        // when the sound cannot be prepared.
        if (this.clickSound != null) this.clickSound.release();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id through nested switches: digits first, then hash and star, then
        // backspace and the three action icons. Each digit case plays the touch_release animation
        // on its frame before appending, while hash and star append without animation.
        switch (view.getId()) {
            case R.id.fl_0:
                this.key0Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "0";
                refreshInput();
                return;
            case R.id.fl_1:
                this.key1Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "1";
                refreshInput();
                return;
            case R.id.fl_2:
                this.key2Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "2";
                refreshInput();
                return;
            case R.id.fl_3:
                this.key3Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "3";
                refreshInput();
                return;
            case R.id.fl_4:
                this.key4Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "4";
                refreshInput();
                return;
            case R.id.fl_5:
                this.key5Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "5";
                refreshInput();
                return;
            case R.id.fl_6:
                this.key6Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "6";
                refreshInput();
                return;
            case R.id.fl_7:
                this.key7Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "7";
                refreshInput();
                return;
            case R.id.fl_8:
                this.key8Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "8";
                refreshInput();
                return;
            case R.id.fl_9:
                this.key9Frame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.touch_release));
                this.enteredNumber += "9";
                refreshInput();
                return;
            default:
                switch (view.getId()) {
                    case R.id.fl_hash:
                        this.enteredNumber += "#";
                        refreshInput();
                        return;
                    case R.id.fl_star:
                        this.enteredNumber += "*";
                        refreshInput();
                        return;
                    default:
                        switch (view.getId()) {
                            case R.id.imgbackspace:
                                String text = this.dialInput.getText().toString();
                                // When text remains, the last character is dropped and both the
                                // input and enteredNumber get the shorter string, for example
                                // "5551" becomes "555". The early return skips refreshInput, so no
                                // click sound plays on a deletion; only an already empty input
                                // reaches refreshInput, which then plays it.
                                if (text.length() > 0) {
                                    text = text.substring(0, text.length() - 1);
                                    this.dialInput.setText(text);
                                    this.enteredNumber = text;
                                    this.dialInput.setSelection(this.dialInput.length());
                                    return;
                                }
                                refreshInput();
                                return;
                            case R.id.img_call:
                                // refreshInput runs first, so the click sound plays even when the
                                // number is empty and the tap then does nothing more.
                                refreshInput();
                                if (enteredNumber.length() <= 0) {
                                    return;
                                }

                                // On M and later the call waits for the runtime grant; on older
                                // versions the install-time permission covers it and the call is
                                // placed directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    callWithPermission(enteredNumber);
                                    return;
                                }
                                placeCall(enteredNumber);
                                return;
                            case R.id.img_contact:
                                startActivity(new Intent(this, ContactsActivity.class));
                                return;
                            case R.id.img_message:
                                // Reads the visible input, trimmed, rather than enteredNumber; the
                                // two normally hold the same text.
                                String inputText = dialInput.getText().toString().trim();

                                if (TextUtils.isEmpty(inputText)) {
                                    Toast.makeText(this, "Please enter number first", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // ACTION_SENDTO with an sms URI targets messaging apps, and
                                // wrapping it in a chooser lets the user pick one each time.
                                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                                smsIntent.setType("text/plain");
                                smsIntent.setData(Uri.fromParts("sms", inputText, null));
                                startActivity(Intent.createChooser(smsIntent, "Complete action using"));
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    /**
     * Order matters: settings must exist before bindViews and refreshUi read them, and bindViews
     * must run before refreshUi, the adapter setup and the listeners touch its views. applyFont
     * and applyTextColors repeat work that refreshUi has already done.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dialpad_widget);

        this.settings = BackgroundSettings.getInstance(this);

        this.backButton = findViewById(R.id.ivback);
        TextView title = findViewById(R.id.tvtitle);
        title.setText("Dialpad");
        backButton.setOnClickListener(view -> onBackClicked(view));
        bindViews();
        this.clickSound = MediaPlayer.create(this, R.raw.buttonclick);
        refreshUi();
        applyFont();
        applyTextColors();
        // The adapter wraps the same contacts list that the loading task fills, so
        // notifyDataSetChanged in onPostExecute is enough to show the rows.
        this.contactList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.contactList.setItemAnimator(new DefaultItemAnimator());
        this.contactAdapter = new ContactAdapter(this, this.contacts, this);
        this.contactList.setAdapter(this.contactAdapter);
        // Below M, READ_CONTACTS is granted at install time, so the load starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestContacts(1);
        } else {
            new ContactsLoadTask().execute();
        }

        // Long press on backspace clears the whole number
        this.backspaceButton.setOnLongClickListener(view -> clearInput(view));

        // Mirror the dialed number into the search view to filter the contact list
        this.dialInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passing false updates the query without submitting it, so onQueryTextChange
                // filters but onQueryTextSubmit does not run. Appending the empty string turns the
                // CharSequence into a String.
                DialpadWidgetActivity.this.searchView.setQuery(s + "", false);
            }
        });

        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                DialpadWidgetActivity.this.contactAdapter.getFilter().filter(newText);
                // Returning false leaves the default SearchView handling in place after filtering.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                DialpadWidgetActivity.this.contactAdapter.getFilter().filter(query);
                // A submit also makes the list visible.
                DialpadWidgetActivity.this.contactList.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    /**
     * Reads every phone row from the contacts provider, ordered by the primary sort key, into a
     * private list in the background, then hands it to the activity on the UI thread. A contact
     * with several numbers appears once per number, since each phone row becomes its own Contact.
     */
    private class ContactsLoadTask extends AsyncTask<Void, Void, Void> {

        List<Contact> loaded = new ArrayList<>();

        ContactsLoadTask() {
        }

        public Void doInBackground(Void... params) {
            // The projection order fixes the column indexes read below: 0 is the name, 1 the photo
            // URI, 2 the number and 3 the photo id.
            Cursor cursor = DialpadWidgetActivity.this.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.PHOTO_URI, Phone.NUMBER, Phone.PHOTO_ID}, null, null, Phone.SORT_KEY_PRIMARY);
            // An empty result closes the cursor and returns, leaving loaded empty so that
            // onPostExecute shows the empty view.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            do {
                String name = cursor.getString(0);
                String number = cursor.getString(2);
                String photoUri = cursor.getString(1);
                long photoId = cursor.getLong(3);
                Contact contact = new Contact();
                contact.setName(name);
                contact.setNumber(number);
                contact.setPhotoUri(photoUri);
                contact.setPhotoId(photoId);
                // Collected off the UI thread; the list shared with the adapter is filled in
                // onPostExecute, where the adapter is told about the change.
                this.loaded.add(contact);
            } while (cursor.moveToNext());
            cursor.close();
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. The loading bar is hidden either way. With
         * no contacts the empty view is shown and the adapter is not notified; otherwise the empty
         * view is hidden and the adapter refreshes.
         */
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialpadWidgetActivity.this.contacts.addAll(this.loaded);
            DialpadWidgetActivity.this.loadingBar.setVisibility(View.GONE);
            if (DialpadWidgetActivity.this.contacts.size() == 0) {
                DialpadWidgetActivity.this.emptyView.setVisibility(View.VISIBLE);
            } else {
                DialpadWidgetActivity.this.emptyView.setVisibility(View.GONE);
                DialpadWidgetActivity.this.contactAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Clears the shared list before loading so a repeated run does not duplicate rows, and
         * shows the progress bar until onPostExecute hides it.
         */
        public void onPreExecute() {
            super.onPreExecute();
            DialpadWidgetActivity.this.contacts.clear();
            DialpadWidgetActivity.this.loadingBar.setVisibility(View.VISIBLE);
        }
    }
}
