/*
 * Shows the people marked instant in a list, with an empty-state panel and a count on the host
 * activity's first tab, and lets the user move a person to batched. Each onResume shows a progress
 * dialog, builds a new presenter over the group DAO and notification repository and an adapter on
 * an empty list, then asks the presenter to load. The presenter replies through showPeople, which
 * closes the dialog, swaps the list into the adapter and attaches it; the category sheet from
 * showPersonCategoryChanged routes taps to selectBatched or selectInstant, which toggle through
 * the presenter.
 */
package com.calrolin.daywise.ui.peoplesettings;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.SuperBatchItem;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class InstantFragment extends Fragment implements PeopleContract.ViewApi {
    /**
     * Rebuilt in each onResume; showPeople and the sheet handlers use whichever instance was made
     * last.
     */
    PersonAdapter adapter;
    PeopleContract.PresenterApi presenter;
    List<SuperBatchItem> people;
    @BindView(R.id.listview_instant_people)
    RecyclerView instantPeopleListView;
    /**
     * Found in the host activity; tab index 0 carries the instant count.
     */
    public TabLayout tabLayout;
    ProgressDialogHelper progressDialog;

    @BindView(R.id.layout_empty_state)
    RelativeLayout emptyState;
    @BindView(R.id.empty_state_caption)
    DaywiseTextView emptyStateCaption;
    @BindView(R.id.empty_state_text)
    DaywiseTextView emptyStateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_instant_people, container, false);
        ButterKnife.bind(this, v);
        tabLayout = getActivity().findViewById(R.id.tabs);
        // Empty-state title and text are read from remote config under these keys.
        String emptyStateTitle = AppController.getRemoteConfig().a("instantpeople_emptystate_title");
        emptyStateCaption.setText(emptyStateTitle);
        String emptyStateText1 = AppController.getRemoteConfig().a("instantpeople_emptystate_text");
        emptyStateText.setText(emptyStateText1);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no activity nothing is created and the progress dialog is not shown.
        if (getActivity()==null) {
            return;
        }
        // The dialog stays up until a showPeople call closes it.
        progressDialog = new ProgressDialogHelper(getActivity());
        progressDialog.show();
        presenter = new InstantPeoplePresenter(this, AppController.getAppComponent().groupDao(), AppController.getAppComponent().notificationRepository());
        people = new ArrayList<>();
        adapter = new PersonAdapter(AppController.getAppContext(), people, presenter);
        // Requires the adapter made above, since the result lands in showPeople.
        presenter.loadPeople();
    }

    @Override
    public final void accept(PeopleContract.PresenterApi data) {

    }

    @Override
    public final void showPeople(List<SuperBatchItem> people) {
        // Results that arrive after the fragment has left its activity are ignored, dialog
        // dismissal included.
        if (getActivity() != null && isAdded()) {
            // Checked because a later result can find the dialog already closed.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (people.size() == 0) {
                emptyState.setVisibility(View.VISIBLE);
            } else {
                emptyState.setVisibility(View.INVISIBLE);
            }

            // Fragment and adapter both point at the list the presenter handed over.
            this.people = people;
            Timber.d("In set list");
            adapter.people = people;
            adapter.notifyDataSetChanged();

            // For example two people give the tab label "Instant (2)".
            tabLayout.getTabAt(0).setText("Instant (" + people.size() + ")");
            // The list view is reattached with a new layout manager and animator on every call.
            LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
            instantPeopleListView.setLayoutManager(recyclerViewLayoutManager);
            instantPeopleListView.setItemAnimator(new DefaultItemAnimator());
            instantPeopleListView.setAdapter(adapter);
            // Menu redrawn only when the list is not empty.
            if (adapter.getItemCount() > 0)
                getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void showPersonCategoryChanged(final int category, final SuperBatchItem person) {
        if (getActivity() == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_person_settings, null);
        ImageView source = view.findViewById(R.id.imageView_appIcon);
        ImageView person_icon  = view.findViewById(R.id.imageView_personIcon);
        DaywiseTextView person_name = view.findViewById(R.id.textView_personName);

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());

        mBottomSheetDialog.setContentView(view);

        person_name.setText(person.title);

        // "all_apps" hides the app icon; any other actionText is passed to DeviceUtils.getAppIcon.
        if (person.actionText.equals("all_apps")) {
            source.setVisibility(View.INVISIBLE);
        } else {
            source.setImageDrawable(DeviceUtils.getAppIcon(person.actionText, AppController.getAppContext()));
            source.setVisibility(View.VISIBLE);
        }

        // The cast requires person.icon to be a BitmapDrawable; the bitmap is shown clipped to a
        // circle.
        RoundedBitmapDrawable dc = RoundedBitmapDrawableFactory.create(AppController.getAppContext().getResources(), ((BitmapDrawable)person.icon).getBitmap());
        dc.setCircular(true);
        person_icon.setImageDrawable(dc);

        // The two rows share child ids, so lookups are scoped to each row.
        View batchedLayout = view.findViewById(R.id.layout_personSetting_batched);
        View instantLayout = view.findViewById(R.id.layout_personSetting_instant);

        DaywiseTextView batchedCategory = batchedLayout.findViewById(R.id.textView_categoryName);
        DaywiseTextView instantCategory = instantLayout.findViewById(R.id.textView_categoryName);
        batchedCategory.setText("Batched");
        instantCategory.setText("Instant");

        ImageView batchedIcon = batchedLayout.findViewById(R.id.imageView_categoryIcon);
        ImageView instantIcon = instantLayout.findViewById(R.id.imageView_categoryIcon);
        batchedIcon.setImageResource(R.drawable.batched_icon);
        instantIcon.setImageResource(R.drawable.instant_icon);

        DaywiseTextView batchedCategoryDesc = batchedLayout.findViewById(R.id.textView_categoryDesc);
        DaywiseTextView instantCategoryDesc = instantLayout.findViewById(R.id.textView_categoryDesc);
        batchedCategoryDesc.setText("You'll see these notifications later in a batch");
        instantCategoryDesc.setText("You'll see these notifications immediately");

        final ImageView batched_check = batchedLayout.findViewById(R.id.imageView_categoryCheck);
        final ImageView instant_check = instantLayout.findViewById(R.id.imageView_categoryCheck);

        if (category == 1) {
            batched_check.setVisibility(View.VISIBLE);
            instant_check.setVisibility(View.INVISIBLE);
        } else {
            batched_check.setVisibility(View.INVISIBLE);
            instant_check.setVisibility(View.VISIBLE);
        }

        // Lambdas capture both check marks, the person and the dialog for the handlers below.
        batchedLayout.setOnClickListener(v -> selectBatched(batched_check, instant_check, person, mBottomSheetDialog, v));
        instantLayout.setOnClickListener(v -> selectInstant(instant_check, batched_check, person, mBottomSheetDialog, v));

        mBottomSheetDialog.show();

    }

    private void selectBatched(ImageView batched_check, ImageView instant_check, SuperBatchItem person, BottomSheetDialog mBottomSheetDialog, View v) {
        // Runs only when Batched is not the current choice; otherwise the tap is ignored and the
        // sheet stays open.
        if (batched_check.getVisibility() == View.INVISIBLE) {
            batched_check.setVisibility(View.VISIBLE);
            instant_check.setVisibility(View.INVISIBLE);
            // Toggling matches the request because the guard means the person was shown as
            // instant.
            presenter.togglePersonCategory(person);
            adapter.notifyDataSetChanged();
            mBottomSheetDialog.cancel();
        }
    }

    private void selectInstant(ImageView instant_check, ImageView batched_check, SuperBatchItem person, BottomSheetDialog mBottomSheetDialog, View v) {
        // Mirror of selectBatched: only an unchecked Instant row changes anything.
        if (instant_check.getVisibility() == View.INVISIBLE) {
            batched_check.setVisibility(View.INVISIBLE);
            instant_check.setVisibility(View.VISIBLE);

            presenter.togglePersonCategory(person);
            adapter.notifyDataSetChanged();
            mBottomSheetDialog.cancel();
        }
    }

}
