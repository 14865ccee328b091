package com.dalratec.photocallerscreepro.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Lists one row per phone number from the contacts provider. It asks for READ_CONTACTS before
 * loading and for CALL_PHONE before dialing.
 */
public class ContactsActivity extends AppCompatActivity implements ContactClickListener {

    public ContactAdapter adapter;
    public List<Contact> contacts = new ArrayList<>();
    ProgressBar progressBar;
    TextView emptyView;
    /**
     * The callback for the call permission arrives later and reads the row that was tapped from
     * these two fields.
     */
    String pendingName;
    String pendingNumber;

    private void requestCallPermission() {
        Dexter.withActivity(this)
                .withPermissions("android.permission.CALL_PHONE")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request continues without a rationale screen, so the system dialog
                        // is shown straight away.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If the permission is denied, the call is dropped without any message.
                        if (report.areAllPermissionsGranted()) placeCall(pendingName, pendingNumber);
                    }
                }).check();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public void requestContactsPermission(final int i) {
        Dexter.withActivity(this)
                .withPermissions("android.permission.READ_CONTACTS")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only the argument 1 starts loading. Any other value just requests the
                        // permission.
                        if (report.areAllPermissionsGranted() && i == 1)
                            new LoadContactsTask().execute();
                    }
                }).check();
    }

    /**
     * ACTION_CALL dials at once and needs CALL_PHONE. The name is not used.
     */
    public void placeCall(String name, String number) {
        Intent intent = new Intent("android.intent.action.CALL");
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
        ImageView imageView = findViewById(R.id.ivback);
        AdManager.getInstance(ContactsActivity.this).showBanner((ViewGroup) findViewById(R.id.banner_ad),
                AdManager.bannerPrimaryIds[0], AdManager.bannerSecondaryIds[0], AdManager.bannerTertiaryIds[0]);
        imageView.setOnClickListener(view -> ContactsActivity.this.onBackClicked(view));
        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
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
        ContactAdapter contactAdapter = new ContactAdapter(this, this.contacts, this);
        adapter = contactAdapter;
        recyclerView.setAdapter(contactAdapter);
        // Below API 23, permissions are granted at install, so loading starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            requestContactsPermission(1);
        } else {
            new LoadContactsTask().execute();
        }
        // This checks BackgroundResources.items, not contacts. onPostExecute sets the empty view
        // again from the loaded list.
        if (BackgroundResources.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallRequested(String str, String str2) {
        // Both values are stored first because the permission result is delivered asynchronously.
        pendingName = str;
        pendingNumber = str2;
        if (Build.VERSION.SDK_INT >= 23) {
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
        public Void doInBackground(Void... voidArr) {
            // The getString and getLong indices below follow this projection order: 0 name, 1
            // photo URI, 2 number, 3 photo id. Rows are sorted by sort_key. A contact with two
            // numbers gives two rows.
            Cursor query = ContactsActivity.this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"display_name", "photo_uri", "data1", "photo_id"}, null, null, "sort_key");
            // With no rows, onPostExecute finds the list empty and shows the empty view.
            if (!query.moveToFirst()) {
                query.close();
                return null;
            }
            do {
                String string = query.getString(0);
                String string2 = query.getString(2);
                String string3 = query.getString(1);
                long j = query.getLong(3);
                Contact contact = new Contact();
                contact.setName(string);
                contact.setNumber(string2);
                contact.setPhotoUri(string3);
                contact.setPhotoId(j);
                // Collected off the UI thread; onPostExecute hands them to the adapter's list.
                loaded.add(contact);
            } while (query.moveToNext());
            query.close();
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            contacts.addAll(loaded);
            progressBar.setVisibility(View.GONE);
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
            // The list is cleared before each run so that loading again does not add duplicates.
            contacts.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
