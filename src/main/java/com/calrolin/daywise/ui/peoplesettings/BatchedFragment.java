/*
 * Shows the people marked batched in a list, with an empty-state panel and a count on the host
 * activity's second tab, and lets the user move a person to instant. Each onResume builds a new
 * presenter over the group DAO and an adapter on an empty list, then asks the presenter to load;
 * the presenter answers through showPeople, which swaps the list into the adapter and attaches it.
 * A category change goes through showPersonCategoryChanged, whose bottom sheet calls selectBatched
 * or selectInstant, and these toggle the category through the presenter.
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

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BatchedFragment extends Fragment implements PeopleSettingsContract.PeopleViewApi {
    /**
     * Created in onResume, so showPeople and the sheet handlers rely on onResume having run first.
     */
    PeopleSettingsAdapter adapter;
    PeopleSettingsContract.PeoplePresenterApi presenter;
    List<SuperBatchItem> people;
    @BindView(R.id.listview_batched_people)
    RecyclerView batchedPeopleListView;
    /**
     * Taken from the host activity rather than this layout; tab index 1 shows the batched count.
     */
    public TabLayout tabLayout;

    @BindView(R.id.layout_empty_state)
    RelativeLayout emptyState;
    @BindView(R.id.empty_state_caption)
    DaywiseTextView emptyStateCaption;
    @BindView(R.id.empty_state_text)
    DaywiseTextView emptyStateText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_batched_people, container, false);
        ButterKnife.bind(this, v);
        // Without an activity the tab layout stays null and the empty-state texts stay as in the
        // layout; the texts come from remote config under these keys.
        if (getActivity() != null) {
            tabLayout = getActivity().findViewById(R.id.tabs);
            String emptyStateTitle = AppController.getRemoteConfig().a("batchedpeople_emptystate_title");
            emptyStateCaption.setText(emptyStateTitle);
            String emptyStateText1 = AppController.getRemoteConfig().a("batchedpeople_emptystate_text");
            emptyStateText.setText(emptyStateText1);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh presenter and adapter on each resume; the adapter's empty list is replaced once
        // showPeople runs.
        presenter = new BatchedPeoplePresenter(this, AppController.getAppComponent().groupDao());
        people = new ArrayList<>();
        adapter = new PeopleSettingsAdapter(people, presenter);
        // Results arrive through showPeople, which needs the adapter made just above.
        presenter.loadPeople();
    }

    @Override
    public final void accept(PeopleSettingsContract.PeoplePresenterApi data) {

    }

    @Override
    public final void showPeople(List<SuperBatchItem> people) {
        // The load may finish after the fragment has left its activity; then the result is
        // dropped.
        if (getActivity() != null && isAdded()) {

            if (people.size() == 0) {
                emptyState.setVisibility(View.VISIBLE);
            } else {
                emptyState.setVisibility(View.INVISIBLE);
            }

            Timber.d("in populate on batched list");
            // Fragment and adapter now share the list object the presenter handed over.
            this.people = people;
            adapter.people = people;
            adapter.notifyDataSetChanged();
            // With three people the tab reads "Batched (3)".
            tabLayout.getTabAt(1).setText("Batched (" + people.size() + ")");

            // Layout manager, animator and adapter are set again on every call, so each result
            // rebuilds the list view.
            LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
            batchedPeopleListView.setLayoutManager(recyclerViewLayoutManager);
            batchedPeopleListView.setItemAnimator(new DefaultItemAnimator());
            batchedPeopleListView.setAdapter(adapter);
            // The options menu is redrawn only when there is at least one row.
            if (adapter.getItemCount() > 0)
                getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void showPersonCategoryChanged(final int category, final SuperBatchItem person) {

        if (getActivity() == null) {
            return;
        }


        // Inflated with no parent; setContentView then makes it the dialog's content.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_person_settings, null);
        ImageView source = view.findViewById(R.id.imageView_appIcon);
        ImageView person_icon  = view.findViewById(R.id.imageView_personIcon);
        DaywiseTextView person_name = view.findViewById(R.id.textView_personName);

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());

        mBottomSheetDialog.setContentView(view);

        person_name.setText(person.title);

        // For "all_apps" the app icon is hidden; otherwise actionText is handed to
        // DeviceUtils.getAppIcon.
        if (person.actionText.equals("all_apps")) {
            source.setVisibility(View.INVISIBLE);
        } else {
            source.setImageDrawable(DeviceUtils.getAppIcon(person.actionText, AppController.getAppContext()));
            source.setVisibility(View.VISIBLE);
        }


        // person.icon must be a BitmapDrawable for this cast; its bitmap is then drawn as a
        // circle.
        RoundedBitmapDrawable dc = RoundedBitmapDrawableFactory.create(AppController.getAppContext().getResources(), ((BitmapDrawable) person.icon).getBitmap());
        dc.setCircular(true);
        person_icon.setImageDrawable(dc);


        // Both rows use the same child ids, so each child is looked up inside its own row.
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

        // Each row's listener carries both check marks, the person and the dialog, so the handler
        // can update and close the sheet.
        batchedLayout.setOnClickListener(v -> selectBatched(batched_check, instant_check, person, mBottomSheetDialog, v));
        instantLayout.setOnClickListener(v -> selectInstant(instant_check, batched_check, person, mBottomSheetDialog, v));

        mBottomSheetDialog.show();

    }

    private void selectBatched(ImageView batched_check, ImageView instant_check, SuperBatchItem person, BottomSheetDialog mBottomSheetDialog, View v) {
        // Acts only when Batched was not already checked; tapping the current choice leaves the
        // sheet open and the category unchanged.
        if (batched_check.getVisibility() == View.INVISIBLE) {
            batched_check.setVisibility(View.VISIBLE);
            instant_check.setVisibility(View.INVISIBLE);

            // A toggle is enough here because the guard means the sheet was showing the other
            // category.
            presenter.togglePersonCategory(person);
            adapter.notifyDataSetChanged();
            mBottomSheetDialog.cancel();
        }
    }

    private void selectInstant(ImageView instant_check, ImageView batched_check, SuperBatchItem person, BottomSheetDialog mBottomSheetDialog, View v) {
        // Same as selectBatched with the roles swapped: only an unchecked Instant row triggers the
        // toggle.
        if (instant_check.getVisibility() == View.INVISIBLE) {
            batched_check.setVisibility(View.INVISIBLE);
            instant_check.setVisibility(View.VISIBLE);
            presenter.togglePersonCategory(person);
            adapter.notifyDataSetChanged();
            mBottomSheetDialog.cancel();
        }
    }

}
