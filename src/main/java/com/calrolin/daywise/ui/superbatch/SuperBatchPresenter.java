/*
 * Drives the batch-suggestions screen. It loads "N/A" instant-batch recommendations on a worker
 * thread, counts newly seen ones, and hands them to the view with a permission-card placeholder
 * first. Taps on a card's VIP or Batch button move the item's userAction through a small cycle,
 * update per-state counters in preferences, save the item, and push the change into BatchEngine's
 * per-app rules. VIP and contacts-permission events only log analytics and tell the view which
 * screen to show.
 */
package com.calrolin.daywise.ui.superbatch;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public final class SuperBatchPresenter implements SuperBatchContract.Presenter {

  final SuperBatchContract.View view;
  final RecommendationRepository repository;

  public SuperBatchPresenter(SuperBatchContract.View view, RecommendationRepository repository) {
    this.view = view;
    this.repository = repository;
  }

  /**
   * Writes the item's new userAction into the app's rule set: "should_batch_title" goes through
   * moveToInstantException, "should_let_through_title" through moveToBatchException, and "N/A"
   * removes the title's exception; any other value changes nothing.
   */
  private static void syncBatchSetting(Recommendation recommendation) {
    switch (recommendation.userAction) {
      case "should_batch_title":
        BatchEngine.saveAppRules(recommendation.packageName,
            BatchEngine.moveToInstantException(
                BatchEngine.registerGroupName(recommendation.packageName), recommendation.title));
        break;
      case "should_let_through_title":
        BatchEngine.saveAppRules(recommendation.packageName,
            BatchEngine.moveToBatchException(
                BatchEngine.registerGroupName(recommendation.packageName), recommendation.title));
        break;
      case "N/A":
        BatchEngine.saveAppRules(recommendation.packageName,
            BatchEngine.removeException(
                BatchEngine.registerGroupName(recommendation.packageName), recommendation.title));
    }
  }

  @Override public void loadItems() {
    // The count is read on the calling thread; when no "N/A" instant-batch recommendation exists,
    // the task is skipped and the empty state is shown instead of the list.
    if(AppController.getAppComponent().groupDao().countByUserActionAndType("N/A", "recommendation_type_batch_instant") == 0) {
      view.showEmptyState();
    } else {
      // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
      // queuing behind them on the default serial executor.
      new FetchRecommendationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  private void saveItem(Recommendation recommendation) {
    repository.updateUserAction(recommendation);
  }

  @Override
  public final void onVipButtonClicked() {
    // Without contacts permission the user goes to the add-VIP screen, and with it to the edit
    // screen, matching the labels the adapter puts on its button.
    if (!DeviceUtils.hasContactsPermission()) {
      //analytics
      AnalyticsLogger.logEvent("button tapped", AnalyticsLogger.screenButtonProperties("assistant", "add vip"));
      view.showAddVipScreen();
    } else {
      //analytics
      AnalyticsLogger.logEvent("button tapped", AnalyticsLogger.screenButtonProperties("assistant", "edit vip"));
      view.showEditVipScreen();
    }
  }

  @Override
  public void onPermissionGranted() {
    AnalyticsLogger.logEvent("contacts permission granted", new JSONObject());
    view.showContactsList();
  }

  @Override
  public void onPermissionDenied() {
    AnalyticsLogger.logEvent("contacts permission denied", new JSONObject());
    view.showPermissionDenied();
  }

  @Override
  public void onPermissionPermanentlyDenied() {
    AnalyticsLogger.logEvent("contacts permission permanently denied",
        new JSONObject());
    view.showPermissionPermanentlyDenied();
  }

  @Override
  public void handleItemAction(SuperBatchAdapter.ActionType action, Recommendation recommendation, int position) {
    // Each VIP transition moves one count between the instant and batched counters in preferences,
    // so they track how many items sit in each state; an unmatched userAction changes neither
    // counter.
    if (action.equals(SuperBatchAdapter.ActionType.VIP)) {
      JSONObject attributes = new JSONObject();
      AppPreferences prefs = AppController.getSettingsStore();
      try {
        switch (recommendation.userAction) {
          //should_let_through_title -> N/A
          case "should_let_through_title":
            recommendation.userAction = "N/A";
            attributes.put("button state", "unchecked");
            prefs.decrementCustomizePeopleInstant();
            break;
          //should_batch_title -> should_let_through_title
          case "should_batch_title":
            recommendation.userAction = "should_let_through_title";
            attributes.put("button state", "checked");
            prefs.decrementCustomizePeopleBatched();
            prefs.incrementCustomizePeopleInstant();
            break;
          //N/A -> should_let_through_title
          case "N/A":
            recommendation.userAction = "should_let_through_title";
            attributes.put("button state", "checked");
            prefs.incrementCustomizePeopleInstant();
            break;
        }
        // This runs even when userAction matched no case. The item was changed in place, so the
        // rebind shows the new state before it is saved and synced to BatchEngine.
        view.notifyItemChanged(position);
        saveItem(recommendation);
        syncBatchSetting(recommendation);
        attributes.put("package_name", recommendation.packageName);
        attributes.put("button tapped", "vip");
        AnalyticsLogger.logEvent("action taken on super batch item", attributes);
      } catch (Exception e) {
        Crashlytics.logException(e);
      }
    } else if (action.equals(SuperBatchAdapter.ActionType.BATCH)) {
      JSONObject attributes = new JSONObject();
      AppPreferences prefs = AppController.getSettingsStore();
      try {
        // For example, three Batch taps on an N/A item give batched, N/A, then batched, with the
        // batched counter going +1, -1, +1; starting from let-through, the instant counter also
        // drops by one.
        switch (recommendation.userAction) {
          //should_let_through_title -> should_batch_title
          case "should_let_through_title":
            recommendation.userAction = "should_batch_title";
            attributes.put("button state", "checked");
            prefs.decrementCustomizePeopleInstant();
            prefs.incrementCustomizePeopleBatched();
            break;
          //should_batch_title -> N/A
          case "should_batch_title":
            recommendation.userAction = "N/A";
            attributes.put("button state", "unchecked");
            prefs.decrementCustomizePeopleBatched();
            break;
          //N/A -> should_batch_title
          case "N/A":
            recommendation.userAction = "should_batch_title";
            attributes.put("button state", "checked");
            prefs.incrementCustomizePeopleBatched();
            break;
        }
        view.notifyItemChanged(position);
        saveItem(recommendation);
        syncBatchSetting(recommendation);
        attributes.put("package_name", recommendation.packageName);
        attributes.put("button tapped", "batch");
        AnalyticsLogger.logEvent("action taken on super batch item", attributes);
      } catch (Exception e) {
        Crashlytics.logException(e);
      }
    }
  }

  @Override
  public void onRefreshRequested() {
    // A refresh only shows the empty state; it doesn't reload items.
    view.showEmptyState();
  }

  @Override public void onItemsUpdated(List<Recommendation> items) {
    // Only the item count is forwarded to the view.
    view.showItemCount(items.size());
  }

  /**
   * onPreExecute and onPostExecute run on the main thread and touch the view, while doInBackground
   * does the database work; recommendations is filled in the background and read afterwards.
   */
  final class FetchRecommendationsTask extends AsyncTask<Void, Void, Void> {

    List<Recommendation> recommendations;

    @Override protected void onPreExecute() {
      super.onPreExecute();
      view.showLoading();
    }

    @Override protected Void doInBackground(Void... voids) {
      AppPreferences prefs = AppController.getSettingsStore();
      Timber.d("Fetching recommendations...");
      recommendations = repository.getByUserActionAndType("N/A", "recommendation_type_batch_instant");

      // Adds one to the stored suggestion count for each item still in the initial state, writing
      // after every step; a stored 3 and two initial items, for example, end at 5.
      int customizePeopleSuggestions = prefs.getInt("customize_people_suggestions", 0);

      for (Recommendation recommendation : recommendations) {
        if (recommendation.state.equals("recommendation_state_initial")) {
          customizePeopleSuggestions++;
          prefs.putInt("customize_people_suggestions", customizePeopleSuggestions);
        }
      }

      // This runs after the count, so items counted in this pass are already marked shown; the
      // call passes only the new state.
      repository.updateState("recommendation_state_shown");

      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      Timber.d("Fetched recommendations");
      view.hideLoading();
      // A placeholder carrying "Permission" goes to index 0 for the adapter's permission card. It
      // is added even when the fetch returned no items, and it needs the returned list to be
      // mutable.
      recommendations.add(0, new Recommendation("", "","","Permission","",""));
      view.showItems(recommendations);
    }
  }
}
