/*
 * Shows the device's contacts as a list for marking VIPs, built by two background tasks that run
 * one after the other on each resume. The first reads saved recommendations, then adds up to five
 * starred contacts under a suggestion divider and records their names. When it finishes on the
 * main thread it starts the second, which adds the remaining contacts with a phone number in name
 * order under letter dividers, with letterless names last under "#". Both tasks append to the same
 * allContacts list. Search filters that list by name and hides dividers, and closing search
 * restores the copy taken when loading ended.
 */
package com.calrolin.daywise.ui.contactsview;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.internal.p;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.contactphoto.ContactPhoto;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.ui.ToolbarActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.ProgressDialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the search box's query listener, wired up in onCreateOptionsMenu.
 */
public class ContactsActivity extends ToolbarActivity implements SearchView.OnQueryTextListener {
    @BindView(R.id.recycler)
    FastScrollRecyclerView recyclerView;
    /**
     * Shown when the suggestions task starts, dismissed when the contacts task finishes or the
     * screen pauses.
     */
    ProgressDialogHelper loadingOverlay;

    /**
     * Rows in display order, with divider rows carrying category "N/A"; replaced by a fresh list
     * on every resume and when search closes.
     */
    List<ContactItem> allContacts;
    /**
     * Holds the last filter result; filterContacts writes this field before returning it.
     */
    List<ContactItem> filteredContacts;

    ContactsAdapter adapter;
    /**
     * Snapshot of allContacts taken when LoadContactsTask finishes; collapsing search restores
     * from it.
     */
    List<ContactItem> originalContacts;
    List<String> contactNames;

    /**
     * Saved recommendations loaded by LoadSuggestionsTask; createContactItem searches them for
     * each name.
     */
    List<Recommendation> vipEntries;

