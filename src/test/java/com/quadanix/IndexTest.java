/*
 * Checks IndexActivity: which screens its send-oil tile, crowd-funding tile and user icon open for
 * a stored level while logged out, and that a login refreshes the level and balance from the
 * driver centre. It also checks that a failed centre call leaves the stored level in use and shows
 * the network-error tip. Prefs are read through LogoutTest's helper.
 */
package com.quadanix;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.quadanix.LogoutTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IndexTest extends BackendTest {
    /** What the send-oil tile, the crowd-funding tile and the user icon open, "-" for nothing. */
    private static String opened(IndexActivity index) {
        StringBuilder out = new StringBuilder();
        // The order of ids fixes the order of names. trim drops the space left after the last
        // name.
        for (int id : new int[] {R.id.linear_send_oil, R.id.linear_crowd_funding, R.id.iv_phone_user}) {
            index.findViewById(id).performClick();
            String next = nextStarted();
            out.append(next == null ? "-" : next.substring(next.lastIndexOf('.') + 1)).append(' ');
        }
        return out.toString().trim();
    }

    private static IndexActivity loggedOutWithLevel(String level) {
        // Only the level is stored and no login is made, so the tiles follow the stored value.
        prefs().putString("user_level", level);
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    @Test
    public void loggedOut_tilesFollowTheStoredLevel() {
        assertEquals("AllOrderActivity RaiseActivity UserActivity", opened(loggedOutWithLevel("4")));
        // Level "6" closes the send-oil tile, "" closes crowd funding, and "-1" sends all three
        // entries to MainActivity.
        assertEquals("- RaiseActivity UserActivity", opened(loggedOutWithLevel("6")));
        assertEquals("AllOrderActivity - UserActivity", opened(loggedOutWithLevel("")));
        assertEquals("MainActivity MainActivity MainActivity", opened(loggedOutWithLevel("-1")));
    }

    @Test
    public void loggedIn_levelIsRefreshedFromDriverCentre() throws Exception {
        // The login stores "-1", so reaching "6" can only come from the centre reply.
        logIn("1002", "-1");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        await(() -> "6".equals(prefs().getString("user_level", null)));
        assertEquals("- RaiseActivity UserActivity", opened(index));
        // The centre reply also saves the driver's balance.
        assertEquals("200.00", prefs().getString("blance", null));
    }

    @Test
    public void loggedIn_driverCentreUnreachable_tilesFollowTheStoredLevelWithATip() throws Exception {
        logIn("1002", "6");
        server.down.add("tankerCentre");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // settle lets the failed call be handled before the tip is checked.
        settle();
        assertTrue(tipShows(index.getString(R.string.net_error)));
        assertEquals("- RaiseActivity UserActivity", opened(index));
    }
}
