/*
 * Shows the list of apps on the batched tab and lets the user move one app between the batched and
 * instant categories. onCreateView builds a presenter, an empty adapter and a loading dialog, then
 * asks the presenter to refresh. The presenter answers through showApps, which swaps in the list,
 * attaches the adapter and writes the batched tab title. showRuleChanged opens a bottom sheet with
 * both categories, and a tap on the unchecked one hands the app to the presenter. The count
 * methods rewrite the titles of tabs 0 and 1 on the host activity's tab bar, which the instant
 * tab's fragment also rewrites.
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

public class BatchedFragment extends Fragment implements AppRulesContract.AppRulesView {
  @BindView(R.id.listview_batched_apps)
  RecyclerView batchedAppsListView;

  /**
   * Replaced as a whole by showApps, and the adapter's items field is pointed at the same list
   * each time.
   */
  List<AppInfo> apps;
  AppRulesContract.AppRuleListener presenter;
  AppListAdapter adapter;
  /**
   * The host activity's tab bar, looked up rather than owned by this fragment: tab 0 carries the
   * instant count and tab 1 the batched count.
   */
  public TabLayout tabLayout;
  ProgressDialogHelper loadingDialog;

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the loading dialog in case showApps never ran and so never dismissed it.
    loadingDialog.dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_batched_apps, container, false);
    ButterKnife.bind(this, rootView);

    // Looked up in the activity, not in rootView, so the host activity's content view must already
    // contain a view with id tabs.
    tabLayout = getActivity().findViewById(R.id.tabs);
    presenter = new AppRulesPresenter(this);
    apps = new ArrayList<>();
    // The adapter starts over an empty list and is not attached to the RecyclerView here, so the
    // list stays blank until the first showApps.
    adapter = new AppListAdapter(AppController.getAppContext(), apps,
        presenter);

    loadingDialog = new ProgressDialogHelper(getActivity());
    // Shown before onRefresh so that showApps, which dismisses it, finds it already created.
    loadingDialog.show();

    presenter.onRefresh();

    return rootView;
  }

  @Override
  public final void showApps(List<AppInfo> apps, int loadingCount) {
    Timber.d("In get batched apps");
    // getString and the tab bar need an attached activity, so a result that arrives while the
    // fragment is detached is dropped.
    if (getActivity() != null && isAdded()) {
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      this.apps = apps;
      adapter.items = this.apps;
      adapter.notifyDataSetChanged();
      tabLayout.getTabAt(1)
          .setText(getString(R.string.batched_count, this.apps.size() - loadingCount));
      // Layout manager, animator and adapter are set on every call instead of once in
      // onCreateView, so the list is wired up only once data has arrived.
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
      batchedAppsListView.setLayoutManager(layoutManager);
      batchedAppsListView.setItemAnimator(new DefaultItemAnimator());
      batchedAppsListView.setAdapter(adapter);
      // The host activity rebuilds its options menu only when there is at least one row.
      if (adapter.getItemCount() > 0) {
        getActivity().invalidateOptionsMenu();
      }
    }
  }

  @Override
  public final void countAppAsBatched() {
    // Tab titles read "Label (count)": one app moves from the instant count to the batched count.
    int instantCount = Integer.parseInt(tabLayout.getTabAt(0).getText().toString().split("\\)")[0].split("\\(")[1]) - 1;
    // Parsing example: "Label (4)" split on ")" leaves "Label (4", split on "(" gives "4" at index
    // 1, so the instant count becomes 3. A title without parentheses makes the index or the parse
    // throw.
    tabLayout.getTabAt(0).setText(getString(R.string.instant_count, instantCount));

    // Same parsing on tab 1, but incremented: "Label (7)" becomes 8.
    int batchedCount = Integer.parseInt(tabLayout.getTabAt(1).getText().toString().split("\\)")[0].split("\\(")[1]) + 1;
    tabLayout.getTabAt(1).setText(getString(R.string.batched_count, batchedCount));
  }

  @Override
  public final void countAppAsInstant() {
    // Tab titles read "Label (count)": one app moves from the batched count to the instant count.
    int instantCount = Integer.parseInt(tabLayout.getTabAt(0).getText().toString().split("\\)")[0].split("\\(")[1]) + 1;
    // Reverse of countAppAsBatched: "Label (4)" on tab 0 becomes 5, and tab 1 loses one.
    tabLayout.getTabAt(0).setText(getString(R.string.instant_count, instantCount));

    int batchedCount = Integer.parseInt(tabLayout.getTabAt(1).getText().toString().split("\\)")[0].split("\\(")[1]) - 1;
    tabLayout.getTabAt(1).setText(getString(R.string.batched_count, batchedCount));
  }

  @Override
  public final void accept(AppRulesContract.AppRuleListener event) {
  }

  @Override
  public final void showRuleChanged(int category, AppInfo app) {
    // Returns early when detached, since both the inflater and the bottom sheet need the activity.
    if (getActivity() == null) return;
    // Inflated with no parent, and the bottom sheet becomes its container at setContentView.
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

    // Only category 1 checks the batched row. Every other value, including 0 or an unknown code,
    // checks the instant row.
    if (category == 1) {
      categoryCheckBatched.setVisibility(View.VISIBLE);
      categoryCheckInstant.setVisibility(View.INVISIBLE);
    } else {
      categoryCheckBatched.setVisibility(View.INVISIBLE);
      categoryCheckInstant.setVisibility(View.VISIBLE);
    }

    // Each handler gets the tapped row's own check mark first, and that mark decides whether the
    // tap does anything.
    categoryBatched.setOnClickListener(v -> selectBatched(categoryCheckBatched, categoryCheckInstant, app, bottomSheetDialog, v));
    categoryInstant.setOnClickListener(v -> selectInstant(categoryCheckInstant, categoryCheckBatched, app, bottomSheetDialog, v));

    bottomSheetDialog.show();
  }

  private void selectBatched(ImageView categoryCheckBatched, ImageView categoryCheckInstant, AppInfo app, BottomSheetDialog bottomSheetDialog, View v) {
    // A tap on the row that is already checked does nothing and leaves the sheet open. Otherwise
    // the checks flip, the presenter gets the app, the rows redraw and the sheet closes.
    if (categoryCheckBatched.getVisibility() == View.INVISIBLE) {
      categoryCheckBatched.setVisibility(View.VISIBLE);
      categoryCheckInstant.setVisibility(View.INVISIBLE);
      presenter.onAppToggled(app);
      adapter.notifyDataSetChanged();
      bottomSheetDialog.cancel();
    }
  }

  private void selectInstant(ImageView categoryCheckInstant, ImageView categoryCheckBatched, AppInfo app, BottomSheetDialog bottomSheetDialog, View v) {
    // Mirror of selectBatched for the instant row, with the same rule that tapping the checked row
    // is ignored.
    if (categoryCheckInstant.getVisibility() == View.INVISIBLE) {
      categoryCheckBatched.setVisibility(View.INVISIBLE);
      categoryCheckInstant.setVisibility(View.VISIBLE);
      presenter.onAppToggled(app);
      adapter.notifyDataSetChanged();
      bottomSheetDialog.cancel();
    }
  }
}
