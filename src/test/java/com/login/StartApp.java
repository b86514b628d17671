/*
 * Seeds the stored language and token from system properties, lets routeFromSplash pick the next
 * screen, then builds that screen with the routing intent. After a pause and a drained main looper
 * it prints the stored city and the screen's class. It then draws the window into a PNG at
 * start.out, or at target/start.png when that property is not set.
 */
package com.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.util.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (left out of the test run): starts the app from its launcher against
 * the backend replacement, lets the splash route, prints the screen reached and writes a PNG of it.
 * -Dstart.language and -Dstart.token set what a previous run would have stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        // property returns "" for a property that is not set, so an empty value leaves the
        // preference untouched.
        if (!property("start.language").isEmpty()) {
            UserPreferences.getPrefMgr().edit().putString(UserPreferences.LANGUAGE, property("start.language")).commit();
        }
        if (!property("start.token").isEmpty()) {
            UserPreferences.setToken(property("start.token"));
        }
        Intent next = routeFromSplash();
        // The target class is loaded by name and narrowed to Activity. Passing next hands it the
        // routing intent, and setup runs create, start and resume and makes the screen visible.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The sleep gives other threads time to finish, and idle then runs what they posted to the
        // main looper.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        UserCity city = UserPreferences.getAdvPrefMgr().getObject(UserPreferences.USER_CITY, UserCity.class);
        System.out.println("City: " + city.city_name_en + ", " + city.country_name_en);
        System.out.println("Screen reached: " + screen.getClass().getName());

        View decor = screen.getWindow().getDecorView();
        // Before a layout pass the decor can be 0 wide, so 480×800 is used then; createBitmap
        // throws on a zero size.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        // Exact measure specs and the layout call fix the view tree at that size, so draw fills
        // the whole bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String out = property("start.out").isEmpty() ? "target/start.png" : property("start.out");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }

    private static String property(String name) {
        return System.getProperty(name, "");
    }
}
