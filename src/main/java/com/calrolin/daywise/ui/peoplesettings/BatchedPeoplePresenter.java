/*
 * Loads the people whose stored recommendation has user action "should_batch_title" and lets the
 * user move each of them between batched and instant delivery. loadPeople starts an AsyncTask that
 * builds SuperBatchItem rows off the main thread into a list owned by that task, then hands the
 * list to the view once the task finishes. Toggling a person rewrites the stored recommendation,
 * reapplies the engine rule through InstantPeoplePresenter.applyRule and logs a "person moved"
 * analytics event through logPersonMoved, which InstantPeoplePresenter also calls.
 */
package com.calrolin.daywise.ui.peoplesettings;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.contactphoto.ContactPhoto;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;
import com.calrolin.daywise.ui.SuperBatchItem;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BatchedPeoplePresenter implements PeopleSettingsContract.PeoplePresenterApi {

    final PeopleSettingsContract.PeopleViewApi view;
    final RecommendationRepository repository;


    /**
     * Last list handed to the view; it is set only in onPostExecute, so it stays null until the
     * first load has finished.
     */
    ArrayList<SuperBatchItem> people;

    public BatchedPeoplePresenter(PeopleSettingsContract.PeopleViewApi view,
                                  RecommendationRepository recommendationStore) {
        this.view = view;
        this.repository = recommendationStore;
    }

    @Override
    public final void loadPeople() {

        // Each call starts a separate task, and whichever task finishes last decides the list the
        // view ends up showing.
        new LoadBatchedPeopleTask().execute();
    }

    final class LoadBatchedPeopleTask extends AsyncTask<Void, Void, Void> {

        /**
         * Each task fills its own list, so rows from two loads running at once never mix before
         * one of them is published.
         */
        final ArrayList<SuperBatchItem> taskPeople = new ArrayList<>();

        @Override
        protected final void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void[] voids) {

            ArrayList<SuperBatchItem> people = taskPeople;

            int count = 0;
            List<Recommendation> allRecommendations = repository.getByUserAction("should_batch_title");

            for (Recommendation r : allRecommendations) {

                // Photos are keyed by package name followed directly by title with no separator,
                // e.g. "pkg" and "Ana" give "pkgAna"; the toggle methods build the recommendation
                // id the same way from actionText and title.
                ContactPhoto contactPhoto = AppController.getAppComponent().recommendationDao().getByContactId(r.packageName + r.title);

                if(contactPhoto != null){
                    // Rows built here always carry subtitle "Batched" and an empty count text, and
                    // the stored photo bytes are decoded into the person picture.
                    people.add(new SuperBatchItem(
                            r.title,
                            "Batched",
                            new BitmapDrawable(BitmapFactory.decodeByteArray(contactPhoto.photoData, 0, contactPhoto.photoData.length)),
                            DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, ""));
                } else {
                    // People without a contact photo cycle through placeholder silhouettes
                    if (count % 4 == 0) {
                        people.add(new SuperBatchItem(
                                r.title,
                                "Batched",
                                AppController.getAppContext().getDrawable(R.drawable.green_silouette),
                                DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, ""));
                    } else if (count % 4 == 1) {
                        people.add(new SuperBatchItem(
                                r.title,
                                "Batched",
                                AppController.getAppContext().getDrawable(R.drawable.gray_silouette),
                                DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, ""));
                    } else if (count % 4 == 2) {
                        people.add(new SuperBatchItem(
                                r.title,
                                "Batched",
                                AppController.getAppContext().getDrawable(R.drawable.pink_silouette),
                                DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, ""));
                    } else if (count % 4 == 3) {
                        people.add(new SuperBatchItem(
                                r.title,
                                "Batched",
                                AppController.getAppContext().getDrawable(R.drawable.blue_silouette),
                                DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, ""));
                    }
                    // count advances only for people without a photo, so for [photo, none, none,
                    // none] the three photo-less people get green, gray and pink, and no colour is
                    // skipped for the one with a photo.
                    count++;
                }
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {

            super.onPostExecute(result);
            // AsyncTask runs onPostExecute on the main thread, so the finished list is published
            // and shown there rather than from doInBackground.
            people = taskPeople;
            view.showPeople(people);
        }
    }

    @Override
    public final void changePersonCategory(int category, SuperBatchItem person) {

        // Only forwards to the view; nothing is stored until togglePersonCategory runs.
        view.showPersonCategoryChanged(category, person);
    }

    @Override
    public final void togglePersonCategory(SuperBatchItem person) {

        // The item is changed in place, so the list the view holds already shows the new subtitle;
        // any subtitle other than "Batched" is treated as instant and moved back to batched.
        if (person.subtitle.equals("Batched")) {

            person.subtitle = "Important";

            // Assumes a recommendation exists under this id; userAction must be set before
            // applyRule, which chooses its engine call from that value.
            Recommendation recommendation = repository.getById(person.actionText + person.title);
            recommendation.userAction = "should_let_through_title";
            repository.update(recommendation);

            InstantPeoplePresenter.applyRule(recommendation);

            logPersonMoved("rules batched people", DeviceUtils.getAppLabel(person.actionText, AppController.getAppContext()), "batched", "instant");
        } else {

            person.subtitle = "Batched";

            Recommendation recommendation = repository.getById(person.actionText + person.title);
            recommendation.userAction = "should_batch_title";
            repository.update(recommendation);

            InstantPeoplePresenter.applyRule(recommendation);

            logPersonMoved("rules batched people", DeviceUtils.getAppLabel(person.actionText, AppController.getAppContext()), "instant", "batched");
        }
    }

    /**
     * Builds a four-key JSON payload for the analytics event; if a put fails, the exception goes
     * to Crashlytics and the event is still sent with whatever keys were added before the failure.
     */
    public static void logPersonMoved(String screenName, String appName, String from, String to){

        JSONObject jsonObj2 = new JSONObject();
        try {
            jsonObj2.put("screen name", screenName);
            jsonObj2.put("app name", appName);
            jsonObj2.put("from", from);
            jsonObj2.put("to", to);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("person moved", (jsonObj2));
    }
}
