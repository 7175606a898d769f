/*
 * Feeds a fast-scrolling RecyclerView with one flat list that mixes contact rows and
 * section-header rows, telling them apart by the category "N/A". Tapping a contact's category
 * button flips it between VIP and non-VIP in place. The flip rewrites the item's category and
 * description, restyles the row, builds a recommendation that is turned into a BatchEngine rule
 * change, and logs an analytics event. The fast-scroll bubble text and the fixed per-type row
 * heights are read from the same list. setContacts or updateContacts replace the list as a whole,
 * copying the input and refreshing every row.
 */
package com.calrolin.daywise.ui.contactsview;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.crashlytics.android.Crashlytics;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter {

    /**
     * Image loader used in onBindViewHolder to put each contact's photo into its icon view.
     */
    private final RequestManager glide;
    /**
     * Backing list, indexed directly by adapter positions. setContacts and updateContacts swap in
     * a new copy, while onVipToggled edits the items already in it.
     */
    List<ContactItem> contacts;
    /**
     * Sent as the "is search open" property of VIP toggle events; it starts false.
     */
    boolean searchOpen;

    /**
     * Net count of VIP toggles made through this adapter: it goes up on enabling and down on
     * disabling. Only onVipToggled changes it, and replacing the list leaves it as it is.
     */
    int vipCount = 0;

    public ContactsAdapter(RequestManager requestManager) {
        glide = requestManager;
        searchOpen = false;
        contacts = new ArrayList<>();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        ContactViewHolder vh;
        HeaderViewHolder hvh;
        RecyclerView.ViewHolder resultHolder;

        // A contact holder and a header holder are both built on every call, and the one matching
        // viewType is returned; any type other than 1 yields the contact holder.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vip_contact, parent, false);
        vh = new ContactViewHolder(view);

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact_header, parent, false);
        hvh = new HeaderViewHolder(view);

        // The listener looks up the holder's adapter position at click time, so it still points at
        // the right row after the holder is rebound.
        vh.categoryButton.setOnClickListener(v -> onVipToggled(vh, v));

        switch (viewType) {
            case 0:
                resultHolder = vh;
                break;
            case 1:
                resultHolder = hvh;
                break;
            default:
                resultHolder = vh;
                break;
        }

        return resultHolder;

    }

    /**
     * Flips a contact between VIP and non-VIP. The row is restyled directly on the holder to match
     * what onBindViewHolder would draw for the new category, so no notify call is needed.
     */
    private void onVipToggled(ContactViewHolder holder, View view){
        int position = holder.getAdapterPosition();
        // Clicks on a holder that no longer maps to a row, such as one being removed, are ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        ContactItem item = contacts.get(position);

        // Descriptions use only the text before the first space, so a two-word name yields its
        // first word; a name for which hasNoLetters is true is used whole.
        final String firstName = ContactsActivity.hasNoLetters(item.name) ? item.name : item.name.split(" ")[0];
        Resources res = AppController.getAppContext().getResources();

        // Any category other than the VIP one, including an unexpected value, is treated as
        // non-VIP and promoted.
        if(item.category.equals("contact_category_vip")){
            vipCount--;
            String message = res.getString(R.string.non_vip_contact_description, firstName);
            applyCategoryStyle(holder, R.drawable.solid_bg_button_grey, message, res.getColor(R.color.light_grey_vip));
            item.category = "contact_category_non_vip";
            item.description = message;

            // The user action "N/A" makes updateRecommendationState remove the contact's exception,
            // and "should_let_through_title" moves it to the batch exception.
            Recommendation r = createRecommendation(item, "N/A");
            updateRecommendationState(r);
            trackVipToggle(item, false);
        }
        else{
            vipCount++;
            String message = res.getString(R.string.vip_contact_description, firstName);
            applyCategoryStyle(holder, R.drawable.solid_bg_button_blue, message, res.getColor(R.color.colorPrimary));
            item.category = "contact_category_vip";
            item.description = message;

            Recommendation r = createRecommendation(item, "should_let_through_title");
            updateRecommendationState(r);
            trackVipToggle(item, true);
        }
    }

    /**
     * Shared by both toggle branches: only the button background, the description text and the
     * description colour change, while the name and photo stay as bound.
     */
    private static void applyCategoryStyle(ContactViewHolder holder, int buttonBackground, String message, int descriptionTextColor){
        holder.categoryButton.setBackgroundResource(buttonBackground);
        holder.description.setText(message);
        holder.description.setTextColor(descriptionTextColor);
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are marked only by category "N/A", and the returned values must match the
        // switches in onCreateViewHolder, onBindViewHolder and getViewTypeHeight.
        if(contacts.get(position).category.equals("N/A"))
            return 1;

        return 0;
    }

    /**
     * Every visual property is set from the item on each bind, including both colours and both
     * button backgrounds, so a recycled holder never keeps the style of a previous contact.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {
        ContactViewHolder vh;
        HeaderViewHolder hvh;
        ContactItem item;

        switch (holder.getItemViewType()) {
            case 0:
                vh = (ContactViewHolder) holder;
                item = contacts.get(position);

                vh.name.setText(item.name);
                vh.description.setText(item.description);

                if(item.category.equals("contact_category_vip")){
                    vh.description.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorPrimary));
                }
                else{
                    vh.description.setTextColor(AppController.getAppContext().getResources().getColor(R.color.light_grey_vip));
                }

                // Glide loads item.photo asynchronously, and into() on a reused ImageView replaces
                // any earlier request for that view.
                glide
                        .load(item.photo)
                        .into(vh.icon);

                if(item.category.equals("contact_category_vip"))
                    vh.categoryButton.setBackgroundResource(R.drawable.solid_bg_button_blue);
                else
                    vh.categoryButton.setBackgroundResource(R.drawable.solid_bg_button_grey);

                break;

            case 1:
                hvh = (HeaderViewHolder) holder;
                item = contacts.get(position);

                hvh.title.setText(item.name);

                // The subtitle shows only for header titles longer than two characters: a
                // one-letter title hides it, while a whole word shows it.
                if (item.name.length() > 2)
                    hvh.subtitle.setVisibility(View.VISIBLE);
                else
                    hvh.subtitle.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Builds a VIP recommendation whose id is "all_apps" followed directly by the name, with app
     * id "all_apps" and the given user action. It hands the recommendation to groupDao().remove
     * and then returns it for updateRecommendationState.
     */
    private static Recommendation createRecommendation(ContactItem newContact, String type) {
        Recommendation newRec = new Recommendation(
                "all_apps" + newContact.name, //rec ID
                "all_apps", // app ID
                newContact.name, // contact name
                "recommendation_type_add_vip",
                "recommendation_state_shown",
                type);

        //Update Recommendation in DB
        AppController.getAppComponent().groupDao().remove(newRec);

        return newRec;
    }

    /**
     * Logs one analytics event per toggle, carrying the search state and the contact type. The
     * type is reported as suggested for "contact_type_suggested" and as default for anything else.
     */
    private void trackVipToggle(ContactItem item, boolean isEnabled){
        JSONObject props = new JSONObject();

        try {
            props.put("is search open", searchOpen);

            if(item.type.equals("contact_type_suggested"))
                props.put("contact type","suggested");
            else
                props.put("contact type","default");


        } catch (JSONException e) {
            // A JSON failure is only reported; the event below is still logged with whatever
            // properties were added before it.
            Crashlytics.logException(e);
        }

        if(isEnabled)
            AnalyticsLogger.logEvent("enable VIP for contact", props);
        else
            AnalyticsLogger.logEvent("disable VIP for contact", props);

        Timber.d("Contact tapped: %s", props.toString());
    }

    private static void updateRecommendationState(Recommendation r) {
        // This adapter only passes "should_let_through_title" or "N/A". Any unmatched user action
        // leaves the app rules untouched.
        switch (r.userAction) {
            // Each branch passes registerGroupName(packageName) and the title to one BatchEngine
            // step, then saves the returned rules under packageName.
            case "should_batch_title":
                BatchEngine.saveAppRules(
                        r.packageName,
                        BatchEngine.moveToInstantException(
                                BatchEngine.registerGroupName(r.packageName),
                                r.title)
                );
                break;

            case "should_let_through_title":
                BatchEngine.saveAppRules(
                        r.packageName,
                        BatchEngine.moveToBatchException(
                                BatchEngine.registerGroupName(r.packageName),
                                r.title)
                );
                break;

            case "N/A":
                BatchEngine.saveAppRules(
                        r.packageName,
                        BatchEngine.removeException(
                                BatchEngine.registerGroupName(r.packageName),
                                r.title)
                );
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Bubble text for the fast scroller. Default-type contacts give their first character
     * upper-cased (e.g. "elm" gives "E"), or "#" when hasNoLetters is true; every other type gives
     * "*".
     */
    @NonNull
    @Override
    @SuppressLint("DefaultLocale")
    public String getSectionName(int position) {
        ContactItem item = contacts.get(position);
        if (item.type.equals("contact_type_default")) {
            if (ContactsActivity.hasNoLetters(item.name))
                return "#";
            else
                return item.name.substring(0, 1).toUpperCase();
        }

        return "*";
    }

    /**
     * Copies the input so that later changes to the caller's list don't reach the adapter, then
     * redraws every row.
     */
    public void setContacts(@NonNull List<ContactItem> data) {
        contacts = new ArrayList<>(data);

        // Tell interested parties that the contacts have been refreshed
        notifyDataSetChanged();
    }

    /**
     * Fixed heights the fast scroller uses to work out the scroll position. Types 0 and 1 must
     * match getItemViewType, and any other type counts as zero height.
     */
    @Override
    public int getViewTypeHeight(@NonNull RecyclerView rv, RecyclerView.ViewHolder viewHolder, int viewType) {
        if (viewType == 0)
            return rv.getResources().getDimensionPixelSize(R.dimen.list_item_vip_height);
        else if (viewType == 1)
            return rv.getResources().getDimensionPixelSize(R.dimen.list_item_header_vip_height);
        else
            return 0;
    }

    /**
     * Same effect as setContacts: a copied list and a full refresh.
     */
    public void updateContacts(@NonNull List<ContactItem> data) {
        contacts = new ArrayList<>(data);

        // Tell interested parties that the contacts have been refreshed
        notifyDataSetChanged();
    }

    /**
     * Views of a contact row, looked up once from item_vip_contact.
     */
    static final class ContactViewHolder extends RecyclerView.ViewHolder {
        final DaywiseTextView name;
        final DaywiseTextView description;
        final ImageView icon;
        final ImageButton categoryButton;

        ContactViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.textView_personName);
            description = view.findViewById(R.id.textView_desc);
            icon = view.findViewById(R.id.imageView_personIcon);
            categoryButton = view.findViewById(R.id.button_personCategory);
        }
    }

    /**
     * Title and subtitle views of a section-header row, from item_contact_header.
     */
    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final DaywiseTextView title;
        public final DaywiseTextView subtitle;

        HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView_sectionHeader);
            subtitle = view.findViewById(R.id.textView_sectionHeaderSubtitle);
        }
    }
}
