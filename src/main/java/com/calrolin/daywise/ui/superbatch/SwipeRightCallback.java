/*
 * Swipe-to-dismiss handler for one RecyclerView that accepts only right swipes and no drags.
 * onSwiped hands the row to SwipeDeleteHelper.dismissItem. onChildDraw paints a red strip behind
 * the row, growing from the left edge as it slides, with a white clear icon fixed near that edge.
 * The drawables and margin are created on the first draw and then reused.
 */
package com.calrolin.daywise.ui.superbatch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;

public final class SwipeRightCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Set once the background, icon and margin have been created, so later frames reuse them.
     */
    boolean initialized;
    final RecyclerView recyclerView;
    Drawable background;
    Drawable deleteIcon;

    int iconMargin;

    public SwipeRightCallback(RecyclerView recyclerView) {
        // swipe direction: right
        super(0, 8);
        // onSwiped dismisses rows from this stored list, not from the list passed to each
        // callback.
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // No drag direction is enabled, so moves are always refused.
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        SwipeDeleteHelper.dismissItem(viewHolder, recyclerView);
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;

        int position = viewHolder.getAdapterPosition();
        // A holder with no adapter position gets no background and no translation for that frame,
        // since super.onChildDraw is skipped too.
        if (position == -1) {
            return;
        }

        if (!initialized) {

            background = new ColorDrawable(Color.RED);
            deleteIcon = ContextCompat.getDrawable(AppController.getAppContext(), R.drawable.ic_clear_24dp);
            deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            // A fixed 16 pixels, with no dimension resource or density scaling applied.
            iconMargin = 16;

            initialized = true;
        }

        int backgroundLeft = itemView.getLeft();
        // dX is positive for a right swipe. Example: left edge 0 and dX 300 give a red strip from
        // 0 to 300.
        int backgroundRight = itemView.getLeft() + (int) dX;
        int backgroundTop = itemView.getTop();
        int backgroundBottom = itemView.getBottom();
        background.setBounds(backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
        background.draw(c);

        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = deleteIcon.getIntrinsicWidth();
        int intrinsicHeight = deleteIcon.getIntrinsicWidth();

        // The icon stays at the left edge plus the margin whatever dX is. Example: width 72 gives
        // 16 to 88.
        int deleteIconLeft = itemView.getLeft() + iconMargin;
        int deleteIconRight = itemView.getLeft() + iconMargin + intrinsicWidth;
        // Centres the icon vertically. Example: a 200-pixel row with a 72-pixel icon puts its top
        // 64 pixels below the row's top.
        int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int deleteIconBottom = deleteIconTop + intrinsicHeight;
        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        deleteIcon.draw(c);

        // Called last, so the row is translated by dX over the background painted above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
