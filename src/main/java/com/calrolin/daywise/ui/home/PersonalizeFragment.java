/*
 * Shows the assistant's list of recommendations, attaches two swipe callbacks to its rows, and
 * drives the contacts-permission flow for marking VIPs. Each resume builds a fresh presenter and
 * adapter and asks for a load. The presenter then answers through the view methods here:
 * showLoading and hideLoading, showItems or showEmptyState, and the screen and snackbar methods.
 * showItems updates the list, the action bar title and the bottom navigation dot, logs load
 * analytics and may schedule the assistant tutorial. The permission request uses code 100, which
 * onRequestPermissionsResult turns back into presenter calls.
 */
package com.calrolin.daywise.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.ui.superbatch.SuperBatchAdapter;
import com.calrolin.daywise.ui.superbatch.SuperBatchContract;
import com.calrolin.daywise.ui.superbatch.SuperBatchPresenter;
import com.calrolin.daywise.ui.superbatch.SwipeLeftCallback;
import com.calrolin.daywise.ui.superbatch.SwipeRightCallback;
import com.calrolin.daywise.ui.contactsview.ContactsActivity;
import com.calrolin.daywise.ui.peoplesettings.SettingsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PersonalizeFragment extends ToolbarFragment implements SuperBatchContract.View {

  @BindView(R.id.coordinatorLayout_assistant)
  CoordinatorLayout coordinatorLayoutAssistant;

  @BindView(R.id.recyclerView_recommendations)
  RecyclerView recyclerViewRecommendations;

  @BindView(R.id.layout_recommendations)
  LinearLayout recommendationsLayout;

  @BindView(R.id.loadingIndicatorView_recommendations)
  AVLoadingIndicatorView loadingIndicatorView;

  @BindView(R.id.layout_recommendations_emptyState)
  ConstraintLayout emptyStateLayout;

  /**
   * Both presenter and adapter are replaced in each onResume; handlers such as onAddVipClicked use
   * whichever pair the last resume created.
   */
  private SuperBatchContract.Presenter presenter;
  private SuperBatchAdapter adapter;
  /**
   * Holds the list showItems last received; showAssistantTutorial reads it after a delay.
   */
  private List<Recommendation> recommendations;

  private long loadStartTime = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_personalize, container, false);
    ButterKnife.bind(this, view);

    Timber.d("In on create view of Personalize Fragment");

    //setting up batch and hide for super batch screen
    SwipeLeftCallback batchCallback = new SwipeLeftCallback(recyclerViewRecommendations);
    // Each callback gets its own ItemTouchHelper, and both helpers are attached to the same
    // RecyclerView, so both callbacks see swipes on the same rows.
    SwipeRightCallback hideCallback = new SwipeRightCallback(recyclerViewRecommendations);
    ItemTouchHelper batchSwipeHelper = new ItemTouchHelper(batchCallback);
    ItemTouchHelper hideSwipeHelper = new ItemTouchHelper(hideCallback);
    batchSwipeHelper.attachToRecyclerView(recyclerViewRecommendations);
    hideSwipeHelper.attachToRecyclerView(recyclerViewRecommendations);

    //temp. actual string will be shown when the recommendations are loaded
    setActionBarTitle(getString(R.string.assistant_count, 0));

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    Timber.d("In on resume of Personalize Fragment");

    // A new list, presenter and adapter are made on every resume. The adapter is only attached to
    // the RecyclerView in showItems.
    recommendations = new ArrayList<>();

    //a new presenter loads all the recommendations each time this fragment is resumed
    presenter = new SuperBatchPresenter(this, AppController.getAppComponent().groupDao());

    // The adapter starts with the new empty list and the presenter; showItems later swaps
    // adapter.items for the loaded list.
    adapter = new SuperBatchAdapter(recommendations, presenter);

    // Start of the load timing. showItems subtracts this value to get the load time it logs.
    loadStartTime = Calendar.getInstance().getTimeInMillis();
    // The load starts only after the adapter exists, because showItems writes to adapter.items.
    presenter.loadItems();
  }

  /**
   * Called after the presenter has loaded the recommendations
   */
  @Override
  public final void showItems(@NonNull List<Recommendation> newItems) {
    // Results that arrive after the fragment is paused are dropped; the next onResume starts a new
    // load anyway.
    if(!isResumed()) {
      return;
    }

    // The end time is taken before the UI work below, so the logged load time leaves that work
    // out.
    long doneTime = Calendar.getInstance().getTimeInMillis();

    emptyStateLayout.setVisibility(View.GONE);
    // From here on, the field, the adapter and the tutorial all use the list the presenter passed
    // in.
    recommendations = newItems;
    adapter.items = recommendations;
    adapter.notifyDataSetChanged();

    // The layout manager and animator are built again on every update; the swipe helpers once per
    // view, in onCreateView.
    LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getAppContext());
    recyclerViewRecommendations.setLayoutManager(layoutManager);
    recyclerViewRecommendations.setItemAnimator(new DefaultItemAnimator());

    recyclerViewRecommendations.setAdapter(adapter);

    // Rebuilds the activity's options menu after the list has changed.
    getActivity().invalidateOptionsMenu();
    recommendationsLayout.setVisibility(View.VISIBLE);

    AppPreferences preferences = AppController.getSettingsStore();

    // showAssistantTutorial sets this flag when it launches the tutorial, so later loads stop
    // scheduling it.
    if (!preferences.getBoolean("is_assistant_tutorial_shown",false)) {
      // The tutorial opens 1500 ms later, once the list is on screen; showAssistantTutorial checks
      // the state again because the fragment may have left the screen in the meantime.
      new Handler().postDelayed(() -> showAssistantTutorial(preferences), 1500);
    }

    int count = recommendations.size();
    long loadTime = loadStartTime;

    JSONObject loadedParams = new JSONObject();
    try {
      loadedParams.put("number of people", count);

      // The bottom navigation's first child is its menu view, and child 1 of the menu is the
      // second tab item.
      BottomNavigationMenuView menuView = (BottomNavigationMenuView) ((BottomNavigationView) getActivity()
          .findViewById(R.id.navigationView)).getChildAt(0);

      BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(1);
      Timber.d("In hide dot: %d",itemView.getChildCount());

      // Three children on the item mean a dot view was added to it. This is read before the
      // removal block below, so the event records whether the dot was there.
      boolean dotVisible = itemView.getChildCount() == 3;
      loadedParams.put("is dot visible",dotVisible);

      // For example, loadStartTime 10000 and doneTime 10350 log 350 ms.
      long timeTaken = doneTime - loadTime;
      loadedParams.put("time taken to load (ms)",timeTaken);
    } catch (JSONException e) {
      Crashlytics.logException(e);
    }
    // The event is sent even when adding a field failed, carrying whatever fields were put before
    // the failure.
    AnalyticsLogger.logEvent("recommendations loaded",loadedParams);
    if (getActivity()!=null){
      BottomNavigationMenuView menuView = (BottomNavigationMenuView) ((BottomNavigationView) getActivity()
              .findViewById(R.id.navigationView)).getChildAt(0);

      //remove the dot from the second navigation item if it is there
      BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(1);
      Timber.d("In hide dot: %d",itemView.getChildCount());
      // The dot is taken to be the item's last child, so only that child is removed, taking the
      // item from 3 children to 2.
      if (itemView.getChildCount()==3){
        itemView.removeViewAt(itemView.getChildCount()-1);
      }
    }


    // With contacts permission the title shows the full list size; without it, the title shows one
    // less, so 5 items give a count of 4.
    if (DeviceUtils.hasContactsPermission()) {
      setActionBarTitle(getString(R.string.assistant_count, recommendations.size()));
    } else {
      setActionBarTitle(getString(R.string.assistant_count, recommendations.size() - 1));
    }
  }

  private void showAssistantTutorial(AppPreferences preferences) {
    // get(1) below needs at least two items, and the fragment must still be resumed after the 1500
    // ms delay.
    if(!isResumed() || recommendations.size() < 2) {
      return;
    }
    // The flag is set before the activity starts, so the tutorial is not offered again even if the
    // launch is skipped for want of an activity.
    preferences.putBoolean("is_assistant_tutorial_shown", true);

    // The second recommendation supplies the package name and title that the tutorial card shows.
    Recommendation dummyRecommendation = recommendations.get(1);

    if (getActivity() != null)
      startActivity(
          PersonalizeTutorialActivity.createIntent(
              dummyRecommendation.packageName,
              dummyRecommendation.title
          )
      );
  }

  @Override
  public final void accept(@NonNull SuperBatchContract.Presenter event) {

  }

  @Override
  public final void showEmptyState() {
    // Resets the title count to 0 and swaps the list for the empty-state layout.
    setActionBarTitle(getString(R.string.assistant_count, 0));
    recommendationsLayout.setVisibility(View.INVISIBLE);
    emptyStateLayout.setVisibility(View.VISIBLE);

    View addVipButton = emptyStateLayout.findViewById(R.id.button_addEditVip);
    // The same button reads "edit VIP" or "add VIP" depending on whether contacts permission is
    // already granted; either way a tap goes to onAddVipClicked.
    if (DeviceUtils.hasContactsPermission()) {
      DeviceUtils.setupCustomButton(addVipButton, R.drawable.solid_bg_button_green, R.drawable.ic_star_big,
          getString(R.string.edit_vip),
          R.color.white);
    } else {
      DeviceUtils.setupCustomButton(addVipButton, R.drawable.solid_bg_button_green, R.drawable.ic_star_big,
          getString(R.string.add_vip),
          R.color.white);
    }
    addVipButton.setOnClickListener(this::onAddVipClicked);
  }

  private void onAddVipClicked(View view) {
    JSONObject config = new JSONObject();
    try {
      // Tags the event with source "FTUX"; a JSONException is reported, and the event is still
      // logged.
      config.put("source", "FTUX");
    } catch (JSONException e) {
      Crashlytics.logException(e);
    }
    AnalyticsLogger.logEvent("add vip button tapped", config);

    presenter.onVipButtonClicked();
  }

  @Override
  public final void showAddVipScreen() {
    // Request code 100 must match the case in onRequestPermissionsResult, which turns the user's
    // answer into presenter calls.
    requestPermissions(
        new String[] {
            Manifest.permission.READ_CONTACTS
        },
        100
    );
  }

  @Override
  public final void showLoading() {
    loadingIndicatorView.setVisibility(View.VISIBLE);
    loadingIndicatorView.a();
  }

  @Override
  public final void hideLoading() {
    loadingIndicatorView.b();
    loadingIndicatorView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void notifyItemChanged(int position) {
    adapter.notifyItemChanged(position);
  }

  @Override
  public final void showContactsList() {
    startActivity(
        new Intent(getActivity(), ContactsActivity.class)
    );
  }

  @Override
  public final void showEditVipScreen() {
    startActivity(
        new Intent(getActivity(), SettingsActivity.class)
    );
  }

  @Override
  public final void showItemCount(int count) {
    setActionBarTitle(getString(R.string.assistant_count, count));
  }

  @Override
  public final void showPermissionDenied() {
    // The text view's line limit is raised to five so the long message can wrap instead of being
    // cut short.
    Snackbar snackbar = Snackbar
        .make(
            coordinatorLayoutAssistant,
            R.string.grant_access_to_contact_to_mark_vips,
            Snackbar.LENGTH_LONG)
        .setAction(R.string.grant_access, this::onGrantAccessClicked);
    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
    snackbar.show();
  }

  private void onGrantAccessClicked(View view) {
    // Retrying from the snackbar takes the same presenter path as the VIP button.
    presenter.onVipButtonClicked();
  }

  @Override
  public final void showPermissionPermanentlyDenied() {
    Snackbar snackbar = Snackbar
        .make(
            coordinatorLayoutAssistant,
            R.string.grant_access_to_contacts_permission_denied_permanently_instruction,
            Snackbar.LENGTH_LONG)
        .setAction(R.string.settings, this::openAppSettings);
    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
    snackbar.show();
  }

  private void openAppSettings(View view) {
    // Opens the system app-details screen for the package named in the URI, where the permission
    // can be granted by hand.
    startActivity(
        new Intent(
            "android.settings.APPLICATION_DETAILS_SETTINGS",
            Uri.parse("package:com.calrolin.alarm.daywise")
        )
    );
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    Timber.d("Permission granted %d", requestCode);
    switch (requestCode) {
      case 100: {
        // The permission counts as granted only when a result exists and its first entry,
        // READ_CONTACTS, is granted. An empty array, as happens when the request is cancelled,
        // falls through to the checks below.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Timber.d("Permission granted");
          presenter.onPermissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
          Timber.d("User has denied permission, not permanently");
          presenter.onPermissionDenied();
        } else {
          Timber.d("User has denied permission permanently");
          presenter.onPermissionPermanentlyDenied();
        }
      }
    }
  }

  /**
   * listener comes from ToolbarFragment; when it is null the title change is simply dropped.
   */
  private void setActionBarTitle(String title) {
    if (listener != null) {
      listener.onTitleChanged(title);
    }
  }
}
