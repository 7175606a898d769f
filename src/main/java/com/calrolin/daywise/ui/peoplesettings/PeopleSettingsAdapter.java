/*
 * Shows the batched-people list as item_person cards for a PeopleSettingsContract presenter. Each
 * row shows the name cut to 20 characters, a circular person picture, an app badge unless the row
 * stands for all apps, and an icon with a sentence saying when that person's messages appear. Rows
 * with subtitle "Batched" get the batch icon and grey text; every other subtitle is shown as
 * instant in dark red. Tapping a card asks the presenter to change the person's category.
 */
package com.calrolin.daywise.ui.peoplesettings;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.SuperBatchItem;
import com.calrolin.daywise.ui.contactsview.ContactsActivity;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import java.util.List;

public final class PeopleSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, so binding and getItemCount read the caller's list, and
     * changes to it appear only after the owner notifies the adapter.
     */
    List<SuperBatchItem> people;

    private final PeopleSettingsContract.PeoplePresenterApi listener;

    PeopleSettingsAdapter(List<SuperBatchItem> people, PeopleSettingsContract.PeoplePresenterApi listener) {

        this.people = people;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_person, parent, false);

        return new PeopleViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PeopleViewHolder viewHolder = (PeopleViewHolder) holder;
        SuperBatchItem person = people.get(position);

        // Titles longer than 20 characters are cut and given an ellipsis, e.g. a 25-character name
        // shows its first 20 characters followed by "...", 23 characters in all.
        if (person.title.length() <= 20) {

            viewHolder.nameText.setText(person.title);
        } else {

            viewHolder.nameText.setText(String.format("%s...", person.title.substring(0, 20)));
        }

        // person.icon must be a BitmapDrawable, or this cast throws ClassCastException; the bitmap
        // is wrapped so it can be drawn as a circle.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(AppController.getAppContext().getResources(), ((BitmapDrawable) person.icon).getBitmap());
        drawable.setCircular(true);
        viewHolder.personIcon.setImageDrawable(drawable);

        // An actionText of "all_apps" hides the app badge; any other value shows the item's badge
        // icon.
        if(person.actionText.equals("all_apps")){

            viewHolder.appIcon.setVisibility(View.GONE);
        }
        else{

            viewHolder.appIcon.setVisibility(View.VISIBLE);
            viewHolder.appIcon.setImageDrawable(person.badgeIcon);
        }

        if(person.subtitle.equals("Batched")){

            viewHolder.categoryIcon.setImageResource(R.drawable.ic_batch_grey);
            // When ContactsActivity.hasNoLetters returns false, only the first space-separated
            // word is used, so "Ana Lima" reads "messages from Ana"; otherwise the whole title is
            // kept.
            if (!ContactsActivity.hasNoLetters(person.title)) {
                viewHolder.categoryDesc.setText("You'll see messages from " + person.title.split(" ")[0] + " later in a batch");
            }
            else{
                viewHolder.categoryDesc.setText("You'll see messages from " + person.title + " later in a batch");
            }
            viewHolder.categoryDesc.setTextColor(AppController.getAppContext().getResources().getColor(R.color.battleship_grey_70));
        }
        else{

            viewHolder.categoryIcon.setImageResource(R.drawable.ic_instant_grey);
            if (!ContactsActivity.hasNoLetters(person.title)) {
                viewHolder.categoryDesc.setText("You'll see messages from " + person.title.split(" ")[0] + " immediately");
            }
            else{
                viewHolder.categoryDesc.setText("You'll see messages from " + person.title + " immediately");
            }
            viewHolder.categoryDesc.setTextColor(AppController.getAppContext().getResources().getColor(R.color.dark_red));
        }

        // The lambda keeps the item bound at this position, so a tap reports that item even if the
        // list changes before the next bind.
        viewHolder.card.setOnClickListener(
                v -> this.onCardClicked(person, v));
    }

    private void onCardClicked(SuperBatchItem person, View view) {

        // An "Important" row asks for category 2 and any other row for category 1.
        if (person.subtitle.equals("Important")) {

            listener.changePersonCategory(2, person);
        } else {

            listener.changePersonCategory(1, person);
        }
    }

    @Override
    public final int getItemCount() {

        return people.size();
    }

    public static final class PeopleViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout card;
        private final ImageView personIcon;
        private final ImageView appIcon;
        private final DaywiseTextView nameText;
        private final DaywiseTextView categoryDesc;
        private final ImageView categoryIcon;

        public PeopleViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card_person);
            nameText = itemView.findViewById(R.id.person_name);
            personIcon = itemView.findViewById(R.id.person_icon);
            appIcon = itemView.findViewById(R.id.app_icon);
            categoryDesc = itemView.findViewById(R.id.textView_personCategoryDesc);
            categoryIcon = itemView.findViewById(R.id.imageView_personCategoryIcon);
        }
    }
}
