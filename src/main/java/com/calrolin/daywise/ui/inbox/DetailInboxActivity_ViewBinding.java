/*
 * Looks up the activity's three bound views by id in the source view, checks that each has the
 * expected type, and assigns them to the activity's public fields. A missing view or a type
 * mismatch fails at bind time. unbind leaves every field set.
 */
package com.calrolin.daywise.ui.inbox;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class DetailInboxActivity_ViewBinding implements Unbinder {
    public DetailInboxActivity_ViewBinding(DetailInboxActivity target, View source) {
        target.detailRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_detail, "field 'detailRecyclerView'", RecyclerView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.textView_appName, "field 'appName'", DaywiseTextView.class);
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.imageView_appIcon, "field 'appIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
