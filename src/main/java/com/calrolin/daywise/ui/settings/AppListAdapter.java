/*
 * Shows one rules-screen row per AppInfo, using a header layout when the packageName field holds
 * "Category" and an app card otherwise. getItemViewType decides the type, onCreateViewHolder
 * returns the matching holder, and onBindViewHolder fills it from the same items list by position.
 * Taps on an app card or its edit button become a rule number, 1 or 2, which goes to the
 * AppRuleListener. In AppRulesPresenter that listener passes the number on to the view. The
 * adapter only reads items and never changes them.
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
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.List;

import timber.log.Timber;

/**
 * Lists apps for the rules screen. Rows whose packageName (the rule) is "Category" are drawn as
 * section headers. Every item's packageName must be non-null, since equals is called on it.
 */
public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>

{
    final Context context;

    @NonNull
    private final AppRulesContract.AppRuleListener listener;

    /**
     * Kept as the reference passed to the constructor and read by position in every bind, so
     * RecyclerView must be notified when its owner changes it.
     */
    List<AppInfo> items;


    public AppListAdapter(Context context, List<AppInfo> items,  final AppRulesContract.AppRuleListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Both layouts are inflated on each call, and viewType then picks which holder is
        // returned. Any value other than 0 or 1 falls back to the app card.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        AppViewHolder appViewHolder = new AppViewHolder(view);

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_category, parent, false);
        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(view);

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

            // App card: the label is the name, the icon is looked up by the package stored in
            // category, and the description depends on the rule.
            case 0:
                AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
                final AppInfo item = items.get(position);
                appViewHolder.appName.setText(item.label);
                appViewHolder.appIcon.setImageDrawable(DeviceUtils.getAppIcon(item.category, context));

                // Only the exact rule "Batched" gets the batch icon and grey text. "Important" and
                // any other value get the instant icon and dark red text.
                if (item.packageName.equals("Batched")) {
                    appViewHolder.categoryIcon.setImageResource(R.drawable.ic_batch_grey);
                    appViewHolder.categoryDesc.setText("You'll see these notifications later in a batch");
                    appViewHolder.categoryDesc.setTextColor(AppController.getAppContext().getResources().getColor(R.color.battleship_grey_70));
                }
                else {
                    appViewHolder.categoryIcon.setImageResource(R.drawable.ic_instant_grey);
                    appViewHolder.categoryDesc.setText("You'll see these notifications immediately");
                    appViewHolder.categoryDesc.setTextColor(AppController.getAppContext().getResources().getColor(R.color.dark_red));
                }

                // Listeners are set again on every bind, so a recycled holder always reports the
                // item it now shows. The lambdas capture the item, not the position.
                appViewHolder.cardLayout.setOnClickListener(v -> onInstantClick(item, v));
                appViewHolder.editButton.setOnClickListener(v -> onBatchClick(item,v));

                break;
            // Header rows show only the label, for example the "Other" row that LoadAppsTask puts
            // first.
            case 1:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                final AppInfo category = items.get(position);
                categoryViewHolder.categoryText.setText(category.label);
                break;
        }

    }

    /**
     * Turns a card tap into a rule: "Important" gives 2 and anything else gives 1. Together with
     * onBatchClick, a "Batched" item sends 1 from either control and an "Important" item sends 2
     * from either.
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
     * Turns an edit-button tap into a rule: "Batched" gives 1, and anything else, including
     * "Important", gives 2.
     */
    private void onBatchClick(AppInfo info, View v) {


        if(info.packageName.equals("Batched"))
        {
            listener.onRuleChanged(1, info);
        }
        else  {
            listener.onRuleChanged(2, info);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header detection is an exact, case-sensitive match, and a debug line is logged on every
        // call.
        if (items.get(position).packageName.equals("Category")) {
            Timber.d("Item view type: %d", 1);
            return 1;
        } else {
            Timber.d("Item view type: %d", 0);
            return 0;
        }
    }


    /**
     * Holder for item_app. Each view is found once here, so binds reuse the references instead of
     * searching the layout again.
     */
    public final class AppViewHolder extends RecyclerView.ViewHolder {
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

        public AppViewHolder(final View view) {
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
     * Holder for item_app_category, with a single text view for the section label.
     */
    public final class CategoryViewHolder  extends RecyclerView.ViewHolder {
        @NonNull
        public final DaywiseTextView categoryText;

        public CategoryViewHolder(final View view) {
            super(view);
            categoryText = view.findViewById(R.id.category);
        }
    }


}
