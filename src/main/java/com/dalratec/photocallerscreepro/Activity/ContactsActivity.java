/*
 * Lists the device's phone numbers in a searchable RecyclerView and places a call to the one the
 * user picks. onCreate wires the search box to the adapter's filter, then asks for READ_CONTACTS
 * on Android 6.0 and later before starting LoadContactsTask, which reads the numbers on a
 * background thread and moves them into the shared contacts list on the UI thread. A tapped
 * contact arrives through onCallRequested, which stores its name and number in fields so that the
 * later CALL_PHONE permission callback can still reach them when it calls placeCall.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import utils.BackgroundResources;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends AppCompatActivity implements ContactClickListener {

    /**
     * Shared by the search listener and LoadContactsTask, both of which call into it after
     * onCreate has assigned it.
     */
    public ContactAdapter adapter;
    /**
     * The same list object is given to the adapter, so it is cleared in onPreExecute and refilled
     * in onPostExecute rather than replaced; both run on the UI thread.
     */
    public List<Contact> contacts = new ArrayList<>();
    ProgressBar progressBar;
    TextView emptyView;
    /**
     * Holds the contact from the latest onCallRequested until the permission callback runs; a
     * second tap before then overwrites both fields.
     */
    String pendingName;
    String pendingNumber;

    private void requestCallPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing at once shows the system dialog with no custom rationale in
                        // between.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Uses the pending fields as they are when the report arrives; if the
                        // permission is denied, nothing happens.
                        if (report.areAllPermissionsGranted()) placeCall(pendingName, pendingNumber);
                    }
                }).check();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public void requestContactsPermission(final int requestCode) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only request code 1 starts a load; any other code still asks for the
                        // permission but loads nothing, as does a denial.
                        if (report.areAllPermissionsGranted() && requestCode == 1)
                            new LoadContactsTask().execute();
                    }
                }).check();
    }

    /**
     * The name is not used; the number becomes a tel URI, and ACTION_CALL dials without
     * confirmation, which is why CALL_PHONE is requested first on API 23 and later.
     */
    public void placeCall(String name, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contacts);
        ImageView backButton = findViewById(R.id.ivback);
        AdManager.getInstance(ContactsActivity.this).showBanner(findViewById(R.id.banner_ad),
                AdManager.bannerPrimaryIds[0], AdManager.bannerSecondaryIds[0], AdManager.bannerTertiaryIds[0]);
        backButton.setOnClickListener(view -> ContactsActivity.this.onBackClicked(view));
        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke re-filters the adapter; returning false leaves SearchView's own
                // handling in place.
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        RelativeLayout relativeLayout = findViewById(R.id.lytroot);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.tvempty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The task fills this same contacts list on the UI thread and then calls adapter.refresh().
        adapter = new ContactAdapter(this, this.contacts, this);
        recyclerView.setAdapter(adapter);
        // API 23 and later need the runtime grant before the query; older versions start loading
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestContactsPermission(1);
        } else {
            new LoadContactsTask().execute();
        }
        // This sets the empty view from BackgroundResources.items; if LoadContactsTask runs, its
        // onPostExecute sets the view again from contacts.
        if (BackgroundResources.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallRequested(String name, String number) {
        pendingName = name;
        pendingNumber = number;
        // Same split as for contacts: the runtime request on API 23 and later, a direct call below
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCallPermission();
        } else {
            placeCall(pendingName, pendingNumber);
        }
    }

    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        List<Contact> loaded = new ArrayList<>();

        private LoadContactsTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // The projection order fixes the indices read below: 0 name, 1 photo URI, 2 number, 3
            // photo ID. Rows are phone numbers, so a person with two numbers yields two Contact
            // entries.
            Cursor cursor = ContactsActivity.this.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.PHOTO_URI, Phone.NUMBER, Phone.PHOTO_ID}, null, null, Phone.SORT_KEY_PRIMARY);
            // An empty result adds nothing, and onPostExecute then shows the empty view.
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
                // Collected off the UI thread; onPostExecute hands them to the adapter's list.
                loaded.add(contact);
            } while (cursor.moveToNext());
            cursor.close();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Because onPreExecute cleared the list, a repeated load does not duplicate entries.
            contacts.addAll(loaded);
            progressBar.setVisibility(View.GONE);
            // With no contacts it returns before adapter.refresh, leaving only the empty view
            // visible.
            if (contacts.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            adapter.refresh();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            contacts.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
