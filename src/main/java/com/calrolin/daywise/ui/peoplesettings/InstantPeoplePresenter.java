/*
 * Loads the people whose stored recommendation has user action "should_let_through_title", each
 * shown with a count of their stored notifications, and lets the user move them between instant
 * and batched delivery. loadPeople starts an AsyncTask that rebuilds the shared people field off
 * the main thread and passes it to the view in onPostExecute. togglePersonCategory flips a
 * person's subtitle, persists the new user action and then calls applyRule, which turns that
 * action into a BatchEngine rule change saved for the person's app. The analytics event is sent
 * through BatchedPeoplePresenter.logPersonMoved.
 */
package com.calrolin.daywise.ui.peoplesettings;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.contactphoto.ContactPhoto;
import com.calrolin.daywise.repository.notification.NotificationRepository;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;
import com.calrolin.daywise.ui.SuperBatchItem;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public final class InstantPeoplePresenter implements PeopleContract.PresenterApi {

    final PeopleContract.ViewApi view;
    final RecommendationRepository repository;
    final NotificationRepository notificationStore;

    /**
     * Replaced with a new list at the start of every load and read back in onPostExecute.
     */
    ArrayList<SuperBatchItem> people;

    public InstantPeoplePresenter(PeopleContract.ViewApi view,
                                  RecommendationRepository recommendationStore,
                                  NotificationRepository notificationStore) {
        this.view = view;
        this.repository = recommendationStore;
        this.notificationStore = notificationStore;
    }

    @Override
    public final void loadPeople() {

        new LoadInstantPeopleTask(AppController.getAppContext()).execute();
    }

    final class LoadInstantPeopleTask extends AsyncTask<Void, Void, Void> {

        final Context context;

        public LoadInstantPeopleTask(Context context) {

            this.context = context;
        }

        @Override
        protected final void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void[] voids) {

            // A fresh list is assigned on each load, so rows from an earlier load are dropped
            // rather than appended to.
            people = new ArrayList<>();

            int count = 0;
            List<Recommendation> allRecommendations = repository.getByUserAction("should_let_through_title");

            for (Recommendation r : allRecommendations) {
                String messageCount = "";
                // The count becomes the row's label text: 1 gives "1 message", while 0 gives "0
                // messages" and 3 gives "3 messages".
                int numOfNotif = notificationStore.countByKey(r.packageName, r.title);

                if(numOfNotif == 1){
                    messageCount = "1 message";
                }
                else{

                    messageCount = numOfNotif + " messages";
                }

                // Photos are keyed by package name followed directly by title, e.g. "pkg" and
                // "Ana" give "pkgAna", the same form used for getById in togglePersonCategory.
                ContactPhoto contactPhoto = AppController.getAppComponent().recommendationDao().getByContactId(r.packageName + r.title);

                if(contactPhoto != null){

                    // Every row here gets subtitle "Important"; the adapter uses that subtitle to
                    // pick the instant icon and text.
                    people.add(new SuperBatchItem(
                            r.title,
                            "Important",
                            new BitmapDrawable(BitmapFactory.decodeByteArray(contactPhoto.photoData, 0, contactPhoto.photoData.length)),
                            DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, messageCount));
                } else {
                    // People without a contact photo cycle through placeholder silhouettes
                    if (count % 4 == 0) {

                        people.add(new SuperBatchItem(
                                r.title,
                                "Important",
                                AppController.getAppContext().getDrawable(R.drawable.green_silouette),
                                DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, messageCount));
                    } else if (count % 4 == 1) {

                        people.add(new SuperBatchItem(
                                r.title,
                                "Important",
                                AppController.getAppContext().getDrawable(R.drawable.gray_silouette),
                                DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, messageCount));
                    } else if (count % 4 == 2) {

                        people.add(new SuperBatchItem(
                                r.title,
                                "Important",
                                AppController.getAppContext().getDrawable(R.drawable.pink_silouette),
                                DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, messageCount));
                    } else if (count % 4 == 3) {
                        people.add(new SuperBatchItem(
                                r.title,
                                "Important",
                                AppController.getAppContext().getDrawable(R.drawable.blue_silouette),
                                DeviceUtils.getAppIcon(r.packageName, AppController.getAppContext()), r.packageName, messageCount));
                    }

                    // count advances only for photo-less people and wraps through four colours, so
                    // the fifth person without a photo has count 4, and 4 % 4 == 0 gives green
                    // again.
                    count++;
                }
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Runs on the main thread once doInBackground has returned, so the list is complete
            // when the view receives it.
            view.showPeople(people);
        }
    }

    @Override
    public final void changePersonCategory(int category, SuperBatchItem person) {

        // Only forwards the request to the view; the stored category is not touched here.
        view.showPersonCategoryChanged(category, person);
    }

    @Override
    public final void togglePersonCategory(SuperBatchItem person) {

        // The item is changed in place; any subtitle other than "Important" is treated as batched
        // and moved to instant.
        if (person.subtitle.equals("Important")) {

            person.subtitle = "Batched";

            // Assumes a recommendation exists under this id, built from actionText followed by
            // title.
            Recommendation recommendation = repository.getById(person.actionText + person.title);
            recommendation.userAction = "should_batch_title";
            repository.update(recommendation);

            // Runs after update so the engine rule follows the user action just stored.
            applyRule(recommendation);

            BatchedPeoplePresenter.logPersonMoved("rules instant people", DeviceUtils.getAppLabel(person.actionText, AppController.getAppContext()), "instant", "batched");
        } else {

            person.subtitle = "Important";

            Recommendation recommendation = repository.getById(person.actionText + person.title);
            recommendation.userAction = "should_let_through_title";
            repository.update(recommendation);

            applyRule(recommendation);

            BatchedPeoplePresenter.logPersonMoved("rules instant people", DeviceUtils.getAppLabel(person.actionText, AppController.getAppContext()), "batched", "instant");
        }
    }

    // Updates the app's stored rules to match the recommendation's user action
    public static void applyRule(Recommendation recommendation){

        // userAction must not be null, because a switch on a null String throws
        // NullPointerException; any value other than the three cases leaves the rules unchanged.
        switch (recommendation.userAction) {
            case "should_batch_title" :

                // Each case fetches the package's group through registerGroupName, changes the
                // exception entry for this title and saves the resulting rules under the package
                // name.
                BatchEngine.saveAppRules(
                        recommendation.packageName,
                        BatchEngine.moveToInstantException(
                                BatchEngine.registerGroupName(recommendation.packageName),
                                recommendation.title));
                break;
            case "should_let_through_title" :
                BatchEngine.saveAppRules(
                        recommendation.packageName,
                        BatchEngine.moveToBatchException(
                                BatchEngine.registerGroupName(recommendation.packageName),
                                recommendation.title));
                break;
            case "N/A" :

                // "N/A" removes the title's exception entry instead of moving it to another list.
                BatchEngine.saveAppRules(
                        recommendation.packageName,
                        BatchEngine.removeException(
                                BatchEngine.registerGroupName(recommendation.packageName),
                                recommendation.title));
                break;
        }
    }
}