    LoadSuggestionsTask loadSuggestionsTask;
    LoadContactsTask loadContactsTask;
    /**
     * Four placeholder silhouettes; a row without a usable photo takes one by row count modulo 4,
     * so the colors rotate.
     */
    List<Drawable> placeholderIcons;
    /**
     * Names already added as suggestions, which LoadContactsTask skips.
     */
    List<String> excludedNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_view);
        // Binding must follow setContentView so the recycler view can be found.
        ButterKnife.bind(this);
        showTitleWithBack(R.string.add_vips);

        // Filled in index order green, blue, pink, gray, which is the order the placeholders
        // rotate in.
        placeholderIcons = new ArrayList<>();

        Resources resources = AppController.getAppContext().getResources();

        Drawable greenSilouette = resources.getDrawable(R.drawable.green_silouette);
        placeholderIcons.add(greenSilouette);

        Drawable blueSilouette = resources.getDrawable(R.drawable.blue_silouette);
        placeholderIcons.add(blueSilouette);

        Drawable pinkSilouette = resources.getDrawable(R.drawable.pink_silouette);
        placeholderIcons.add(pinkSilouette);

        Drawable graySilouette = resources.getDrawable(R.drawable.gray_silouette);
        placeholderIcons.add(graySilouette);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fresh lists on every resume, so returning to the screen reloads all rows from scratch.
        allContacts = new ArrayList<>();
        contactNames = new ArrayList<>();
        vipEntries = new ArrayList<>();
        excludedNames = new ArrayList<>();

        RequestManager glide = Glide.with(this);
        adapter = new ContactsAdapter(glide);
        // allContacts is handed to the adapter before the tasks start appending to it.
        adapter.setContacts(allContacts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppController.getAppContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Fast scroll stays off until LoadContactsTask has built the list.
        recyclerView.setFastScrollEnabled(false);

        // Starts the chain; LoadSuggestionsTask starts LoadContactsTask when it finishes.
        loadSuggestionsTask = new LoadSuggestionsTask();
        loadSuggestionsTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("In onDestroy of ContactsActivity");
    }

    @Override
    public   boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contacts, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(this);


        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view,hasFocus));

        return true;
    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        // On focus, filtering with an empty query keeps every contact row, since every name
        // contains "", and drops only the "N/A" dividers.
        if (hasFocus) {
            Timber.d("Expanded");
            AnalyticsLogger.logEvent("search contacts opened", new JSONObject());
            adapter.searchOpen = true;
            filteredContacts = filterContacts(allContacts, "");

            adapter.updateContacts(filteredContacts);
        } else {
            Timber.d("Collapsed");
            AnalyticsLogger.logEvent("search contacts closed", new JSONObject());
            adapter.searchOpen = false;

            // On collapse, both allContacts and the adapter go back to the loaded snapshot,
            // discarding the filter.
            allContacts = new ArrayList<>(originalContacts);
            adapter.setContacts(originalContacts);
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // False leaves submit handling to the SearchView; filtering already happens as the text
        // changes.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        Timber.d("In query text change");
        // Always filters from allContacts rather than the previous result, so deleting characters
        // widens the matches again.
        filteredContacts = filterContacts(allContacts, newText);

        adapter.updateContacts(filteredContacts);
        return true;
    }

    /**
     * Case-insensitive substring match on the name: e.g. query "An" keeps "Dana" and "Andrew" but
     * drops "Bob" and every "N/A" divider. The parameter shadows the field of the same name.
     */
    private final List<ContactItem> filterContacts(List<ContactItem> allContacts, String query) {
        query = query.toLowerCase();
        filteredContacts = new ArrayList<>();

        for (ContactItem contactItem : allContacts) {
            String text = contactItem.name.toLowerCase();
            String category = contactItem.category;

            if (text.contains(query) && !"N/A".equals(category))
                filteredContacts.add(contactItem);
        }

        return filteredContacts;
    }

    public static boolean hasNoLetters(String string) {
        // True when no ASCII letter a-z or A-Z appears: e.g. "123-456" gives true, "Émile" gives
        // false because of "mile", and a name written only in other scripts gives true.
        return !string.matches("(.*)[a-zA-Z](.*)");
    }

    @Override
    public   boolean onSupportNavigateUp() {
        Timber.d("in on support navigate up");

        JSONObject properties = new JSONObject();

        try {
            // vipCount is read from the adapter; a JSONException is logged and the event is still
            // sent.
            properties.put("contacts marked as vip", adapter.vipCount);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }

        AnalyticsLogger.logEvent("back pressed add vip", properties);

        onBackPressed();

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("In onPause");
        // Cancelling lets both background loops stop at their next isCancelled() check.
        if (loadSuggestionsTask != null)
            loadSuggestionsTask.cancel(true);

        if (loadContactsTask != null)
            loadContactsTask.cancel(true);

        // A cancelled task never reaches onPostExecute, and onResume shows a new overlay.
        loadingOverlay.dismiss();
    }

    private static byte[] loadContactPhoto(ContentResolver cr, long id) {

        // Returns null when the contact has no photo stream.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
        if (input == null) {
            return null;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            p.a(input);
            p.a(buffer);

            int nRead;
            // Copies the stream into the buffer in 4 KB chunks until read returns -1; an
            // IOException is logged and yields null.
            byte[] data = new byte[4096];

            while ((nRead = input.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toByteArray();

        } catch (IOException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    static ContactItem createContactItem(ContactsActivity activity,
                                          String displayName,
                                          String type) {
        String policy = "";
        // The first recommendation whose title equals the display name and whose package is
        // "all_apps" supplies the policy; with no match the policy stays empty and the row falls
        // into the non-VIP branch.
        for (Recommendation entry : activity.vipEntries) {
            if (entry.title.equals(displayName) && entry.packageName.equals("all_apps")) {
                policy = entry.userAction;
                break;
            }
        }

        String firstName = displayName;
        // A name containing a letter is cut at the first space for the description, e.g. "Mary Ann
        // Lee" becomes "Mary"; letterless names are kept whole.
        if (!hasNoLetters(firstName)) {
            firstName = firstName.split(" ")[0];
        }

        String description;

        String categoryName;

        // Only the policy value should_let_through_title marks the row as VIP.
        if ("should_let_through_title".equals(policy)) {
            description = activity.getString(R.string.vip_contact_description, firstName);
            categoryName = "contact_category_vip";
        } else {
            description = activity.getString(R.string.non_vip_contact_description, firstName);
            categoryName = "contact_category_non_vip";
        }

        return new ContactItem(displayName, description, categoryName, type);
    }

    static Drawable loadContactDrawable(String displayName,
                                               ContentResolver cr,
                                               long contactId) {
        // Called only from the tasks' background threads, because it reads the photo and writes to
        // the database.
        byte[] photo = loadContactPhoto(cr, contactId);

        // Null means no photo, and callers then pick a placeholder.
        if (photo == null) {
            return null;
        }

        // Stores the raw bytes under the key "all_apps" followed by the display name, before
        // decoding.
        ContactPhoto entry = new ContactPhoto("all_apps" + displayName, photo);
        AppController.getAppComponent().recommendationDao().insert(entry);

        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // The decoded bitmap is wrapped as a circular drawable for the row.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(AppController.getAppContext().getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);

        return roundedBitmapDrawable;
    }

    /**
     * Second task, started only from LoadSuggestionsTask.onPostExecute, so excludedNames already
     * holds the suggested names.
     */
    final class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the overlay opened by LoadSuggestionsTask.
            loadingOverlay.dismiss();

            JSONObject properties = null;
            try {
                // The count includes divider and suggestion rows, not only contacts; if put fails,
                // properties stays null and the event is logged with null.
                properties = new JSONObject().put("number of contacts", allContacts.size());
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }

            AnalyticsLogger.logEvent("contacts loaded", properties);

            // Taken here so that the snapshot holds the complete list.
            originalContacts = new ArrayList<>(allContacts);
            adapter.setContacts(allContacts);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected final Void doInBackground(Void[] v) {

            ContentResolver cr = AppController.getAppContext().getContentResolver();
            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts._ID,
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

            // Only contacts with a phone number, that is HAS_PHONE_NUMBER equal to 1.
            String selection = String.format("%s=?", ContactsContract.Contacts.HAS_PHONE_NUMBER);
            String[] selectionArgs = new String[]{"1"};

            // Case-insensitive ascending name order keeps names with the same first letter
            // together, which the divider logic below relies on.
            String sortOrder = String.format("%s %s",
                    ContactsContract.Contacts.DISPLAY_NAME,
                    "COLLATE NOCASE ASC");

            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    projection, selection, selectionArgs, sortOrder);

            // On an empty cursor the loop below does not run.
            cur.moveToFirst();
            // Starts as the tab character, so the first name beginning with a letter opens a
            // section.
            char referenceCharacter = 9;
            List<ContactItem> symbolContacts = new ArrayList<>();
            String contacts = "";
            while (!cur.isAfterLast() && !isCancelled()) {
                String displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // Skips rows with no name, names made only of digits such as "5551234", and names
                // already shown as suggestions.
                if (displayName == null || displayName.matches("\\d+")
                        || excludedNames.contains(displayName)) {
                    cur.moveToNext();
                    continue;
                }

                char firstCharacter = Character.toLowerCase(displayName.charAt(0));
                // A divider is added when the lowercased first character changes and the name has
                // a letter: e.g. "alice", "bea", "Bob" yield dividers A and B only. Letterless
                // names neither add a divider nor move the reference.
                if (firstCharacter != referenceCharacter && !hasNoLetters(displayName)) {
                    referenceCharacter = firstCharacter;

                    ContactItem divider = new ContactItem(String.valueOf(referenceCharacter).toUpperCase(),
                            "",
                            "N/A",
                            "contact_type_default");

                    allContacts.add(divider);
                }

                ContactItem contactItem = createContactItem(ContactsActivity.this,
                        displayName,
                        "contact_type_default");

                String photoUri = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                long id = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));

                if (!TextUtils.isEmpty(photoUri)) {
                    Timber.d("Photo uri not null for %s::%s", displayName, photoUri);
                    Drawable contactDrawable = loadContactDrawable(displayName, cr, id);
                    if (contactDrawable == null) {
                        // The placeholder index counts rows so far in both lists; e.g. 6 rows plus
                        // 1 held symbol name gives 7 % 4 = 3, the gray silhouette.
                        contactItem.photo = placeholderIcons.get((allContacts.size() + symbolContacts.size()) % 4);
                    } else {
                        contactItem.photo = contactDrawable;
                    }
                } else {
                    contactItem.photo = placeholderIcons.get((allContacts.size() + symbolContacts.size()) % 4);
                }

                // Letterless names are held back and appended after a "#" divider once the loop
                // ends, so they follow all letter sections.
                if (hasNoLetters(contactItem.name)) {
                    symbolContacts.add(contactItem);
                } else {
                    allContacts.add(contactItem);
                }

                // Collects every accepted name followed by a comma, e.g. "Alice,Bob,"; divider
                // rows are not included.
                contacts += contactItem.name + ",";
                cur.moveToNext();
            }
            if (symbolContacts.size() > 0) {
                ContactItem divider = new ContactItem("#", "", "N/A", "contact_type_default");
                allContacts.add(divider);
                allContacts.addAll(symbolContacts);
            }
            cur.close();

            // Saved under comma_separated_contact_list; if the task was cancelled, the names
            // collected so far are saved.
            preferences.putString("comma_separated_contact_list", contacts);

            // Fast scroll is turned on only after the loop.
            recyclerView.setFastScrollEnabled(true);

            return null;
        }
    }

    /**
     * First task: shows the overlay, loads recommendations and up to five starred contacts, then
     * hands off to LoadContactsTask.
     */
    final class LoadSuggestionsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Passes the list holding the suggestions to the adapter before the full load starts.
            adapter.setContacts(allContacts);

            // Started only here, after doInBackground has filled excludedNames and vipEntries,
            // which the second task reads.
            loadContactsTask = new LoadContactsTask();
            loadContactsTask.execute();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            loadingOverlay = new ProgressDialogHelper(ContactsActivity.this);
            loadingOverlay.show();
        }

        @Override
        protected final Void doInBackground(Void[] v) {
            // Replaces the empty list from onResume; it must be loaded before any
            // createContactItem call in either task.
            vipEntries = AppController.getAppComponent().groupDao().getAll();
            ContentResolver cr = AppController.getAppContext().getContentResolver();
            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

            // Suggestions come from starred contacts only.
            String selection = String.format("%s=?", ContactsContract.Contacts.STARRED);
            String[] selectionArgs = new String[]{"1"};

            String sortOrder = String.format("%s %s",
                    ContactsContract.Contacts.DISPLAY_NAME,
                    "COLLATE NOCASE ASC");

            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    projection, selection, selectionArgs, sortOrder);

            cur.moveToFirst();

            Timber.d("Vip Cursor size: %d", cur.getCount());

            // At most five suggestions are shown, in name order; further starred contacts appear
            // only in the full list.
            int suggestedVipLimit = 5;
            // The divider is added only when at least one starred contact exists.
            if (cur.getCount() > 0) {
                ContactItem divider = new ContactItem("SUGGESTED VIPs",
                        "",
                        "N/A",
                        "contact_type_suggested");

                allContacts.add(divider);
            }

            int displayed = 0;
            while (!cur.isAfterLast() && !isCancelled() && displayed < suggestedVipLimit) {
                String displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                ContactItem contactItem = createContactItem(ContactsActivity.this,
                        displayName,
                        "contact_type_suggested");

                String photoUri = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                long id = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));

                if (!TextUtils.isEmpty(photoUri)) {
                    Timber.d("Photo uri not null for %s::%s", displayName, photoUri);
                    Drawable contactDrawable = loadContactDrawable(displayName, cr, id);

                    if (contactDrawable == null) {
                        // The index uses the allContacts size, which includes the divider; e.g.
                        // the first suggestion sees size 1 and gets the blue silhouette.
                        contactItem.photo = placeholderIcons.get(allContacts.size() % 4);
                    }else {
                        contactItem.photo = contactDrawable;
                    }
                } else {
                    contactItem.photo = placeholderIcons.get(allContacts.size() % 4);
                }

                // Recorded so LoadContactsTask skips this name; the match is by exact display
                // name.
                excludedNames.add(displayName);
                allContacts.add(contactItem);

                displayed++;
                cur.moveToNext();
            }

            cur.close();

            return null;
        }
    }
}
