/*
 * Shows the assistant screen: a list of recommendations, or an empty state with a VIP button when
 * there are none. onCreateView inflates and binds the views. Each onResume then builds a fresh
 * list, presenter and adapter that share that list, and starts the presenter, which calls back
 * into this fragment through the AssistantView methods. Permission results for request code 100
 * reach the presenter as one of three outcomes: granted, denied, or denied permanently.
 * showTutorial records that the tutorial was shown and opens AssistantTutorialActivity for the
 * second recommendation.
 */
package com.calrolin.daywise.ui.assistant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.wang.avi.AVLoadingIndicatorView;

import com.daywise.core.data.UserPreferences;
import com.daywise.core.data.db.recommendation.Recommendation;
import com.daywise.core.ui.assistant.AssistantAdapter;
import com.daywise.core.ui.assistant.AssistantPresenter;
import com.daywise.core.ui.assistant.AssistantPresenterImpl;
import com.daywise.core.ui.assistant.AssistantView;
import com.daywise.core.ui.base.BaseFragment;
import com.daywise.core.ui.util.BatchingPreferences;

import f.f.b.x.h_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantFragment extends BaseFragment implements AssistantView {

    @BindView(R.id.coordinatorLayout_assistant)
    public CoordinatorLayout coordinatorLayoutAssistant;
    @BindView(R.id.recyclerView_recommendations)
    public RecyclerView recyclerViewRecommendations;
    @BindView(R.id.layout_recommendations)
    public LinearLayout recommendationsLayout;
    @BindView(R.id.loadingIndicatorView_recommendations)
    public AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.layout_recommendations_emptyState)
    public ConstraintLayout emptyStateLayout;
    /**
     * The same list object is handed to the adapter in onResume, and showTutorial reads it by
     * index, so both see one shared list until the next resume replaces it.
     */
    public List<Recommendation> recommendations;
    public AssistantPresenter presenter;
    public AssistantAdapter adapter;

    /**
     * Wall-clock milliseconds of the most recent onResume; it stays 0 until the first resume.
     */
    public long lastLoadTime = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        m.a.a.d.a("Permission granted %d", new Object[]{requestCode});
        // Results for any other request code fall through without reaching the presenter.
        if (requestCode == 100) {
            // Received permission result for the contacts permission.
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                m.a.a.d.a("Permission granted", new Object[0]);
                presenter.onPermissionGranted();
            } else {
                // Android returns true here after a plain denial and false once the user has
                // chosen not to be asked again, which is how the two denial outcomes are told
                // apart.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    m.a.a.d.a("User has denied permission, not permanently", new Object[0]);
                    presenter.onPermissionDenied();
                } else {
                    m.a.a.d.a("User has denied permission permanently", new Object[0]);
                    presenter.onPermissionDeniedPermanently();

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        m.a.a.d.a("In on resume of Personalize Fragment", new Object[0]);
        // The list must exist before the adapter, and the presenter before the adapter that takes
        // it, so these steps keep their order; start runs last so any callbacks it triggers find
        // the adapter already attached.
        recommendations = new ArrayList<>();
        presenter = new AssistantPresenterImpl(this, AppController.container.getUserPreferences());
        // The cast holds because presenter was assigned an AssistantPresenterImpl on the line
        // above.
        adapter = new AssistantAdapter(recommendations, (AssistantPresenterImpl) presenter);
        recyclerViewRecommendations.setAdapter(adapter);
        lastLoadTime = Calendar.getInstance().getTimeInMillis();
        presenter.start();
    }

    @Override
    public void onPresenterAttached(Object presenter) {
        // The presenter argument is ignored; this only forwards to onDataLoaded, whose body is
        // empty.
        this.onDataLoaded();
    }

    public void onDataLoaded() {

    }

    /**
     * Walks the navigation view's first child, then that child's item at index 1, and returns true
     * only when that item holds exactly 3 child views. It needs an attached activity and a
     * navigation view built of these exact classes, otherwise the cast or the lookup throws.
     */
    public final boolean shouldHideDot() {
        BottomNavigationView navigationView = getActivity().findViewById(R.id.navigationView);
        f.f.a.e.q.e_2 bottomNavigationMenuView = (f.f.a.e.q.e_2) navigationView.getChildAt(0);
        FrameLayout firstNavView = (f.f.a.e.q.b) bottomNavigationMenuView.getChildAt(1);
        m.a.a.d.a("In hide dot: %d", new Object[]{firstNavView.getChildCount()});
        return firstNavView.getChildCount() == 3;
    }

    public void showTutorial(UserPreferences userPreferences) {
        if (!isAdded())
            return;

        // The flag is stored before the size check, so the tutorial counts as shown even when too
        // few recommendations exist and nothing opens.
        userPreferences.preferences.edit().putBoolean("is_assistant_tutorial_shown", true).apply();

        // Index 1 is read below, so 0 or 1 recommendations end the method here.
        if (this.recommendations.size() < 2) {
            return;
        }

        Recommendation dummyRec = recommendations.get(1);

        if (getActivity() != null) {
            Intent dummyIntent = AssistantTutorialActivity.createIntent(dummyRec.packageName, dummyRec.title);

            startActivity(dummyIntent);
        }
    }

    public void onAddVipClicked(View v) {
        presenter.onAddVip();
    }

    public void openAppSettings(View v) {
        // Opens this app's details screen in the system settings.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:com.calrolin.alarm.daywise");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Sets the subtitle to a count of 0 and swaps the list for the empty state; INVISIBLE keeps
     * the list's layout space, unlike GONE. The VIP button keeps the same background, icon and
     * colour, and only its label changes between edit and add, depending on
     * BatchingPreferences.hasVip.
     */
    public void showEmptyState() {
        setToolbarSubtitle(getString(R.string.assistant_count, 0));
        recommendationsLayout.setVisibility(View.INVISIBLE);
        emptyStateLayout.setVisibility(View.VISIBLE);

        View vipButton = emptyStateLayout.findViewById(R.id.button_addEditVip);
        if (BatchingPreferences.hasVip()) {
            BatchingPreferences.styleButton(vipButton, R.drawable.solid_bg_button_green, R.drawable.ic_star_on_accent,
                    getString(R.string.edit_vip), R.color.colorOnAccent);
        } else {
            BatchingPreferences.styleButton(vipButton, R.drawable.solid_bg_button_green, R.drawable.ic_star_on_accent,
                    getString(R.string.add_vip), R.color.colorOnAccent);
        }

        // If putting the source fails, the exception is recorded and the event is still passed to
        // h_2.v with whatever params holds, then the presenter is told to add a VIP.
        vipButton.setOnClickListener(v -> {
            JSONObject params = new JSONObject();
            try {
                params.put("source", "FTUX");
            } catch (JSONException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            h_2.v("add vip button tapped", params);
            presenter.onAddVip();
        });
    }

    /**
     * Despite its name this sets the toolbar title through the inherited toolbarListener, and does
     * nothing while that listener is null.
     */
    public final void setToolbarSubtitle(String text) {
        if (toolbarListener != null)
            toolbarListener.setToolbarTitle(text);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // bind must run before onResume uses recyclerViewRecommendations.
        View view = inflater.inflate(R.layout.fragment_assistant, container, false);
        ButterKnife.bind(this, view);
        m.a.a.d.a("In on create view of Personalize Fragment", new Object[0]);
        setToolbarSubtitle(getString(R.string.assistant_count, 0));
        return view;
    }
}
