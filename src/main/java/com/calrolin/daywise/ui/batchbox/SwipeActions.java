/*
 * Adds swipe-to-dismiss to a RecyclerView by attaching two ItemTouchHelpers, one for leftward and
 * one for rightward swipes, each with its own callback. Both callbacks refuse drag moves and block
 * swiping for view types 2, 3 and 4. On a completed swipe, each asks whichever of the two batch
 * adapter types is installed to remove the row at the swiped position. While a row is dragged,
 * each callback paints a red strip over the uncovered space and the ic_clear_24dp icon tinted
 * white at that edge, then lets the library translate the row.
 */
package com.calrolin.daywise.ui.batchbox;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;

public final class SwipeActions {
    /**
     * Call once per RecyclerView; each call attaches two more helpers.
     */
    public static void attachSwipeActions(RecyclerView recyclerView) {
        // Swipe direction 4: red background and icon drawn on the right side
        ItemTouchHelper.SimpleCallback swipeRightCallback = new ItemTouchHelper.SimpleCallback(0, 4) {
            // These four fields are filled on this callback's first draw and reused for every
            // later frame.
            Drawable background;
            Drawable icon;
            int iconMargin;
            boolean initiated;

            @Override
            public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag flags are 0, and false keeps the order unchanged if a move is ever
                // reported.
                return false;
            }

            @Override
            public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Holders of view type 2, 3 or 4 (header, status, ad) cannot be swiped at all.
                if (viewHolder.getItemViewType() == 2 || viewHolder.getItemViewType() == 3 || viewHolder.getItemViewType() == 4) {
                    // Zero swipe directions makes the helper ignore swipes on this holder.
                    return 0;
                }
                // Other types get the direction given to the constructor, 4, which is
                // ItemTouchHelper.LEFT.
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // Position of the row in the adapter when the swipe completes.
                int position = viewHolder.getAdapterPosition();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // BatchBoxAdapter2 is tested first; with any other adapter type nothing is
                // removed.
                if (adapter instanceof BatchBoxAdapter2) {
                    ((BatchBoxAdapter2) adapter).removeItem(position, true);
                } else if (adapter instanceof BatchBoxAdapter) {
                    ((BatchBoxAdapter) adapter).removeNotification(position, true);
                }
            }

