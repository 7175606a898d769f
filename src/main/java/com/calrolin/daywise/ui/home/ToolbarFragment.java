/*
 * Base fragment whose host must implement OnToolbarUpdatedListener. It holds the host as listener
 * from attach to detach, so subclasses can report title, hour range and selection changes.
 */
package com.calrolin.daywise.ui.home;

import android.content.Context;

import com.calrolin.daywise.ui.BaseFragment;

public class ToolbarFragment extends BaseFragment {
    protected ToolbarFragment.OnToolbarUpdatedListener listener;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ToolbarFragment.OnToolbarUpdatedListener) context;

        } catch (ClassCastException e) {
            // A host without the interface fails at attach, with a message naming the host.
            throw new ClassCastException(context.toString() + " must implement OnToolbarUpdatedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnToolbarUpdatedListener {
        void onTitleChanged(String title);
        void onStartChanged(int hour);
        void onEndChanged(int hour);
        void onSelectionChanged(int position);
    }
}
