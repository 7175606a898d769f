/*
 * Declares both sides of the people list: presenters load people and change or toggle a person's
 * category, while views receive the loaded list and each category-change request.
 */
package com.calrolin.daywise.ui.peoplesettings;

import com.calrolin.daywise.callback.Callback;
import com.calrolin.daywise.ui.SuperBatchItem;

import java.util.List;

public interface PeopleContract {
    interface ViewApi extends Callback<PresenterApi> {
        void showPeople(List<SuperBatchItem> people);
        void showPersonCategoryChanged(int category, SuperBatchItem person);
    }

    interface PresenterApi {
        void loadPeople();
        void changePersonCategory(int category, SuperBatchItem person);
        void togglePersonCategory(SuperBatchItem person);
    }
}
