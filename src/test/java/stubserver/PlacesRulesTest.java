package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server rules the places jobs rest on: search filters and order, chains, and paging. */
public class PlacesRulesTest {
    private static StubServer srv;

    @BeforeClass
    public static void start() {
        srv = StubServer.start(0); // its own state, apart from the app tests' server
    }

    @AfterClass
    public static void stop() {
        srv.stop();
    }

    private static JsonObject call(String method, String... kv) {
        Map<String, String> p = new HashMap<>();
        p.put("token", "tok-ana");
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return srv.store.call(method, p, new HashMap<>());
    }

    private static String list(JsonObject answer, String array, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : answer.getAsJsonArray(array)) out.add(e.getAsJsonObject().get(key).getAsString());
        return String.join(",", out);
    }

    /** Ids found by searchNear from Lindenport (or the given position) with the given params. */
    private static String search(String... kv) {
        String[] p = new String[kv.length + 4];
        System.arraycopy(new String[]{"search_lat", "44.4321", "search_long", "26.1001"}, 0, p, 0, 4);
        System.arraycopy(kv, 0, p, 4, kv.length);
        return list(call("searchNear", p), "items", "identifier");
    }

    @Test
    public void searchFiltersByKeywordClassificationAndCityAndSortsByDistance() {
        assertEquals("1,8,6", search("cs", "30"));
        assertEquals("8,6", search("cs", "30", "sub_cs", "20"));
        assertEquals("1,4,5,2,3", search("cs", "10"));
        assertEquals("1,2,3", search("cs", "10", "sub_cs", "12"));
        assertEquals("1,2,3", search("keyword", "BEAN", "cs", "999"));
        assertEquals("3,1,2", search("keyword", "bean", "search_lat", "44.94", "search_long", "26.02"));
        assertEquals("11", search("where", "2", "cs", "50"));
        assertEquals("7", search("where", "3"));
        assertEquals("8", search("cs", "30", "start_index", "1", "end_index", "2"));
        assertEquals("", search("keyword", "zzz"));
        assertEquals("7,6", list(call("chains", "chain_id", "2", "search_lat", "44.18", "search_long", "28.64"), "items", "identifier"));
    }

    @Test
    public void photosAndFavouritesComeInPages() {
        assertEquals(10, call("photos", "identifier", "10", "type", "1", "offset", "0", "limit", "10").getAsJsonArray("photos").size());
        assertEquals("Cellar vaults,Garden gate", list(call("photos", "identifier", "10", "offset", "10", "limit", "10"), "photos", "caption"));
        assertEquals("1,4", list(call("favoriteList", "offset", "0", "limit", "10"), "items", "identifier"));
        assertEquals("Saved", call("favorite", "identifier", "5").get("title").getAsString());
        assertEquals("5", list(call("favoriteList", "offset", "2", "limit", "10"), "items", "identifier"));
        assertEquals("Removed", call("favorite", "identifier", "5").get("title").getAsString());
        assertEquals("4", list(call("favoriteList", "offset", "1", "limit", "1"), "items", "identifier"));
    }
}
