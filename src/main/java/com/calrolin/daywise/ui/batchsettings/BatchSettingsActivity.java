/*
 * Lets the user review and add daily batch times, each stored as minutes since midnight. onCreate
 * loads batches from the DAO, creating defaults when the table is empty, and hands the list to a
 * BatchAdapter. The time picker callback rejects duplicate times and passes new ones to addBatch,
 * which saves the batch and inserts it into the shared list in time order. Continue sends the
 * chosen times to h_2.v, opens the next screen based on onboarding progress, and then calls
 * AppSettings.saveBatches.
 */
package com.calrolin.daywise.ui.batchsettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.main.HomeActivity;
import com.calrolin.daywise.ui.onboarding.ShowingEffortActivity;
import com.calrolin.daywise.ui.settings.SettingsActivity;

import com.daywise.core.data.db.batch.Batch;
import com.daywise.core.format.TimeFormatter;
import com.daywise.core.settings.AppSettings;
import com.daywise.core.ui.base.BaseActivity;
import com.daywise.core.ui.batch.BatchAdapter;

import f.f.b.x.h_2;
import f.l.a.h.i_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchSettingsActivity extends BaseActivity {

    @BindView(R.id.recyclerView_batchSettings)
    public RecyclerView recyclerViewBatchSettings;
    @BindView(R.id.constraintLayout_batchSettings_continueLayout)
    public ConstraintLayout continueLayout;
    @BindView(R.id.textview_settingsExplanationText)
    public DaywiseTextView batchSettingsExplanation;
    public List<Batch> batches;
    public BatchAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_settings);
        ButterKnife.bind(this);
        setActionBarTitle(R.string.batch_schedule);
        adapter = new BatchAdapter(this);
        // The continue bar appears only once onboarding is complete.
        if (userPreferences.isOnboardingComplete())
            continueLayout.setVisibility(View.VISIBLE);
        else
            continueLayout.setVisibility(View.GONE);
        // The explanation text appears only while the onboarding step is below 6.
        if (userPreferences.getOnboardingStep() < 6)
            batchSettingsExplanation.setVisibility(View.VISIBLE);
        else
            batchSettingsExplanation.setVisibility(View.GONE);

        this.batches = AppController.container.getBatchDao().getAll();

        // With no stored batches, defaults are created and the list is reloaded, so the list holds
        // rows read back from the DAO.
        if (batches.isEmpty()) {
            AppSettings.createDefaultBatches();
            this.batches = AppController.container.getBatchDao().getAll();
        }

        m.a.a.d.a("No of batches: %d", new Object[]{batches.size()});

        // adapter.batches becomes the same list object as batches, so an insert through the
        // adapter in addBatch also grows batches.
        adapter.batches = batches;
        adapter.notifyDataSetChanged();

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerViewBatchSettings.setLayoutManager(layoutManager);
        recyclerViewBatchSettings.setItemAnimator(new DefaultItemAnimator());
        recyclerViewBatchSettings.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        m.a.a.d.a("IBF:In onCreateOptionsMenu", new Object[0]);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.batch_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true for the addBatchTiming item without acting on it here; every other item
        // reports itself as unhandled.
        return id == R.id.addBatchTiming;
    }

    /**
     * Expects the list to be sorted by time already. The new batch gets enabled value 1 and a name
     * derived from its time, and the DAO's long row id is narrowed to int.
     */
    public final void addBatch(int time) {
        AppSettings.validateTime(time);
        Batch batch = new Batch(time, 1, AppSettings.getBatchName(time));
        batch.id = (int) AppController.container.getBatchDao().insert(batch);
        int n = batches.size();
        // Insert before the first batch that is not earlier, keeping the list sorted by time.
        int insertPosition = n;
        // Finds the first batch whose time is not earlier than the new one. With times [480, 720,
        // 1080] and a new time of 600, index 0 is skipped and the insert lands at 1; a time later
        // than all of them stays at n and is appended.
        for (int i = 0; i < n; i++) {
            if (batches.get(i).time < batch.time)
                continue;
            insertPosition = i;
            break;
        }

        adapter.batches.add(insertPosition, batch);
        // The list is changed before notifying, so the adapter animates exactly one new row, and
        // the scroll brings that row into view.
        adapter.notifyItemInserted(insertPosition);

        recyclerViewBatchSettings.scrollToPosition(insertPosition);

        try {
            h_2.v("new batch added", new JSONObject()
                    .put("batch time", TimeFormatter.formatTime(time)));
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        h_2.B();
    }

    @Override
    public void onResume() {
        super.onResume();
        h_2.v("screen loaded", h_2.q("batch timings"));
    }

    public void onAddBatchTimeClicked(MenuItem item) {
        getResources();
        i_2 tpd = i_2.p1(
                (view, hourOfDay, minute, second) -> {
                    // Converts the picked time to minutes since midnight, so 9:30 becomes 570. The
                    // same number is what getBatchTimes returns and addBatch stores.
                    int time = hourOfDay * 60 + minute;
                    ArrayList<Integer> batchTimes = AppSettings.getBatchTimes();
                    // An equal minute count counts as a duplicate and only shows a toast; nothing
                    // is saved.
                    if (batchTimes.contains(time)) {
                        Toast.makeText(this, R.string.batch_time_already_exists, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.new_batch_time_added, Toast.LENGTH_SHORT).show();
                        addBatch(time);
                    }
                },
                0,
                0,
                false
        );
        tpd.M0 = true;
        tpd.s1(getColor(R.color.actionBarColor));
        tpd.e1(getSupportFragmentManager(), "tag");
        h_2.v("add batch tapped", null);
    }

    @OnClick
    public void onContinueClicked(View v) {
        JSONObject params = new JSONObject();
        ArrayList<Integer> batchTimes = AppSettings.getBatchTimes();
        ArrayList<String> batchTimeStrings = new ArrayList<>();
        for (Integer time : batchTimes) {
            batchTimeStrings.add(TimeFormatter.formatTime(time));
        }

        try {
            params.put("batch timings", batchTimeStrings.toString());
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        h_2.v("batch timings saved", params);

        // After onboarding, a step above 4 leads to SettingsActivity. Otherwise the shown step is
        // set to 4 and ShowingEffortActivity opens. Before onboarding, HomeActivity opens and this
        // activity finishes. Each intent carries the same action and CLEAR_TOP.
        if (userPreferences.isOnboardingComplete()) {
            if (userPreferences.getOnboardingStep() > 4) {
                Intent intent = new Intent(BatchSettingsActivity.this, SettingsActivity.class);
                intent.setAction("from_work_hours_setting");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                userPreferences.setShownOnboardingStep(4);
                Intent intent = new Intent(BatchSettingsActivity.this, ShowingEffortActivity.class);
                intent.setAction("from_work_hours_setting");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setAction("from_work_hours_setting");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // This runs after startActivity in every branch, even after finish(), because finish does
        // not stop the method.
        AppSettings.saveBatches();
    }
}
