/*
 * Binds a list of recommendations to a RecyclerView with two card kinds: a permission card for
 * items whose type is "Permission" and a batch card for everything else. A batch card shows a
 * stored contact photo or a rotating colored silhouette, the app icon, a title and a generated
 * body line. Its button style follows the item's userAction. Button taps go to the presenter
 * passed in, which changes and saves the item and then asks for a rebind. The list is held by
 * reference, so changes made to it elsewhere appear after a notify call.
 */
package com.calrolin.daywise.ui.superbatch;

import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.contactphoto.ContactPhoto;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SuperBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; each adapter position indexes into it directly.
     */
    public List<Recommendation> items;
    final SuperBatchContract.Presenter listener;

    public SuperBatchAdapter(List<Recommendation> items, SuperBatchContract.Presenter listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * View type 1 marks the permission card and 0 a batch card; a null type would throw here,
     * because equals is called on it.
     */
    @Override public final int getItemViewType(int position) {
        if(items.get(position).type.equals("Permission")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Both layouts are inflated on every call and only the one matching viewType is returned; any
     * type other than 0 or 1 gets a batch card.
     */
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_super_batch, parent, false);
        SuperBatchViewHolder superBatchViewHolder = new SuperBatchViewHolder(view);

        View permissionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_permission, parent, false);
        PermissionViewHolder permissionViewHolder = new PermissionViewHolder(permissionView);

        switch (viewType) {
            case 0:
                return superBatchViewHolder;
            case 1:
                return permissionViewHolder;
        }
        return superBatchViewHolder;
    }

    @Override public final int getItemCount() {
        return items.size();
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type is used rather than recomputing it from items, so the cast below
        // matches the holder that was created for it.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                SuperBatchViewHolder superBatchViewHolder = (SuperBatchViewHolder) holder;
                final Recommendation item = items.get(position);
                //assign profile image
                ContactPhoto contactPhoto = AppController.getAppComponent().recommendationDao().getByContactId(item.packageName + item.title);
                // The photo is looked up by packageName and title joined with no separator, e.g.
                // "com.app" + "Anna" gives the key "com.appAnna"; the stored bytes are decoded to
                // a bitmap on every bind.
                if (contactPhoto!=null) {
                    superBatchViewHolder.profileImage.setImageBitmap(BitmapFactory.decodeByteArray(
                            contactPhoto.photoData, 0, contactPhoto.photoData.length));
                } else {
                    // With no photo, position modulo 4 picks one of four silhouettes so
                    // neighboring cards differ; position 6, for example, gives 2, the gray one.
                    int n=position%4;
                    if (n==0) {
                        //green silhouette
                        superBatchViewHolder.profileImage.setImageDrawable(AppController.getAppContext()
                                .getDrawable(R.drawable.green_silouette));
                    } else if(n==1) {
                        //blue silhouette
                        superBatchViewHolder.profileImage.setImageDrawable(AppController.getAppContext()
                                .getDrawable(R.drawable.blue_silouette));
                    } else if(n==2) {
                        //gray silhouette
                        superBatchViewHolder.profileImage.setImageDrawable(AppController.getAppContext()
                                .getDrawable(R.drawable.gray_silouette));
                    } else if(n==3) {
                        //pink silhouette
                        superBatchViewHolder.profileImage.setImageDrawable(AppController.getAppContext()
                                .getDrawable(R.drawable.pink_silouette));
                    }
                }
                //Deal with app icon
                if(item.packageName.equals("all_apps")) {
                    // The "all_apps" marker has no single app icon. INVISIBLE keeps the icon's
                    // space so the layout doesn't shift, and the other branch makes the icon
                    // visible again because holders are recycled.
                    superBatchViewHolder.appIcon.setVisibility(View.INVISIBLE);
                } else {
                    superBatchViewHolder.appIcon.setVisibility(View.VISIBLE);
                    superBatchViewHolder.appIcon.setImageDrawable(
                            DeviceUtils.getAppIcon(item.packageName, AppController.getAppContext()));
                }
                try {
                    String titleText = item.title;
                    // The body uses the first space-separated word of the title, e.g. "Anna Lee"
                    // gives "Batch Anna's messages for later & boost your productivity"; the title
                    // itself is parsed as HTML below.
                    String bodyText = "Batch " + item.title.split(" ")[0] + "'s messages for later & boost your productivity";

                    superBatchViewHolder.titleText.setText(Html.fromHtml(titleText));
                    superBatchViewHolder.bodyText.setText(bodyText);
                } catch (Exception e) {
                    // Any failure here, such as a null title reaching split, is logged, and the
                    // card keeps whatever text it had before.
                    Crashlytics.logException(e);
                }
                // The button is restyled only when BatchEngine reports the app's group as
                // "instant" or "mixed"; otherwise it keeps the style it was inflated or last bound
                // with. "should_batch_title" gets the filled Batched look, and every other action,
                // "N/A" included, gets the outlined Batch look.
                switch (item.userAction) {
                    case "should_let_through_title":
                        if ("instant".equals(BatchEngine.isGroupNameKnown(item.packageName)) || "mixed".equals(
                                BatchEngine.isGroupNameKnown(item.packageName))) {
                            DeviceUtils.setupCustomButton(superBatchViewHolder.batchButton,
                                    R.drawable.transparent_bg_border_grey,
                                    R.drawable.ic_batch_grey,
                                    "Batch",
                                    R.color.battleship_grey_70);
                        }
                        break;
                    case "should_batch_title":
                        if ("instant".equals(BatchEngine.isGroupNameKnown(item.packageName)) || "mixed".equals(
                                BatchEngine.isGroupNameKnown(item.packageName))) {
                            DeviceUtils.setupCustomButton(superBatchViewHolder.batchButton,
                                    R.drawable.solid_bg_button_grey,
                                    R.drawable.ic_batch_white,
                                    "Batched",
                                    R.color.white);
                        }
                        break;
                    default:
                        if ("instant".equals(BatchEngine.isGroupNameKnown(item.packageName)) || "mixed".equals(
                                BatchEngine.isGroupNameKnown(item.packageName))) {
                            DeviceUtils.setupCustomButton(superBatchViewHolder.batchButton,
                                    R.drawable.transparent_bg_border_grey,
                                    R.drawable.ic_batch_grey,
                                    "Batch",
                                    R.color.battleship_grey_70);
                        }
                }

                // The item is captured here, but the position is read from the holder at tap time,
                // because it can move after binding.
                superBatchViewHolder.batchButton.setOnClickListener(view -> onItemActionClicked(item, superBatchViewHolder, view));

        break;
        case 1:
        PermissionViewHolder permissionViewHolder = (PermissionViewHolder) holder;
        // Both permission states share the green style and star icon. Only the label changes: EDIT
        // VIP once contacts access is granted, ADD VIP before that.
        if (DeviceUtils.hasContactsPermission()) {
            DeviceUtils.setupCustomButton(permissionViewHolder.permissionButton,
                    R.drawable.solid_bg_button_green,
                    R.drawable.ic_star_small,
                    "EDIT VIP",
                    R.color.white);
        } else {
            //POPULATE PERMISSION CARD
            DeviceUtils.setupCustomButton(permissionViewHolder.permissionButton,
                    R.drawable.solid_bg_button_green,
                    R.drawable.ic_star_small,
                    "ADD VIP",
                    R.color.white);
        }
        permissionViewHolder.permissionButton.setOnClickListener(view -> onAddVipClicked(view));
                break;
        }
    }

    /**
     * The presenter is notified before the analytics attributes are built, so a JSON failure can't
     * stop the VIP flow.
     */
    private void onAddVipClicked(View view) {
        listener.onVipButtonClicked();
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("source", "card");
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("add vip button tapped", attributes);
    }

    private void onItemActionClicked(Recommendation recommendation, SuperBatchViewHolder holder, View view) {
        // getAdapterPosition reflects the holder's current slot and is RecyclerView.NO_POSITION if
        // the item has been removed; the presenter passes it on to notifyItemChanged.
        listener.handleItemAction(ActionType.BATCH, recommendation, holder.getAdapterPosition());
    }

    /**
     * Holds the single button of the permission card.
     */
    public final class PermissionViewHolder extends RecyclerView.ViewHolder {

        final View permissionButton;

        PermissionViewHolder(View itemView) {
            super(itemView);
            permissionButton = itemView.findViewById(R.id.button_getPermission);
        }
    }

    /**
     * The kind of tap sent to the presenter; this adapter sends only BATCH, while the presenter
     * also handles VIP.
     */
    public enum ActionType {
        VIP, BATCH
    }

    /**
     * Caches the views of a batch card once per holder so binding avoids repeated findViewById
     * lookups.
     */
    public final class SuperBatchViewHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final ImageView profileImage;
        public final ImageView appIcon;
        public final DaywiseTextView titleText;
        public final DaywiseTextView bodyText;
        public final View batchButton;
        public final DaywiseTextView appNameText;

        SuperBatchViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card_superbatch);
            profileImage = itemView.findViewById(R.id.profile_pic);
            appIcon = itemView.findViewById(R.id.app_icon);
            titleText = itemView.findViewById(R.id.title);
            bodyText = itemView.findViewById(R.id.text);
            batchButton = itemView.findViewById(R.id.button_batch);
            appNameText = itemView.findViewById(R.id.app_name);
        }
    }
}
