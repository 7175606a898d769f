/*
 * Starts the app under Robolectric as a launcher would and reports the screen it settles on. The
 * start test asks the package manager for the launch intent, sets up that activity, lets the main
 * looper run for three seconds, then follows any activity it started, for up to five hops. The
 * last activity's decor view is walked by printTexts, laid out at 1080 by 1920 pixels, drawn into
 * a bitmap and written out as a PNG.
 */
package com.calrolin.daywise;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, under Robolectric: the manifest's Application is created, its
 * MAIN/LAUNCHER activity launched and followed to the screen it opens, whose visible texts are
 * printed and whose picture is saved as target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The hop limit stops screens that keep starting each other; the loop ends early once an
        // activity starts nothing, leaving activity as the last one opened.
        for (int hops = 0; intent != null && hops < 5; hops++) {
            // The class named in the intent's component is loaded by reflection and checked to be
            // an Activity; passing the intent along keeps its action and extras for the new
            // screen, and setup drives it through create, start and resume.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Runs posted work due within three seconds, so timers such as a splash delay can
            // start the next activity before it is looked for.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("Opened " + activity.getClass().getName());
            // Removes and returns a start this activity requested, or null when it requested none,
            // which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Exact specs give the decor view a fixed frame; without this measure and layout pass the
        // views would have no size and the drawing would be empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The bitmap matches the laid-out size, and the NATIVE graphics mode on the class lets the
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or the stream cannot open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk in child order that prints each non-empty TextView, buttons included; a
     * view that is not VISIBLE is skipped with all its children, so texts inside hidden or gone
     * containers never print.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
