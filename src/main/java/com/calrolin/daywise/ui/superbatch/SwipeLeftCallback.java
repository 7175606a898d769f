/*
 * Swipe-to-dismiss handler for one RecyclerView that accepts only left swipes and no drags.
 * onSwiped hands the row to SwipeDeleteHelper.dismissItem. onChildDraw paints a red strip behind
 * the row, growing from the right edge as it slides, with a white clear icon fixed near that edge.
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

public final class SwipeLeftCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Set once the background, icon and margin have been created, so later frames reuse them.
     */
    boolean initialized;
    final RecyclerView recyclerView;
    Drawable background;
    Drawable deleteIcon;

    int iconMargin;

    public SwipeLeftCallback(RecyclerView recyclerView) {
        // swipe direction: left
        super(0, 4);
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
        // A holder with no adapter position, such as a row already removed, gets no background and
        // no translation for that frame, since super.onChildDraw is skipped too.
        if (position == -1) {
            return;
        }

        if (!initialized) {

            background = new ColorDrawable(Color.RED);
            deleteIcon = ContextCompat.getDrawable(AppController.getAppContext(), R.drawable.ic_clear_24dp);
            // The icon is tinted white so it shows against the red background.
            deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            iconMargin = (int) AppController.getAppContext().getResources().getDimension(R.dimen.ic_clear_margin);

            initialized = true;
        }

        // dX is negative for a left swipe. Example: right edge 1080 and dX -300 give a red strip
        // from 780 to 1080.
        int backgroundLeft = itemView.getRight() + (int) dX;
        int backgroundRight = itemView.getRight();
        int backgroundTop = itemView.getTop();
        int backgroundBottom = itemView.getBottom();
        background.setBounds(backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
        background.draw(c);

        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = deleteIcon.getIntrinsicWidth();
        int intrinsicHeight = deleteIcon.getIntrinsicWidth();

        // The icon sits a fixed margin in from the right edge and does not follow the finger.
        // Example: right 1080, margin 48 and width 72 give 960 to 1032.
        int deleteIconLeft = itemView.getRight() - iconMargin - intrinsicWidth;
        int deleteIconRight = itemView.getRight() - iconMargin;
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
