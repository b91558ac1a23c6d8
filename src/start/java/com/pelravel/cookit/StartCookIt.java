/*
 * Boots the app's launcher activity under Robolectric against a CookItServer started on a free
 * port. It then steps the main looper in 20 ms slices and follows each activity the app starts,
 * until a screen shows rows in rv_dashboard or 400 rounds pass. Finally it prints the visible
 * texts of that screen and draws its window into target/cookit-start.png.
 */
package com.pelravel.cookit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravel.cookit.app.Retrofit.ApiClientu;
import com.pelravel.cookit.stubs.CookItServer;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts CookIt as a phone's launcher would, with Robolectric as its host and the backend
 * stand-in from stubs/ as its server: `mvn -q test -Dtest=StartCookIt` (not one of the tests).
 * Prints the texts of the screen it lands on and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCookIt {

    @Test
    public void start() throws Exception {
        CookItServer server = CookItServer.start(0);
        // Has to be set before anything calls ApiClientu.getClient, which reads the property only
        // when it first builds the client.
        System.setProperty(ApiClientu.BASE_URL_SETTING, server.baseUrl());
        // Sets up Picasso's provider before any screen loads a picture.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();

        // The launcher intent picks the start activity from the manifest, so the run begins
        // wherever the app itself would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // idleFor advances the looper clock by 20 ms, while the real 20 ms sleep gives network
        // threads time to answer. 400 rounds therefore cap the wait at about 8 s of sleeping.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // When the app starts an activity, that activity is built and becomes the screen
            // inspected, so the wait follows the app's own navigation.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            RecyclerView feed = screen.findViewById(R.id.rv_dashboard);
            // Rows in the feed show that the dashboard received data and bound it to the list.
            if (feed != null && feed.getChildCount() > 0) {
                break;
            }
            Thread.sleep(20);
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("CookIt is showing " + screen.getClass().getSimpleName() + ":");
        printTexts(root);
        // Sized from the decor view's layout. With GraphicsMode NATIVE, draw renders real pixels
        // into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/cookit-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
