package com.calrolin.daywise.ui.peoplesettings;

import com.calrolin.daywise.callback.Callback;
import com.calrolin.daywise.ui.SuperBatchItem;

import java.util.List;

/**
 * View and presenter roles for the batched people list; the view side is a Callback typed on this
 * contract's presenter.
 */
public interface PeopleSettingsContract {
    interface PeopleViewApi extends Callback<PeoplePresenterApi> {
        void showPeople(List<SuperBatchItem> people);
        void showPersonCategoryChanged(int category, SuperBatchItem person);
    }

    interface PeoplePresenterApi {
        void loadPeople();
        void changePersonCategory(int category, SuperBatchItem person);
        void togglePersonCategory(SuperBatchItem person);
    }
}
