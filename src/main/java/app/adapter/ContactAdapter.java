/*
 * Backs a RecyclerView of contacts, with a name, a number, a letter avatar and a call button on
 * each row, and narrows the list with a text filter. The adapter holds two list references:
 * contacts, the full list, and filteredContacts, the list rows are bound from. Both start as the
 * same list. The filter builds a new list of matches and swaps it in on publish, and refresh
 * points the shown list back at the full one. A row tap goes to the listener, while the call icon
 * starts a call directly.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import listeners.ContactClickListener;
import models.Contact;
import utils.ColorPalette;
import utils.LetterImageFactory;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> implements Filterable {
    public Context context;
    ContactClickListener listener;
    /**
     * Full list, kept by reference and never copied, so changes the caller makes to it show up
     * after refresh or the next filter pass.
     */
    public List<Contact> contacts;
    /**
     * List the rows are bound from: either the same object as contacts or a new list of matches.
     */
    public List<Contact> filteredContacts;

    public ContactAdapter(Context context, List<Contact> contacts, ContactClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.contacts = contacts;
        this.filteredContacts = contacts;
    }

    private void callContact(Contact contact, View v) {
        // ACTION_CALL places the call at once instead of opening the dialer, which needs the
        // CALL_PHONE permission when this runs. The number is passed as a tel URI.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", contact.getNumber(), null));
        this.context.startActivity(intent);
    }

    /**
     * Hands the name and number to the listener instead of calling, so the owner of the list
     * decides what a row tap does.
     */
    private void onRowClick(Contact contact, View view) {
        this.listener.onCallRequested(contact.getName(), contact.getNumber());
    }

    /**
     * Shows every contact again, after the list was filled in place.
     */
    public void refresh() {
        this.filteredContacts = this.contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.filteredContacts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                List<Contact> shown;
                // An empty query gives back the full list object itself, not a copy.
                if (query.isEmpty()) {
                    shown = ContactAdapter.this.contacts;
                } else {
                    // Match on the name (case-insensitive) or on the number
                    List<Contact> matches = new ArrayList<>();
                    for (Contact contact : ContactAdapter.this.contacts) {
                        // For example, the query "an" matches "Anna" and "Dan" through the
                        // lowercased name, and "555" matches the number "+1 555 0100". The number
                        // check is a plain substring test with no case folding.
                        if (contact.getName().toLowerCase().contains(query.toLowerCase()) || contact.getNumber().contains(constraint)) {
                            matches.add(contact);
                        }
                    }
                    // The shown list is replaced only in publishResults, on the UI thread, together
                    // with notifyDataSetChanged.
                    shown = matches;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults filterResults) {
                // The cast is unchecked, and performFiltering above always stores a List of
                // Contact in values.
                ContactAdapter.this.filteredContacts = (List<Contact>) filterResults.values;
                ContactAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // If any step throws, the exception is printed and the remaining steps for this row are
        // skipped.
        try {
            Contact contact = this.filteredContacts.get(position);
            holder.nameText.setText(contact.getName());
            holder.numberText.setText(contact.getNumber());
            // The avatar is the first character of the name, and its colour comes from the row
            // position. The same contact can change colour when filtering moves it. An empty name
            // gets a disc without a letter.
            holder.avatarImage.setImageDrawable(LetterImageFactory.getInstance().createDrawable(contact.getName().isEmpty() ? "" : String.valueOf(contact.getName().charAt(0)), ColorPalette.MATERIAL.getColor(position)));
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ContactAdapter.this.onRowClick(contact, view);
                }
            });
            holder.callImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ContactAdapter.this.callContact(contact, v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_row, parent, false));
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        public TextView nameText;
        public TextView numberText;
        ImageView avatarImage;
        ImageView callImage;

        public ContactViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused on every bind.
            this.rootLayout = view.findViewById(R.id.lytroot);
            this.nameText = view.findViewById(R.id.tvname);
            this.numberText = view.findViewById(R.id.tvnumber);
            this.avatarImage = view.findViewById(R.id.imgText);
            this.callImage = view.findViewById(R.id.imgCall);
        }
    }
}
