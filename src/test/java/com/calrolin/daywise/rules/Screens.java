package com.calrolin.daywise.rules;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.daywise.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the rules screens show: list rows, tab titles, and choices in their bottom sheets. */
final class Screens {
    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list laid out on a tall screen, so every row is a child. */
    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** The first text of each row: a header's title or an app's or person's name. */
    static List<String> rows(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(firstText(list.getChildAt(i)));
        }
        return rows;
    }

    /** The row whose first text is name. */
    static View row(Activity activity, int id, String name) {
        RecyclerView list = list(activity, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(firstText(list.getChildAt(i)))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    static String tab(Activity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        return tabs.getTabAt(index).getText().toString();
    }

    /** Taps the choice (a layout id) in the bottom sheet the last tap opened. */
    static void choose(int choice) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
        idle();
    }
}
