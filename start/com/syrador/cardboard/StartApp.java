/*
 * Drives the app from a cold start or a deep link to one screen, then dumps that screen. start()
 * picks the path. next() takes the intent the previous activity queued and builds the target
 * activity from it. idle() runs the main looper in wall-clock steps so background work can post
 * back. The final screen is idled before print() walks its visible views and save() draws it.
 */
package com.syrador.cardboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrador.cardboard.lsactivity.BaobabActivity;
import com.syrador.cardboard.lsactivity.BaobabPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app under Robolectric the way Android starts it. Without the
 * app.uri property: the launcher activity, its splash video left to finish, then the home screen.
 * With app.uri: BaobabActivity with that deep link, then the player it opens. Prints the screen's
 * views and texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty value, which is also the default, selects the launcher path.
        String uri = System.getProperty("app.uri", "");
        Activity shown;
        if (uri.isEmpty()) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.syrador.cardboard");
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            System.out.println("Launcher activity: " + launcher.activityInfo.name);
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Splash plays: " + shadowOf((VideoView) splash.findViewById(R.id.baobab_splash)).getVideoURIString());
            // The splash video has no decoder here: its end is what the completion listener hears.
            shadowOf((VideoView) splash.findViewById(R.id.baobab_splash)).getOnCompletionListener().onCompletion(null);
            shown = next(splash, BaobabActivity.class);
        } else {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            BaobabActivity main = Robolectric.buildActivity(BaobabActivity.class, link).setup().get();
            // Runs queued work for about two seconds before asking what BaobabActivity started,
            // since that start may come from posted or background work.
            idle(2000);
            shown = next(main, BaobabPlayerActivity.class);
        }
        // Lets the final screen settle before its views are printed and drawn.
        idle(3000);
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView(), "");
        save(shown.getWindow().getDecorView(), new File("target/screen.png"));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the shadow's queue of started activities; the result is null if
        // nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " started " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper and the app's worker threads run for about the given time. */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each pass moves the looper clock 100 ms but sleeps only 50 ms of real time, so 2000 ms
        // gives up to about 40 passes and roughly 4 s of looper time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view hides its whole subtree from the dump.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id (NO_ID is -1) print no name.
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of nesting adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void save(View root, File file) throws Exception {
        // Relies on the decor view having been laid out; a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
