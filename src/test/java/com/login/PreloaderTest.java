package com.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.ui.activity.ChooseLanguageActivity;
import com.fendaLia.ui.activity.ExploreActivity;
import com.fendaLia.ui.activity.WelcomeScreensActivity;
import com.fendaLia.util.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreloaderTest extends ServerTestBase {

    @Test
    public void firstRunStoresTheCityAndAsksForALanguage() throws Exception {
        assertEquals(ChooseLanguageActivity.class.getName(), routeFromSplash().getComponent().getClassName());
        UserCity city = UserPreferences.getAdvPrefMgr().getObject(UserPreferences.USER_CITY, UserCity.class);
        assertNotNull(city.city_name_en);
        assertEquals("44.4321", UserPreferences.getPrefMgr().getString(UserPreferences.LATITUDE, null));
    }

    @Test
    public void storedLanguageWithoutTokenOpensWelcomeScreens() throws Exception {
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
