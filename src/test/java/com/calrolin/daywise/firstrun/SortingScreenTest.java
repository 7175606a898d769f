package com.calrolin.daywise.firstrun;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.ShowingEffortActivity;
import com.calrolin.daywise.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** ShowingEffortActivity when the selected apps are all of one kind. */
@RunWith(RobolectricTestRunner.class)
public class SortingScreenTest {

    private static ShowingEffortActivity sortingScreen(String categories) {
        AppController.getSettingsStore().putString("APP_PACKAGE_NAMES", "com.example.one,com.example.two");
        AppController.getSettingsStore().putString("APP_CATEGORIES", categories);
        return Robolectric.buildActivity(ShowingEffortActivity.class).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertLeftForAppRules(ShowingEffortActivity screen) {
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, AppController.getSettingsStore().getInt("bookmark_no", 0));
    }

    @Test
    public void noInstantAppsFadesEveryIconInAndOutThenGoesToAppRules() {
        ShowingEffortActivity screen = sortingScreen("batch,batch");
        idle(1000);
        // icons 1-5 are hidden once the fifth has faded in
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.icon1).getVisibility());
        assertEquals(0f, screen.findViewById(R.id.sorting_layout).getAlpha(), 0f);
        assertLeftForAppRules(screen);
    }

    @Test
    public void allInstantAppsSortIntoTheInstantSide() {
        ShowingEffortActivity screen = sortingScreen("instant,instant");
        assertNotNull(((ImageView) screen.findViewById(R.id.instant_icon_1)).getDrawable());
        assertNull(((ImageView) screen.findViewById(R.id.effort_icon_1)).getDrawable());
        idle(1000);
        assertLeftForAppRules(screen);
    }
}
