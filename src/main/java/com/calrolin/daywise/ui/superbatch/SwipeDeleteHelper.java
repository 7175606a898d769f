/*
 * Removes a swiped recommendation from a SuperBatchAdapter and notifies the adapter's listener;
 * both swipe callbacks call dismissItem from onSwiped.
 */
package com.calrolin.daywise.ui.superbatch;

import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.daywise.repository.recommendation.Recommendation;

public final class SwipeDeleteHelper {
    public static void dismissItem(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        int position = viewHolder.getAdapterPosition();
        // The list's adapter must be a SuperBatchAdapter, or the cast throws.
        SuperBatchAdapter adapter = (SuperBatchAdapter) recyclerView.getAdapter();
        // The recommendation's type must not be null, or the equals check below throws.
        Recommendation recommendation = adapter.items.get(position);

        // permission items are removed without being reported
        if (!recommendation.type.equals("Permission")) {
            adapter.listener.handleItemAction(SuperBatchAdapter.ActionType.VIP, recommendation, position);
        }

        // The action is reported first, with the position the item had before removal;
        // onItemsUpdated then receives the shortened list.
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.listener.onItemsUpdated(adapter.items);

        // onRefreshRequested fires only when this dismissal removed the last item.
        if (adapter.items.size() == 0) {
            adapter.listener.onRefreshRequested();
        }
    }
}
