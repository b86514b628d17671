package com.fendaLia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.facebook.FacebookAccount;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.util.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app against the backend replacement of stubs/server: the debug settings point the app
 * at it, and the device reports a location near the seeded city.
 */
public abstract class ServerTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
    }

    @Before
    public void pointAppAtServer() throws Exception {
        // Each test gets its own request queue: a request left in flight by an earlier test would
        // otherwise hold back the same GET (Volley waits for the first of identical requests).
        Field queue = RequestManager.class.getDeclaredField("sRequestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        // What a new process starts with: no Facebook account, no cached menu header, no error alert up.
        FacebookAccount.current = null;
        GetLocalApplication.username = null;
        GetLocalApplication.urlProfileImage = null;
        Field shown = RequestManager.class.getDeclaredField("sIsDialogShown");
        shown.setAccessible(true);
        shown.set(null, false);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("prefs_debug_url_on_off", true)
                .putString("prefs_debug_url", server.url()).commit();
        setDeviceLocation(app, 44.4321, 26.1001);
    }

    /** Lets every request the test sent be answered, so that no answer lands in the next test. */
    @After
    public void settleRequests() throws Exception {
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> inFlight = (Set<?>) current.get(RequestManager.getRequestQueue());
        waitFor(() -> {
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
    }

    /** A previous run of ana's: language chosen, position stored, signed in. */
    public static void signInAsAna() {
        UserPreferences.getPrefMgr().edit().putString(UserPreferences.LANGUAGE, "en")
                .putString(UserPreferences.LATITUDE, "44.4321").putString(UserPreferences.LONGITUDE, "26.1001").commit();
        UserPreferences.setToken("tok-ana");
    }

    public static void setDeviceLocation(Context context, double lat, double lng) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds; network answers arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }


    protected static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
