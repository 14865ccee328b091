/*
 * Queries the PhoneLookup filter URI for one number and reads the first matching row's display
 * name and photo URI. The photo is opened through the same ContentResolver and decoded into a
 * ContactInfo.
 */
package contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

/**
 * Looks a phone number up in the phone's contacts.
 */
public class ContactHelper {

    public static class ContactInfo {
        public String name;
        public Bitmap photo;
    }

    /**
     * Returns null when the number is no contact. The photo stays null when the contact has none.
     */
    public static ContactInfo getContactInfo(ContentResolver resolver, String number) {
        // Uri.encode escapes characters such as + and # so the number stays a single path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
        // try-with-resources closes the cursor on every return. A null cursor is allowed there and
        // is treated as no match.
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ContactInfo info = new ContactInfo();
            // Column indexes follow the projection: 0 is the name, 1 is the photo URI.
            info.name = cursor.getString(0);
            String photoUri = cursor.getString(1);
            if (photoUri != null) {
                try (InputStream in = resolver.openInputStream(Uri.parse(photoUri))) {
                    info.photo = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // A photo that cannot be opened is logged and leaves photo null, but the name
                    // is still returned. A stream that does not decode also gives a null photo.
                    e.printStackTrace();
                }
            }
            return info;
        }
    }
}
