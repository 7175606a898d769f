/*
 * Shows the toggle-screen list: items whose packageName field is "Category" become section
 * headers, and every other item becomes an app card showing its rule. getItemViewType picks the
 * row type for each position, onCreateViewHolder returns the matching holder, and onBindViewHolder
 * fills it from the same list. Card and edit-button taps become rule number 1 or 2 and go to the
 * AppToggleListener. Unlike AppListAdapter, the card icon comes from the item's own drawable, and
 * "Important" rather than "Batched" decides the styling.
 */
package com.calrolin.daywise.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.AppInfo;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import java.util.List;

import timber.log.Timber;

/**
 * Toggle screen counterpart of AppListAdapter. Rows with packageName (the rule) "Category" become
 * headers, and packageName must be non-null.
 */
public final class AppToggleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>

{
    final Context context;

    @NonNull
    private final AppToggleContract.AppToggleListener listener;

    /**
     * Read directly by position in every bind. The adapter never modifies it.
     */
    List<AppInfo> items;


    public AppToggleAdapter(Context context, List<AppInfo> items,  final AppToggleContract.AppToggleListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Both layouts are inflated per call. viewType 1 returns the header holder, and 0 or any
        // other value returns the app card holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        ToggleAppViewHolder appViewHolder = new ToggleAppViewHolder(view);

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_category, parent, false);
        ToggleCategoryViewHolder categoryViewHolder = new ToggleCategoryViewHolder(view);

        switch (viewType) {

            case 0:
                return appViewHolder;
            case 1:
                return categoryViewHolder;
            default:
                return appViewHolder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (viewHolder.getItemViewType()) {

            case 0:
                ToggleAppViewHolder appViewHolder = (ToggleAppViewHolder) viewHolder;
                // Both debug lines run on every bind of an app row.
                Timber.d("In configure app view holder");
                final AppInfo item = items.get(position);
                Timber.d("In configure app view holder::%s::%s",item.category,item.label);
                appViewHolder.appName.setText(item.label);
                // The item's stored drawable is used as is, so a null icon leaves the image empty.
                appViewHolder.appIcon.setImageDrawable(item.icon);

                // Only the exact rule "Important" gets the instant icon with grey text. Every
                // other rule, including "Batched", gets the batch icon in the primary color.
                if (item.packageName.equals("Important")) {
                    appViewHolder.categoryIcon.setImageResource(R.drawable.ic_instant_grey);
                    appViewHolder.categoryDesc.setText("You'll see these notifications immediately");
                    appViewHolder.categoryDesc.setTextColor(AppController.getAppContext().getResources().getColor(R.color.battleship_grey_70));
                }
                else {
                    appViewHolder.categoryIcon.setImageResource(R.drawable.ic_batch_grey);
                    appViewHolder.categoryDesc.setText("You'll see these notifications later in a batch");
                    appViewHolder.categoryDesc.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorPrimary));
                }

                // Listeners are reset on each bind, so a recycled holder reports the item it now
                // shows.
                appViewHolder.cardLayout.setOnClickListener(v -> onInstantClick(item, v));
                appViewHolder.editButton.setOnClickListener(v -> onBatchClick(item,v));

                break;
            case 1:
                ToggleCategoryViewHolder categoryViewHolder = (ToggleCategoryViewHolder) viewHolder;
                final AppInfo category = items.get(position);
                categoryViewHolder.categoryText.setText(category.label);
                break;
        }

    }

    /**
     * Card tap: "Important" gives 2 and anything else gives 1.
     */
    private void onInstantClick(AppInfo info, View v) {


        if(info.packageName.equals("Important"))
        {
            listener.onRuleChanged(2, info);
        }
        else  {

            listener.onRuleChanged(1, info);
        }

    }

    /**
     * Uses the same mapping as onInstantClick, so both controls send the same number for a given
     * item. For example, a "Batched" item sends 1 from either.
     */
    private void onBatchClick(AppInfo info, View v) {


        if(info.packageName.equals("Important"))
        {
            listener.onRuleChanged(2, info);

        }
        else  {

            listener.onRuleChanged(1, info);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Exact, case-sensitive header test, logged on every call.
        if (items.get(position).packageName.equals("Category")) {
            Timber.d("Item view type: %d", 1);
            return 1;
        } else {
            Timber.d("Item view type: %d", 0);
            return 0;
        }
    }


    /**
     * App card holder for item_app. Views are found once at creation and reused across binds.
     */
    public final class ToggleAppViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final DaywiseTextView appName;
        @NonNull
        public final ImageView appIcon;
        @NonNull
        public final Button editButton;
        @NonNull
        public final ConstraintLayout cardLayout;
        @NonNull
        public final ImageView categoryIcon;
        @NonNull
        public final DaywiseTextView categoryDesc;

        public ToggleAppViewHolder(final View view) {
            super(view);
            appName = view.findViewById(R.id.app_name);
            appIcon = view.findViewById(R.id.app_icon);
            editButton = view.findViewById(R.id.button_editCategory);
            cardLayout = view.findViewById(R.id.card_app);
            categoryIcon = view.findViewById(R.id.imageView_appCategoryIcon);
            categoryDesc = view.findViewById(R.id.textView_appCategoryDesc);
        }
    }

    /**
     * Header holder for item_app_category, with a single label view.
     */
    public final class ToggleCategoryViewHolder  extends RecyclerView.ViewHolder {
        @NonNull
        public final DaywiseTextView categoryText;

        public ToggleCategoryViewHolder(final View view) {
            super(view);
            categoryText = view.findViewById(R.id.category);
        }
    }


}
