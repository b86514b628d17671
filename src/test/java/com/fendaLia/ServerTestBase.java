/*
 * Shared setup for Robolectric tests that run the app against a local stub server. The server
 * starts once per JVM. Before each test, the request queue, static login and header state, the
 * error-alert flag and the fake geocoder are reset, and the debug URL and GPS fix are set. After
 * each test, the requests still in flight are drained. The static helpers build device state, post
 * to the server directly, pump the main looper until a condition holds, and open or inspect the
 * screens an activity started.
 */
package com.fendaLia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.facebook.FacebookAccount;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.util.UserPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.login.Preloader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/**
 * Runs the app against the backend replacement of stubs/server: the debug settings point the app
 * at it, and the device reports a location near the seeded city.
 */
public abstract class ServerTestBase {
    /**
     * Static and started on first use, so every test class in one JVM shares one server.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // Started only if no earlier class started it; tests always reach it through
            // server.url().
            server = StubServer.start(0);
        }
    }

    @Before
    public void pointAppAtServer() throws Exception {
        // Each test gets its own request queue: a request left in flight by an earlier test would
        // otherwise hold back the same GET (Volley waits for the first of identical requests).
        Field queue = RequestManager.class.getDeclaredField("sRequestQueue");
        queue.setAccessible(true);
        // Only a queue created earlier is stopped; stop ends its dispatcher threads before the
        // field is cleared.
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        // What a new process starts with: no Facebook account, no cached menu header, no error alert up.
        FacebookAccount.current = null;
        // These statics outlive a test within the JVM, so each is reset by hand; clearing
        // onMainThread means a test sees only its own lookups.
        GetLocalApplication.username = null;
        GetLocalApplication.urlProfileImage = null;
        DeviceGeocoder.found = false;
        DeviceGeocoder.withLocality = true;
        DeviceGeocoder.onMainThread.clear();
        // Clearing the flag lets this test's first error show its alert, even if an earlier test
        // left one up.
        Field shown = RequestManager.class.getDeclaredField("sIsDialogShown");
        shown.setAccessible(true);
        shown.set(null, false);
        Context app = RuntimeEnvironment.getApplication();
        // The flag turns the debug URL override on, and the URL sends every app request to the
        // stub server.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("prefs_debug_url_on_off", true)
                .putString("prefs_debug_url", server.url()).commit();
        // The same coordinates that signInAsAna stores, so the GPS fix and the saved position
        // agree.
        setDeviceLocation(app, 44.4321, 26.1001);
    }

    /** Lets every request the test sent be answered, so that no answer lands in the next test. */
    @After
    public void settleRequests() throws Exception {
        // Reads Volley's private set of unfinished requests on this test's queue, which
        // pointAppAtServer made fresh.
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> inFlight = (Set<?>) current.get(RequestManager.getRequestQueue());
        waitFor(() -> {
            // The set is locked while read, because network threads remove finished requests from
            // it.
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
    }

    /** A previous run of ana's: language chosen, position stored, signed in. */
    public static void signInAsAna() {
        // Language, latitude and longitude go in one commit; the token is stored separately
        // through UserPreferences.
        UserPreferences.getPrefMgr().edit().putString(UserPreferences.LANGUAGE, "en")
                .putString(UserPreferences.LATITUDE, "44.4321").putString(UserPreferences.LONGITUDE, "26.1001").commit();
        UserPreferences.setToken("tok-ana");
    }

    /** Stores the user's city, so that requests start no geocode lookup that could outlive the test. */
    public static void storeUserCity(String cityName) {
        UserCity city = new UserCity();
        // Only the English names are filled; every other UserCity field keeps its default.
        city.city_name_en = cityName;
        city.country_name_en = "Valdoria";
        city.country_name_short_en = "VD";
        // putObject only stages the change on the shared editor; the commit below writes it.
        UserPreferences.getAdvPrefMgr().putObject(UserPreferences.USER_CITY, city);
        UserPreferences.getAdvPrefMgr().commit();
    }

    /**
     * The device's geocoder once a test sets found: Harbour Lane 3 in Lindenport, Valdoria (the
     * locality left off while withLocality is false), and a city found by its name; until then it
     * finds nothing, like the default. It notes whether each lookup of a position ran on the main
     * thread.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static so a test can switch behaviour before the screen under test looks up a place;
         * pointAppAtServer resets both flags.
         */
        public static boolean found;
        public static boolean withLocality;
        /**
         * A concurrent list because lookups may run on background threads while the test reads it.
         */
        public static final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Recorded before the found check, so lookups that find nothing are counted too.
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            if (!found) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.US);
            address.setThoroughfare("Harbour Lane");
            address.setSubThoroughfare("3");
            // With withLocality false, the address keeps its street, number and country but has no
            // locality.
            address.setLocality(withLocality ? "Lindenport" : null);
            address.setCountryName("Valdoria");
            address.setLatitude(lat);
            address.setLongitude(lng);
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            if (!found) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.US);
            // Echoes the queried name back as the locality; no coordinates are set on it.
            address.setLocality(name);
            return Collections.singletonList(address);
        }
    }

    public static void setDeviceLocation(Context context, double lat, double lng) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled, or the simulated fix below is not reported through it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A current time keeps the fix from looking old to code that checks its age.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /** A device with an app that answers the intent. */
    public static void installAppFor(Activity activity, Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        // Resolving needs both a package and a class name; the class name is derived from the
        // package.
        app.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** A device with a camera and a camera app. */
    public static void enableCamera(Activity activity) {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        installAppFor(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
    }

    /** Posts a form straight to a method of the server; the params alternate name and value. */
    public static JsonObject post(String method, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // For example, post("m", "email", "a@b", "name", "x y") sends email=a%40b&name=x+y&
            // with its trailing &; an odd number of params runs past the array.
            form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + method).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The answer must be a JSON object; an HTTP error status makes getInputStream throw
        // instead.
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds; network answers arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds, running posted main-thread work before each check and
        // sleeping 20 ms between checks.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the main-thread tasks already posted, which is where network answers get
            // delivered.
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

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the one
        // after it, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The intent the activity started last, which must be for that screen. */
    public static Intent nextIntent(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // When nothing was started the intent is null, and the test fails with a
        // NullPointerException rather than on the assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started last, which must be of that type. */
    public static <T extends Activity> T openNextScreen(Activity from, Class<T> type) {
        return open(type, nextIntent(from, type));
    }

    /** Starts the splash, waits for the geocoded city and the routing delay, and returns what it started. */
    protected static Intent routeFromSplash() throws Exception {
        Preloader preloader = Robolectric.setupActivity(Preloader.class);
        // The splash is resumed; the check waits until its geocoded city has been committed to the
        // advanced preferences.
        waitFor(() -> UserPreferences.getAdvPrefMgr().getObject(UserPreferences.USER_CITY, UserCity.class) != null);
        // Advances the paused main looper's clock by 2.5 seconds so that delayed routing posts
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Null when the splash started nothing.
        return shadowOf(preloader).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
