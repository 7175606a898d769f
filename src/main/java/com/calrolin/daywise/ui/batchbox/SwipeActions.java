package com.calrolin.daywise.ui.batchbox;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;

/**
 * Gives the list two separate swipe handlers. Each draws its own red background and clear icon.
 */
public final class SwipeActions {
    /**
     * Two callbacks are attached to the same list, and each one removes the row through whichever
     * batch adapter is current.
     */
    public static void attachSwipeActions(RecyclerView recyclerView) {
        // Swipe direction 4: red background and icon drawn on the right side
        f.d swipeRightCallback = new f.d(4) {
            Drawable background;
            Drawable icon;
            int iconMargin;
            boolean initiated;

            @Override
            public final void a(RecyclerView.w viewHolder) {
                // Holders whose f is 2, 3 or 4 are ignored, so swiping them removes nothing.
                if (viewHolder.f == 2 || viewHolder.f == 3 || viewHolder.f == 4) {
                    return;
                }

                int position = viewHolder.e();

                // The adapter is looked up when the swipe happens. Any adapter other than the two
                // batch box types makes the swipe a no-op.
                RecyclerView.a_2 adapter = recyclerView.getAdapter();
                if (adapter instanceof BatchBoxAdapter2) {
                    ((BatchBoxAdapter2) adapter).removeItem(position, true);
                } else if (adapter instanceof BatchBoxAdapter) {
                    ((BatchBoxAdapter) adapter).removeNotification(position, true);
                }
            }

            @Override
            public final void a(Canvas c,
                                RecyclerView recyclerView,
                                RecyclerView.w viewHolder,
                                float dX,
                                float dY,
                                int actionState,
                                boolean isCurrentlyActive) {
                View itemView = viewHolder.a;
                int position = viewHolder.e();

                // A holder without an adapter position gets no drawing at all, including the call
                // to super.
                if (position == -1) {
                    return;
                }

                if (viewHolder.f == 2 || viewHolder.f == 3 || viewHolder.f == 4) {
                    return;
                }

                // The drawables and margin are built on the first draw and reused after that. The
                // initiated flag keeps the icon from being loaded on every frame.
                if (!initiated) {
                    background = new ColorDrawable(Color.RED);
                    icon = androidx.core.a.a_2.a(AppController.getAppContext(), R.drawable.ic_clear_24dp);
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    iconMargin = (int) AppController.getAppContext().getResources().getDimension(R.dimen.ic_clear_margin);
                    initiated = true;
                }

                View itemView1 = viewHolder.a;
                int m = itemView1.getBottom() - itemView1.getTop();
                // The left edge is right plus dX. For example, right 1080 and dX -120 give a
                // background from 960 to 1080.
                background.setBounds(itemView.getRight() + ((int) dX),
                        itemView.getTop(), itemView.getRight(),
                        itemView.getBottom());
                background.draw(c);
                int intrinsicWidth = icon.getIntrinsicWidth();
                int intrinsicHeight = icon.getIntrinsicWidth();
                // Centres the icon vertically. A 200px row with a 48px icon puts the icon's top
                // 76px below the row top.
                int iconBottom = (m - intrinsicHeight) / 2;
                int iconTop = itemView.getTop() + iconBottom;
                int iconMargin = this.iconMargin;
                // The icon sits iconMargin inside the right edge of the row.
                int iconLeft = itemView.getRight() - iconMargin - intrinsicWidth;
                int iconRight = itemView.getRight() - iconMargin;
                int iconBottom2 = iconTop + intrinsicHeight;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom2);
                icon.draw(c);
                super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // Swipe direction 8: red background and icon drawn on the left side
        f.d swipeLeftCallback = new f.d(8) {
            Drawable background;
            Drawable icon;
            int iconMargin;
            boolean initiated;

            @Override
            public final void a(RecyclerView.w viewHolder) {
                // Same skip rule as the other callback: holders whose f is 2, 3 or 4 are ignored.
                if (viewHolder.f == 2 || viewHolder.f == 3 || viewHolder.f == 4) {
                    return;
                }

                int position = viewHolder.e();

                RecyclerView.a_2 adapter = recyclerView.getAdapter();
                if (adapter instanceof BatchBoxAdapter2) {
                    ((BatchBoxAdapter2) adapter).removeItem(position, true);
                } else if (adapter instanceof BatchBoxAdapter) {
                    ((BatchBoxAdapter) adapter).removeNotification(position, true);
                }
            }

            @Override
            public final void a(Canvas c,
                                RecyclerView recyclerView,
                                RecyclerView.w viewHolder,
                                float dX,
                                float dY,
                                int actionState,
                                boolean isCurrentlyActive) {
                View itemView = viewHolder.a;
                int position = viewHolder.e();

                if (position == -1) {
                    return;
                }

                if (viewHolder.f == 2 || viewHolder.f == 3 || viewHolder.f == 4) {
                    return;
                }

                if (!initiated) {
                    background = new ColorDrawable(Color.RED);
                    icon = androidx.core.a.a_2.a(AppController.getAppContext(), R.drawable.ic_clear_24dp);
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    iconMargin = (int) 16;
                    initiated = true;
                }

                // The background runs from the left edge to left plus dX. For example, left 0 and
                // dX 120 cover 0 to 120.
                background.setBounds(itemView.getLeft(), itemView.getTop(),
                        itemView.getLeft() + ((int) dX),
                        itemView.getBottom());

                background.draw(c);
                int m = itemView.getBottom() - itemView.getTop();
                int p = icon.getIntrinsicWidth();
                int j = icon.getIntrinsicWidth();
                // Vertical centring uses the same arithmetic as the other callback.
                int q = itemView.getTop() + (m - j) / 2;
                int iconLeft = itemView.getLeft() + iconMargin;
                int iconRight = itemView.getLeft() + iconMargin + p;
                icon.setBounds(iconLeft, q, iconRight, q + j);
                icon.draw(c);

                super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // Each helper wraps one callback, and both are attached to the same list.
        f leftItemTouchHelper = new f(swipeLeftCallback);
        f rightItemTouchHelper = new f(swipeRightCallback);

        rightItemTouchHelper.a(recyclerView);
        leftItemTouchHelper.a(recyclerView);
    }
}
