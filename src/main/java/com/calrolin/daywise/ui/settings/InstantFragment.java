/*
 * Shows the list of apps on the instant tab and lets the user move one app between the instant and
 * batched categories. onCreateView creates the presenter and an adapter over an empty list, finds
 * the host activity's tab bar and shows a loading dialog before asking the presenter to refresh.
 * The presenter answers through showApps, which installs the list, attaches the adapter and writes
 * the instant tab title. showRuleChanged opens a bottom sheet with both categories. The count
 * methods shift one app between the titles of tab 0 and tab 1, the same titles the batched tab's
 * fragment edits.
 */
package com.calrolin.daywise.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.calrolin.daywise.ui.AppInfo;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class InstantFragment extends Fragment implements AppToggleContract.AppToggleView {
    @BindView(R.id.listview_instant_apps)
    RecyclerView instantAppsRecyclerView;

    /**
     * Replaced as a whole on each showApps call, and the adapter's items field is set to the same
     * list.
     */
    private List<AppInfo> apps;
    private AppToggleContract.AppToggleListener presenter;
    private AppToggleAdapter adapter;
    /**
     * Shared with the batched tab: tab 0 holds the instant count and tab 1 the batched count, both
     * parsed back out of the title text.
     */
    private TabLayout tabLayout;
    /**
     * Created and shown in onCreateView, dismissed by the first showApps or, failing that, in
     * onDestroy.
     */
    private ProgressDialogHelper loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_instant_apps, container, false);
        ButterKnife.bind(this, rootView);

        presenter = new AppListPresenterImpl(this);
        apps = new ArrayList<>();
        // Not attached to the RecyclerView yet, so nothing is listed until showApps runs.
        adapter = new AppToggleAdapter(AppController.getAppContext(), apps,
                presenter);
        // Taken from the activity, so the activity's layout must already contain a view with id
        // tabs when this fragment builds its view.
        tabLayout = getActivity().findViewById(R.id.tabs);

        loadingDialog = new ProgressDialogHelper(getActivity());
        // Shown before onRefresh, so a reply that arrives at once can still dismiss it.
        loadingDialog.show();

        // The presenter's reply arrives through showApps, which this fragment implements.
        presenter.onRefresh();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
    }

    @Override
    public final void showApps(List<AppInfo> apps, int loadingCount) {
        Timber.d("In populate instant apps:%d", apps.size());
        // getString and getActivity are needed below, so a result that arrives after the fragment
        // is detached is ignored.
        if (getActivity() != null && isAdded()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            this.apps = apps;
            Timber.d("In set list");
            adapter.items = this.apps;
            adapter.notifyDataSetChanged();

            tabLayout.getTabAt(0)
                    .setText(getString(R.string.instant_count, this.apps.size() - loadingCount));

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            instantAppsRecyclerView.setLayoutManager(layoutManager);
            instantAppsRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The adapter and layout manager are set on every showApps call, not in onCreateView.
            instantAppsRecyclerView.setAdapter(adapter);

            if (adapter.getItemCount() > 0) {
                // The options menu is rebuilt only when the list has at least one row.
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public final void countAppAsInstant() {
        // Tab titles read "Label (count)": one app moves from the batched count to the instant count.
        int instantCount = Integer.parseInt(tabLayout.getTabAt(0).getText().toString()
                .split("\\)")[0].split("\\(")[1]) + 1;
        // Parsing example: "Label (4)" split on ")" leaves "Label (4", split on "(" gives "4" at
        // index 1, so tab 0 becomes 5. A title without parentheses makes the index or the parse
        // throw.
        tabLayout.getTabAt(0).setText(getString(R.string.instant_count, instantCount));

        int batchedCount = Integer.parseInt(tabLayout.getTabAt(1).getText().toString()
                .split("\\)")[0].split("\\(")[1]) - 1;
        // Same parsing for tab 1, minus one: "Label (7)" becomes 6.
        tabLayout.getTabAt(1).setText(getString(R.string.batched_count, batchedCount));
    }

    @Override
    public final void countAppAsBatched() {
        // Tab titles read "Label (count)": one app moves from the instant count to the batched count.
        int instantCount = Integer.parseInt(tabLayout.getTabAt(0).getText().toString()
                .split("\\)")[0].split("\\(")[1]) - 1;
        // Opposite of countAppAsInstant: "Label (4)" on tab 0 becomes 3, and tab 1 below gains
        // one.
        tabLayout.getTabAt(0).setText(getString(R.string.instant_count, instantCount));

        int batchedCount = Integer.parseInt(tabLayout.getTabAt(1).getText().toString()
                .split("\\)")[0].split("\\(")[1]) + 1;
        tabLayout.getTabAt(1).setText(getString(R.string.batched_count, batchedCount));
    }


    @Override
    public final void showRuleChanged(int category, AppInfo app) {
        // Returns before inflating, since both the inflater and the bottom sheet need the
        // activity.
        if (getActivity() == null) {
            return;
        }
        // Inflated without a parent, and setContentView on the bottom sheet places it.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_app_settings, null);
        ImageView appIcon = view.findViewById(R.id.imageView_appIcon);
        DaywiseTextView appName = view.findViewById(R.id.textView_appName);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(view);
        appName.setText(app.label);
        // The icon is chosen from the app's category field through DeviceUtils.
        appIcon.setImageDrawable(DeviceUtils.getAppIcon(app.category, AppController.getAppContext()));

        View categoryBatched = view.findViewById(R.id.layout_appSetting_batched);
        View categoryInstant = view.findViewById(R.id.layout_appSetting_instant);

        DaywiseTextView categoryNameBatched = categoryBatched.findViewById(R.id.textView_categoryName);
        DaywiseTextView categoryNameInstant = categoryInstant.findViewById(R.id.textView_categoryName);
        categoryNameBatched.setText(R.string.batched);
        categoryNameInstant.setText(R.string.instant);

        ImageView categoryIconBatched = categoryBatched.findViewById(R.id.imageView_categoryIcon);
        ImageView categoryIconInstant = categoryInstant.findViewById(R.id.imageView_categoryIcon);
        categoryIconBatched.setImageResource(R.drawable.batched_icon);
        categoryIconInstant.setImageResource(R.drawable.instant_icon);

        DaywiseTextView categoryDescBatched = categoryBatched.findViewById(R.id.textView_categoryDesc);
        DaywiseTextView categoryDescInstant = categoryInstant.findViewById(R.id.textView_categoryDesc);
        categoryDescBatched.setText(R.string.batched_category_description);
        categoryDescInstant.setText(R.string.instant_category_description);

        ImageView categoryCheckBatched = categoryBatched.findViewById(R.id.imageView_categoryCheck);
        ImageView categoryCheckInstant = categoryInstant.findViewById(R.id.imageView_categoryCheck);

        // Only category 1 checks the batched row. Any other value checks the instant row.
        if (category == 1) {
            categoryCheckBatched.setVisibility(View.VISIBLE);
            categoryCheckInstant.setVisibility(View.INVISIBLE);
        } else {
            categoryCheckBatched.setVisibility(View.INVISIBLE);
            categoryCheckInstant.setVisibility(View.VISIBLE);
        }

        // Each handler gets the tapped row's own check mark first, and that mark decides whether
        // the tap does anything.
        categoryBatched.setOnClickListener(v -> selectBatched(categoryCheckBatched, categoryCheckInstant, app, bottomSheetDialog, v));
        categoryInstant.setOnClickListener(v -> selectInstant(categoryCheckInstant, categoryCheckBatched, app, bottomSheetDialog, v));

        bottomSheetDialog.show();
    }

    private void selectBatched(ImageView categoryCheckBatched, ImageView categoryCheckInstant, AppInfo app, BottomSheetDialog bottomSheetDialog, View v) {
        // Tapping the batched row while it is already checked does nothing and keeps the sheet
        // open. Otherwise the checks flip, the presenter receives the app, the list redraws and
        // the sheet closes.
        if (categoryCheckBatched.getVisibility() == View.INVISIBLE) {
            categoryCheckBatched.setVisibility(View.VISIBLE);
            categoryCheckInstant.setVisibility(View.INVISIBLE);
            presenter.onAppToggled(app);
            adapter.notifyDataSetChanged();
            bottomSheetDialog.cancel();
        }
    }

    private void selectInstant(ImageView categoryCheckInstant, ImageView categoryCheckBatched, AppInfo app, BottomSheetDialog bottomSheetDialog, View v) {
        // Mirror of selectBatched for the instant row, with the same rule that tapping the checked
        // row is ignored.
        if (categoryCheckInstant.getVisibility() == View.INVISIBLE) {
            categoryCheckBatched.setVisibility(View.INVISIBLE);
            categoryCheckInstant.setVisibility(View.VISIBLE);
            presenter.onAppToggled(app);
            adapter.notifyDataSetChanged();
            bottomSheetDialog.cancel();
        }
    }

    @Override
    public final void accept(AppToggleContract.AppToggleListener event) {
    }

}
