/*
 * Base fragment whose host activity must implement OnToolbarUpdatedListener; the host is kept as
 * listener from attach until detach so subclasses can report the toolbar shown or hidden.
 */
package com.calrolin.daywise.ui.onboarding;

import android.content.Context;

import com.calrolin.daywise.ui.BaseFragment;

public class ToolbarFragment extends BaseFragment {
    protected OnToolbarUpdatedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (OnToolbarUpdatedListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the host's text so the failing activity is named.
            throw new ClassCastException(context.toString() + " must implement OnToolbarUpdatedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnToolbarUpdatedListener  {
        void onToolbarShown();
        void onToolbarHidden();
    }
}
