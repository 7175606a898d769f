/*
 * Turns a mixed list of status, header, ad and notification rows into RecyclerView rows, choosing
 * each row's layout from the item's class and, for notification entries, from their priority. Taps
 * on rows go to a NotificationDetailContract.Listener, which opens, expands, asks for feedback or
 * refreshes. removeItem keeps the list, the section sizes and the section headers in step as rows
 * go, so the public todayCount and olderCount must hold the section sizes before any removal. The
 * expected order is the status row at index 0, then the TODAY header and its groups, an optional
 * ad row, then the OLDER header and its groups. setBatchStatus writes a static record that the
 * index-0 status row reads at bind time.
 */
package com.calrolin.daywise.ui.batchbox;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.customviews.CircularProgressBar;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public final class BatchBoxAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdLoaders.AdLoadCallback {

    /**
     * Shared by every adapter instance because it is static. It stays null until setBatchStatus
     * runs, and while it is null the status row binds nothing.
     */
    private static BatchRecord batchStatus;
    /**
     * Rows left in each section. removeItem sets a section to -1 once it empties it, so 0 means
     * the section never had rows. The OLDER header lookup relies on todayCount being exactly the
     * number of today groups still in the list.
     */
    public int todayCount, olderCount;
    /**
     * Holds BatchRecord, BatchKey, AdPlaceholder and BatchEntry objects; getItemViewType returns
     * -1 for any other class.
     */
    public List<Object> items;
    public final NotificationDetailContract.Listener listener;
    /**
     * Read once in the constructor, so every ad row this adapter creates and binds uses the same
     * ad kind.
     */
    private boolean showNativeAds;

    public BatchBoxAdapter2(List<Object> items, NotificationDetailContract.Listener listener) {
        this.items = items;
        this.listener = listener;
        showNativeAds = AppController.getRemoteConfig().getBoolean("show_native_ads");
    }

    /**
     * View-type numbers match getItemViewType: 0 single entry, 1 group, 2 header, 3 status, 4 ad.
     * Click listeners are attached once per holder, not per bind, so each lambda reads the
     * holder's current adapter position at tap time.
     */
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;

        switch(viewType) {
            case 0: //High priority
                View view = inflater.inflate(R.layout.item_notification, parent, false);
                final NotificationViewBinder.NotificationViewHolder priorityHolder = new NotificationViewBinder.NotificationViewHolder(view);
                priorityHolder.layout.setOnClickListener(v -> onDismissClick(priorityHolder, v));
                priorityHolder.feedbackButton.setOnClickListener(v -> onItemClick(priorityHolder, v));
                priorityHolder.layout.setOnLongClickListener(v -> onItemLongClick(priorityHolder, v));
                viewHolder = priorityHolder;
                break;
            // Type -1 from getItemViewType lands here and falls through into case 1.
            default:
                Timber.d("Invalid view type");
                // Unknown types are shown as a group
            case 1: //Normal
                view = inflater.inflate(R.layout.item_group_notification, parent, false);
                final GroupViewHolder groupViewHolder = new GroupViewHolder(view);
                groupViewHolder.layout.setOnClickListener(v -> onGroupClick(groupViewHolder, v));
                viewHolder = groupViewHolder;
                break;
            case 2: //Spacer header
                viewHolder = new TimeframeViewHolder(inflater.inflate(R.layout.item_separator, parent, false));
                break;
            case 3: //Batch status
                view = inflater.inflate(R.layout.item_batch_status, parent, false);
                final BatchStatusViewHolder batchStatusViewHolder = new BatchStatusViewHolder(view);
                batchStatusViewHolder.layout.setOnClickListener(v -> onBatchStatusClick(v));
                viewHolder = batchStatusViewHolder;
                break;
            case 4:
                // onBindViewHolder checks the same flag, so its cast to the native or banner
                // holder matches the holder made here.
                if(showNativeAds) {
                    view = inflater.inflate(R.layout.item_native_ad, parent, false);
                    viewHolder = new AdLoaders.NativeAdHolder(view);
                } else {
                    view = inflater.inflate(R.layout.item_banner_ad, parent, false);
                    viewHolder = new AdLoaders.BannerAdHolder(view);
                }
                break;
        }

        return viewHolder;
    }

    /**
     * Tapping a single entry both opens it through the listener and removes it with acted false,
     * so onNotificationRemoved is not called and no delete task starts.
     */
    private void onDismissClick(final NotificationViewBinder.NotificationViewHolder holder, final View v) {
        int position = holder.getAdapterPosition();

        // -1 means the holder has no adapter position, for example because its row was just
        // removed, so the tap is ignored.
        if (position == -1) {
            return;
        }

        BatchEntry notification = (BatchEntry) items.get(position);
        listener.onNotificationSelected(notification);
        removeItem(position, false);
    }

    public final class TimeframeViewHolder extends RecyclerView.ViewHolder {
        final DaywiseTextView timeframeView;

        TimeframeViewHolder(View itemView) {
            super(itemView);
            timeframeView = (DaywiseTextView) itemView.findViewById(R.id.timeframe);
        }
    }

    final class GroupViewHolder extends RecyclerView.ViewHolder {
        final ConstraintLayout layout;
        final ImageView appIcon;
        final DaywiseTextView appNameView;
        final DaywiseTextView latestTitleView;
        final DaywiseTextView latestTextView;
        final DaywiseTextView totalCountView;

        GroupViewHolder(View itemView) {
            super(itemView);

            layout = (ConstraintLayout) itemView.findViewById(R.id.layout_group);
            appIcon = (ImageView) itemView.findViewById(R.id.imageView_appIcon);
            appNameView = (DaywiseTextView) itemView.findViewById(R.id.textView_appName);
            latestTitleView = (DaywiseTextView) itemView.findViewById(R.id.textView_latestTitle);
            latestTextView = (DaywiseTextView) itemView.findViewById(R.id.textView_latestText);
            totalCountView = (DaywiseTextView) itemView.findViewById(R.id.textView_totalNo);
        }
    }

    private void onItemClick(final NotificationViewBinder.NotificationViewHolder holder, final View v) {
        int position = holder.getAdapterPosition();

        if (position == -1) {
            return;
        }

        BatchEntry notification = (BatchEntry) items.get(position);
        listener.onFeedbackSelected(position, notification.notification);
    }

    private boolean onItemLongClick(final NotificationViewBinder.NotificationViewHolder holder, final View v) {
        // Only text longer than two lines can expand; returning false leaves the long press
        // unconsumed.
        if (holder.dummyExpandedText.getLineCount() <= 2) return false;

        int position = holder.getAdapterPosition();

        if (position == -1) {
            return false;
        }

        BatchEntry item = (BatchEntry) items.get(position);
        // The toggled notification is stored back in the list so the rebind shows the new expanded
        // state.
        item.notification = NotificationViewBinder.toggleExpanded(holder, item.notification);
        items.set(position, item);
        notifyItemChanged(position);

        return true;
    }
    

    private void onBatchStatusClick(View v) {
        listener.onRefresh();
    }

    public final class BatchStatusViewHolder extends RecyclerView.ViewHolder {
        final ImageView appIcon;
        final DaywiseTextView titleView;
        final DaywiseTextView textView;
        final CircularProgressBar progressBar;
        final ConstraintLayout layout;

        BatchStatusViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            titleView = (DaywiseTextView) itemView.findViewById(R.id.title);
            textView = (DaywiseTextView) itemView.findViewById(R.id.text);
            progressBar = (CircularProgressBar) itemView.findViewById(R.id.progressBar);
            layout = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout_batchStatus);
        }
    }

    private void onGroupClick(GroupViewHolder holder, View v) {
        int position = holder.getAdapterPosition();

        if (position == -1) {
            return;
        }

        final BatchEntry batchEntry = (BatchEntry) items.get(position);
        // The row's icon and name views go to the presenter with the position; it passes them to
        // showAdBanner with a section index taken from the entry.
        listener.onNotificationBound(batchEntry,holder.appIcon, holder.appNameView, position);
    }

    /**
     * Entries with priority 1 get the single layout; any other priority gets the group layout,
     * which shows priority - 1 as the extra count.
     */
    @Override public final int getItemViewType(int position) {
        Object item = items.get(position);

        if (item instanceof BatchRecord) {
            return 3;
        } else if (item instanceof BatchKey) {
            return 2;
        } else if (item instanceof AdPlaceholder) {
            return 4;
        } else if (items.get(position) instanceof BatchEntry) {
            BatchEntry batchItem = (BatchEntry) item;

            if (batchItem.priority==1) {
                return 0;
            } else {
                return 1;
            }
        }

        return -1;
    }

    @Override public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0: //High priority
                final NotificationViewBinder.NotificationViewHolder highPriorityHolder = (NotificationViewBinder.NotificationViewHolder) holder;
                final BatchEntry item = (BatchEntry) items.get(position);
                NotificationViewBinder.bindNotification(highPriorityHolder, item.notification);
                break;
            case 1: //Grouped
                final GroupViewHolder group = (GroupViewHolder) holder;
                BatchEntry batchItem = (BatchEntry) items.get(position);
                NotificationDaywise latest = batchItem.notification;

                group.appIcon.setImageDrawable(DeviceUtils.getAppIcon(batchItem.label, AppController.getAppContext()));
                group.appNameView.setText(DeviceUtils.getAppLabel(batchItem.label, AppController.getAppContext()));
                // Example: priority 4 shows "+3".
                int count = batchItem.priority - 1;
                group.totalCountView.setText(String.format(Locale.US, "+%d", count));
                group.latestTitleView.setText(latest.title);
                group.latestTextView.setText(latest.text);
                break;
            case 2: //Timeframe header
                BatchKey timeframeItem = (BatchKey) items.get(position);
                final TimeframeViewHolder timeframe = (TimeframeViewHolder) holder;
                timeframe.timeframeView.setText(timeframeItem.value);
                break;
            case 3: //Batch status
                final BatchStatusViewHolder status = (BatchStatusViewHolder) holder;
                // With no stored record, the row's views are left untouched.
                if (batchStatus != null) {
                    // The count field is used as a drawable resource id.
                    status.appIcon.setImageResource(batchStatus.count);
                    String title = batchStatus.label;
                    // Titles containing "resumes" get a greyscale icon. Other titles clear the
                    // filter, which a recycled row may still carry from an earlier bind.
                    if(title.contains("resumes")) {
                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        status.appIcon.setColorFilter(filter);
                    } else {
                        status.appIcon.clearColorFilter();
                    }
                    // Colours everything after the first "at " with colorPrimary. Example: for
                    // "Next batch at 9:00 PM", split[0] is "Next batch " (11 chars), so the span
                    // runs from 14, the "9", to the end. A title that starts with "at " gives an
                    // empty split[0] and stays uncoloured.
                    String[] split =  title.split("at ");
                    Spannable spannableText = new SpannableString(title);
                    if (split.length > 1 && split[0].length()>0) {
                        spannableText.setSpan(new ForegroundColorSpan(
                                        AppController.getAppContext().getResources().getColor(R.color.colorPrimary)), (split[0].length() +3),
                                title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    status.textView.setText(spannableText,
                            TextView.BufferType.SPANNABLE);

                    // lastSeen is the bar's maximum, and firstSeen is both its progress and the
                    // title text, formatted as hours, minutes and seconds.
                    status.progressBar.setProgressMax(batchStatus.lastSeen);
                    status.titleView.setText(DateUtils.formatHoursMinutesSeconds(batchStatus.firstSeen));
                    status.progressBar.setProgress(batchStatus.firstSeen);
                }
                break;
            case 4:
                if(showNativeAds) {
                    // The adapter passes itself as the callback, so a failed load comes back to
                    // onAdFailed, which removes the row.
                    AdLoaders.loadNativeAd((AdLoaders.NativeAdHolder) holder, (AdPlaceholder) items.get(position), this);
                } else {
                    AdLoaders.loadBannerAd((AdLoaders.BannerAdHolder) holder, (AdPlaceholder) items.get(position), this);
                }
        }
    }

    @Override public final int getItemCount() {
        return items.size();
    }

    /**
     * Removes the BatchEntry at position and, if that empties its section, the section header too.
     * Entry position 0 means the TODAY section and 1 the OLDER section. The cast throws if
     * position does not hold a BatchEntry.
     */
    public final void removeItem(int position, boolean acted) {
        // An empty list has nothing to remove, so the listener's onDismiss is asked to reload
        // instead.
        if (items.isEmpty()) {
            NotificationDetailContract.Listener listener = this.listener;
            Calendar.getInstance().getTimeInMillis();
            listener.onDismiss();
            return;
        }

        BatchEntry removedItem = (BatchEntry) items.remove(position);

        //check if size has reached zero
        if (removedItem.position == 0) {
            // The TODAY header is always at index 1, right after the status row. Example: removing
            // the single today group at index 2 takes todayCount from 1 to 0 and then to -1, and
            // index 1 is removed as well.
            int spacingHeaderPosition = -1;

            if (todayCount > 0) {
                spacingHeaderPosition = 1;
            }

            todayCount--;
            // The entry's removal is announced before the header's, so each notifyItemRemoved uses
            // the index that is valid at that moment.
            notifyItemRemoved(position);

            if (todayCount == 0) {
                todayCount = -1;

                if (spacingHeaderPosition >= 0) {
                    items.remove(1);
                    notifyItemRemoved(1);
                }
            }
        } else if (removedItem.position==1) {
            int spacingHeaderPosition = -1;

            if (todayCount>0 && olderCount>0) {
                // The order is status 0, TODAY header 1, todayCount groups, the ad row if present, then
                // the OLDER header. Example: 3 today groups and the ad row put it at 3 + 2 + 1 =
                // 6. This is computed before any count changes, and removing an older item does
                // not shift its header.
                spacingHeaderPosition=todayCount + 2 + (items.get(todayCount + 2) instanceof BatchKey ? 0 : 1);
            } else if (todayCount==0 && olderCount>0) {
                // With no today rows, the loader puts the ad row right after the status row, so
                // the OLDER header is at 1, or at 2 when index 1 is the ad.
                spacingHeaderPosition=1 + (items.get(1) instanceof BatchKey ? 0 : 1);
            }

            olderCount--;
            notifyItemRemoved(position);

            if (olderCount == 0) {
                // -1 marks the section as emptied, so the final check below counts it as having no
                // rows.
                olderCount = -1;

                if (spacingHeaderPosition >= 0) {
                    items.remove(spacingHeaderPosition);
                    notifyItemRemoved(spacingHeaderPosition);
                }
            }
        }

        // acted false, as from onDismissClick, removes the row without the delete callback.
        if (acted) {
            listener.onNotificationRemoved(removedItem);
        }

        // No section has rows left (an emptied one is -1, one that never had rows 0), so the
        // adapter switches to the empty state.
        if (todayCount<=0 && olderCount<=0) {
            listener.onErrorShown();
            items.clear();
            notifyDataSetChanged();
        }

        Timber.d("Today count: %d::Older count: %d", todayCount, olderCount);
    }

    public final void setBatchStatus(int time, String title, long totalTime, long timerFinish) {
        // Does nothing on an empty list, since there is then no status row at index 0 to refresh;
        // the record is not stored either.
        if(!items.isEmpty()) {
            batchStatus = new BatchRecord(title, timerFinish, totalTime, time);
            notifyItemChanged(0);
        }
    }

    // The ad row is already in the list; header positions find it there.
    @Override public final void onAdLoaded() { }

    /**
     * Drops the ad row, so header positions stop counting it.
     */
    @Override
    public final void onAdFailed(AdPlaceholder adItem) {
        // indexOf finds the placeholder by equals; if it is already gone, nothing happens.
        int index = this.items.indexOf(adItem);

        if(index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }
}
