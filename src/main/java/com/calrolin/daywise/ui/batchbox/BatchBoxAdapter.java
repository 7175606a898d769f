/*
 * Shows a list that mixes notification rows with ad slots in a RecyclerView. Items that are
 * AdPlaceholder get view type 4, and everything else gets view type 0. Tap, feedback and
 * long-press listeners are attached once per holder in onCreateViewHolder, and each looks up the
 * row's current position when the event fires. Removals go through removeNotification, which edits
 * the backing list, notifies the RecyclerView and tells the presenter whether any rows remain. The
 * ad callbacks set hasFooter, which countNotifications uses to leave a loaded ad out of that
 * count.
 */
package com.calrolin.daywise.ui.batchbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;

import java.util.ArrayList;

import timber.log.Timber;

public final class BatchBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdLoaders.AdLoadCallback {
    final BatchBoxContract.Presenter presenter;
    /**
     * Backing list for the rows. Its indexes are the adapter positions used by every click handler
     * and by removeNotification.
     */
    ArrayList<Object> items;
    /**
     * Set true by onAdLoaded and false by onAdFailed. countNotifications subtracts one while it is
     * true.
     */
    private boolean hasFooter = false;
    /**
     * Read once from remote config, so every ad holder this adapter creates and binds uses the
     * same ad kind.
     */
    private boolean nativeAdsEnabled;

    BatchBoxAdapter(ArrayList<Object> items, BatchBoxContract.Presenter presenter) {
        this.items = items;
        this.presenter = presenter;
        nativeAdsEnabled = AppController.getRemoteConfig().getBoolean("show_native_ads");
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Type 4 matches the value getItemViewType returns for AdPlaceholder items.
        if (viewType == 4) {
            View view;
            // The holder class chosen here must match the cast in onBindViewHolder. Both branches
            // test the same fixed flag, so they agree.
            if(nativeAdsEnabled) {
                view = inflater.inflate(R.layout.item_native_ad, parent, false);
                return new AdLoaders.NativeAdHolder(view);
            } else {
                view = inflater.inflate(R.layout.item_banner_ad, parent, false);
                return new AdLoaders.BannerAdHolder(view);
            }
        } else {
            View view = inflater.inflate(R.layout.item_notification, parent, false);
            final NotificationViewBinder.NotificationViewHolder holder = new NotificationViewBinder.NotificationViewHolder(view);
            // Holders are recycled, so the handlers read the position at click time rather than
            // capturing it here.
            holder.layout.setOnClickListener(v -> this.onItemClick(holder, v));
            holder.feedbackButton.setOnClickListener(v -> this.onFeedbackClick(holder, v));
            holder.layout.setOnLongClickListener(v -> this.onItemLongClick(holder, v));

            return holder;
        }
    }

    private void onItemClick(NotificationViewBinder.NotificationViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            NotificationDaywise notification = (NotificationDaywise) items.get(pos);
            presenter.onNotificationOpened(notification);
            // Opening a row also removes it, but passes false so that presenter.onDelete is not
            // called.
            removeNotification(pos, false);
        }
    }

    private void onFeedbackClick(NotificationViewBinder.NotificationViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            Timber.d("feedback option tapped: %d", pos);
            NotificationDaywise notification = (NotificationDaywise) items.get(pos);
            presenter.onFeedbackRequested(pos, notification);
        }
    }

    private boolean onItemLongClick(NotificationViewBinder.NotificationViewHolder holder, View v) {
        // Only texts longer than two lines can be expanded
        if (holder.dummyExpandedText.getLineCount() <= 2 || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return false;
        } else {
            int pos = holder.getAdapterPosition();
            NotificationDaywise notification = (NotificationDaywise) items.get(pos);
            notification = NotificationViewBinder.toggleExpanded(holder, notification);
            // The toggled notification is stored back, and notifyItemChanged rebinds the row.
            items.set(pos, notification);
            notifyItemChanged(pos);
            return true;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                NotificationViewBinder.bindNotification((NotificationViewBinder.NotificationViewHolder) holder, (NotificationDaywise) items.get(position));
                break;
            case 4:
                if(nativeAdsEnabled) {
                    // Passes this adapter as the callback, so onAdLoaded or onAdFailed later
                    // updates hasFooter.
                    AdLoaders.loadNativeAd((AdLoaders.NativeAdHolder) holder, (AdPlaceholder) items.get(position), this);
                } else {
                    AdLoaders.loadBannerAd((AdLoaders.BannerAdHolder) holder, (AdPlaceholder) items.get(position), this);
                }
                break;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = items.get(position);
        int viewType;
        if (item instanceof NotificationDaywise) {
            viewType = 0;
        } else if (item instanceof AdPlaceholder) {
            viewType = 4;
        } else {
            viewType = 0;
        }

        return viewType;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Only a true isDeleteClick on a NotificationDaywise reaches presenter.onDelete. Removing an
     * ad placeholder just drops the row.
     */
    public final void removeNotification(int position, boolean isDeleteClick) {
        if (!items.isEmpty()) {
            Object item = items.remove(position);
            if (item instanceof NotificationDaywise && isDeleteClick) {
                presenter.onDelete((NotificationDaywise) item);
            }

            notifyItemRemoved(position);

            // For example, removing N1 from [N1, Ad] while no ad has loaded leaves size 1, so
            // onListChanged is called.
            int size = countNotifications();
            if (size == 0) {
                presenter.onListEmpty();
            } else {
                presenter.onListChanged();
            }
        }
    }

    // Number of rows, not counting a loaded ad
    final int countNotifications() {
        // For example, [N1, Ad, N2] with a loaded ad gives 3 - 1 = 2. The result is clamped so it
        // never drops below 0.
        int size = items.size() - (hasFooter ? 1 : 0);
        if (size < 0) {
            size = 0;
        }

        return size;
    }

    @Override
    public final void onAdLoaded() {
        hasFooter = true;
    }

    @Override
    public final void onAdFailed(AdPlaceholder placeholder) {
        hasFooter = false;

        // indexOf returns -1 when the placeholder is no longer in the list, and then nothing is
        // removed.
        int adPosition = items.indexOf(placeholder);
        if (adPosition != -1) {
            removeNotification(adPosition, false);
        }
    }
}