            @Override
            public final void onChildDraw(Canvas c,
                                RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder,
                                float dX,
                                float dY,
                                int actionState,
                                boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                int position = viewHolder.getAdapterPosition();

                // -1 is RecyclerView.NO_POSITION, a holder no longer bound to adapter data;
                // returning here also skips super, so the row is not translated in that frame.
                if (position == -1) {
                    return;
                }

                // Returning here also skips super, so these rows are neither painted nor
                // translated.
                if (viewHolder.getItemViewType() == 2 || viewHolder.getItemViewType() == 3 || viewHolder.getItemViewType() == 4) {
                    return;
                }

                // Drawables are built on the first draw that gets past the checks above, using the
                // application context.
                if (!initiated) {
                    background = new ColorDrawable(Color.RED);
                    icon = ContextCompat.getDrawable(AppController.getAppContext(), R.drawable.ic_clear_24dp);
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    // The margin comes from the ic_clear_margin dimension, truncated to whole
                    // pixels.
                    iconMargin = (int) AppController.getAppContext().getResources().getDimension(R.dimen.ic_clear_margin);
                    initiated = true;
                }

                View itemView1 = viewHolder.itemView;
                int m = itemView1.getBottom() - itemView1.getTop();
                // For a leftward swipe dX is negative, so the strip spans from right + dX to the
                // right edge; e.g. right 1080 and dX -300 give 780 to 1080.
                background.setBounds(itemView.getRight() + ((int) dX),
                        itemView.getTop(), itemView.getRight(),
                        itemView.getBottom());
                background.draw(c);
                int intrinsicWidth = icon.getIntrinsicWidth();
                int intrinsicHeight = icon.getIntrinsicWidth();
                // Centres the icon vertically: a row from top 100 to bottom 220 (m = 120) with a
                // 24 px icon gives an offset of 48, so the icon spans 148 to 172.
                int iconBottom = (m - intrinsicHeight) / 2;
                int iconTop = itemView.getTop() + iconBottom;
                int iconMargin = this.iconMargin;
                // The icon sits a fixed margin in from the right edge and does not follow dX; with
                // right 1080, margin 16 and width 24 it spans 1040 to 1064.
                int iconLeft = itemView.getRight() - iconMargin - intrinsicWidth;
                int iconRight = itemView.getRight() - iconMargin;
                int iconBottom2 = iconTop + intrinsicHeight;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom2);
                icon.draw(c);
                // super applies the dX/dY translation to the row itself.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // Swipe direction 8: red background and icon drawn on the left side
        ItemTouchHelper.SimpleCallback swipeLeftCallback = new ItemTouchHelper.SimpleCallback(0, 8) {
            // Built lazily like the other callback's, but kept separately per callback.
            Drawable background;
            Drawable icon;
            int iconMargin;
            boolean initiated;

            @Override
            public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Same skip rule as the other callback: view types 2, 3 and 4 cannot be swiped.
                if (viewHolder.getItemViewType() == 2 || viewHolder.getItemViewType() == 3 || viewHolder.getItemViewType() == 4) {
                    return 0;
                }
                // Other holders get direction 8, ItemTouchHelper.RIGHT.
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                int position = viewHolder.getAdapterPosition();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // Same removal path as the leftward callback.
                if (adapter instanceof BatchBoxAdapter2) {
                    ((BatchBoxAdapter2) adapter).removeItem(position, true);
                } else if (adapter instanceof BatchBoxAdapter) {
                    ((BatchBoxAdapter) adapter).removeNotification(position, true);
                }
            }

            @Override
            public final void onChildDraw(Canvas c,
                                RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder,
                                float dX,
                                float dY,
                                int actionState,
                                boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                int position = viewHolder.getAdapterPosition();

                // Same NO_POSITION and view type checks as the other callback, with the same
                // effect of skipping super.
                if (position == -1) {
                    return;
                }

                if (viewHolder.getItemViewType() == 2 || viewHolder.getItemViewType() == 3 || viewHolder.getItemViewType() == 4) {
                    return;
                }

                if (!initiated) {
                    background = new ColorDrawable(Color.RED);
                    icon = ContextCompat.getDrawable(AppController.getAppContext(), R.drawable.ic_clear_24dp);
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    // The margin here is a fixed 16 pixels.
                    iconMargin = (int) 16;
                    initiated = true;
                }

                // Rightward swipes give positive dX, so the strip grows from the left edge to left
                // + dX; e.g. left 0 and dX 250 give 0 to 250.
                background.setBounds(itemView.getLeft(), itemView.getTop(),
                        itemView.getLeft() + ((int) dX),
                        itemView.getBottom());

                background.draw(c);
                int m = itemView.getBottom() - itemView.getTop();
                int p = icon.getIntrinsicWidth();
                int j = icon.getIntrinsicWidth();
                // Same vertical centring as the other callback, with q as the icon top.
                int q = itemView.getTop() + (m - j) / 2;
                // The icon sits margin pixels in from the left edge; with left 0 and width 24 it
                // spans 16 to 40.
                int iconLeft = itemView.getLeft() + iconMargin;
                int iconRight = itemView.getLeft() + iconMargin + p;
                icon.setBounds(iconLeft, q, iconRight, q + j);
                icon.draw(c);

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // Both helpers sit on one RecyclerView, and each takes only swipes in its own direction,
        // so a row can be swiped either way.
        ItemTouchHelper leftItemTouchHelper = new ItemTouchHelper(swipeLeftCallback);
        ItemTouchHelper rightItemTouchHelper = new ItemTouchHelper(swipeRightCallback);

        rightItemTouchHelper.attachToRecyclerView(recyclerView);
        leftItemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
