/*
 * Starts the Preloader splash against the ServerTestBase backend and checks both the screen it
 * opens next and what it leaves in UserPreferences. With nothing stored it opens
 * ChooseLanguageActivity, with a language WelcomeScreensActivity, and with a language and a token
 * ExploreActivity. A first run stores the city and the latitude, a place with no city still leaves
 * the splash but stores none, and a city saved earlier is gone once the application starts again.
 */
package com.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendaLia.GetLocalApplication;
import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.ui.activity.ChooseLanguageActivity;
import com.fendaLia.ui.activity.ExploreActivity;
import com.fendaLia.ui.activity.WelcomeScreensActivity;
import com.fendaLia.util.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreloaderTest extends ServerTestBase {

    @Test
    public void firstRunStoresTheCityAndAsksForALanguage() throws Exception {
        assertEquals(ChooseLanguageActivity.class.getName(), routeFromSplash().getComponent().getClassName());
        UserCity city = UserPreferences.getAdvPrefMgr().getObject(UserPreferences.USER_CITY, UserCity.class);
        assertNotNull(city.city_name_en);
        // The latitude is kept as a string, so it is compared as text.
        assertEquals("44.4321", UserPreferences.getPrefMgr().getString(UserPreferences.LATITUDE, null));
    }

    @Test
    public void aCitySavedInAnEarlierRunIsDroppedAtTheNextStart() {
        storeUserCity("Lindenport");
        ((GetLocalApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertNull(UserPreferences.getAdvPrefMgr().getObject(UserPreferences.USER_CITY, UserCity.class));
    }

    @Test
    public void aPlaceWithNoCityStillLeavesTheSplash() throws Exception {
        setDeviceLocation(RuntimeEnvironment.getApplication(), 0.5, -30.0);
        Preloader preloader = Robolectric.setupActivity(Preloader.class);
        waitFor(() -> {
            // Each call moves the main looper's clock on by 2.5 seconds so that the splash's
            // delayed posts run, then peeks, which leaves the intent in place for the assertion
            // below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            return shadowOf(preloader).peekNextStartedActivity() != null;
        });
        assertEquals(ChooseLanguageActivity.class.getName(), shadowOf(preloader).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserPreferences.getAdvPrefMgr().getObject(UserPreferences.USER_CITY, UserCity.class));
    }

    @Test
    public void storedLanguageWithoutTokenOpensWelcomeScreens() throws Exception {
        // commit writes synchronously, so the language is stored before the splash reads it.
        UserPreferences.getPrefMgr().edit().putString(UserPreferences.LANGUAGE, "en").commit();
        assertEquals(WelcomeScreensActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void storedLanguageAndTokenOpenExplore() throws Exception {
        UserPreferences.getPrefMgr().edit().putString(UserPreferences.LANGUAGE, "en").commit();
        UserPreferences.setToken("some-token");
        assertEquals(ExploreActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }
}
