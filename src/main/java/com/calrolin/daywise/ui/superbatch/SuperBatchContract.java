/*
 * Defines the two sides of the batch-suggestions screen. The view displays data and routes to
 * other screens, while the presenter receives user and permission events and decides what the view
 * shows. The adapter calls the presenter directly for button taps.
 */
package com.calrolin.daywise.ui.superbatch;

import com.calrolin.daywise.callback.Callback;
import com.calrolin.daywise.repository.recommendation.Recommendation;

import java.util.List;

public interface SuperBatchContract {
    interface View extends Callback<Presenter> {
        void showLoading();
        void hideLoading();
        void showItems(List<Recommendation> items);
        void showEmptyState();
        void showItemCount(int count);
        /**
         * Asks for a single card to be rebound after the presenter has changed that item in place.
         */
        void notifyItemChanged(int position);
        void showContactsList();
        void showAddVipScreen();
        void showEditVipScreen();
        void showPermissionDenied();
        void showPermissionPermanentlyDenied();
    }

    interface Presenter {
        void loadItems();
        void handleItemAction(SuperBatchAdapter.ActionType action, Recommendation recommendation, int position);
        void onRefreshRequested();
        void onItemsUpdated(List<Recommendation> items);
        void onVipButtonClicked();
        void onPermissionGranted();
        void onPermissionDenied();
        void onPermissionPermanentlyDenied();
    }
}
