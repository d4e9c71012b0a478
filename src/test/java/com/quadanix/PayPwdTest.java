/*
 * Sets a payment password for driver 1001 through the two-page pay-password screen. A four-digit
 * first entry moves the pager to page 1, a mismatching second entry is refused with a tip and
 * cleared, and a matching one stores the digits' MD5 on the driver record. The local isPayPassword
 * flag only turns true once the success dialog's button is tapped, and then the screen finishes.
 */
package com.quadanix;

import android.support.v4.app.Fragment;

import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.PayPwdActivity;
import com.quadanix.password.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PayPwdTest extends BackendTest {
    @Test
    public void enteredTwice_aMismatchIsRefused_aMatchSetsThePaymentPassword() throws Exception {
        PayTest.logIn("1001");
        PayPwdActivity screen = Robolectric.buildActivity(PayPwdActivity.class).setup().get();
        assertEquals(screen.getString(R.string.set_pay_pass), tip());
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // Each of the pager's two fragments has its own grid password view under the same id, so
        // each is looked up inside its own page's view.
        GridPasswordView first = (GridPasswordView) pages.get(0).getView().findViewById(R.id.quadanix_pay_pwdview);
        GridPasswordView second = (GridPasswordView) pages.get(1).getView().findViewById(R.id.quadanix_pay_pwdview);

        first.setPassword("1234");
        assertEquals(1, screen.mPayPwdViewPager.getCurrentItem());
        second.setPassword("4321");
        assertEquals(screen.getString(R.string.two_error), tip());
        // After a mismatch the second field is emptied, so the same view can take the matching
        // entry next.
        assertEquals("", second.getPassWord());

        second.setPassword("1234");
        await(() -> tipShows("设置成功"));
        // The backend keeps the hash, not the digits, so the expected value is computed with the
        // same Store.md5.
        assertEquals(Store.md5("1234"), server.store.find("drivers", "id", "1001").getString("payPassword"));
        assertFalse(SharedUtils.getInstance(screen).getBoolean("isPayPassword", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        assertTrue(SharedUtils.getInstance(screen).getBoolean("isPayPassword", false));
        assertTrue(screen.isFinishing());
    }
}
