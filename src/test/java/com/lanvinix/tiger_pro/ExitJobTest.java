/*
 * Tries both ways out of a logged-in main screen, the Back key and the login icon. Each opens the
 * exit popup: cancel leaves the screen open, while confirm logs the device out, clears
 * Config.ISLOGIN and finishes the activity. With no login, Back finishes at once.
 */
package com.lanvinix.tiger_pro;

import android.widget.PopupWindow;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the main screen asks first when logged in and logs out on confirm. */
public class ExitJobTest extends DeviceTestBase {

    /**
     * Takes the popup Robolectric last recorded for the application and fails unless it is on
     * screen.
     */
    private static PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        return popup;
    }

    @Test
    public void backAndTheLoginIconAskBeforeLoggingOut() {
        MainActivity main = openLoggedIn();

        main.onBackPressed();
        PopupWindow popup = shownPopup();
        popup.getContentView().findViewById(R.id.exit_popup_cancel).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.iv_login).performClick();
        shownPopup().getContentView().findViewById(R.id.exit_popup_confirm).performClick();
        // The logout request travels over UDP, so the device's state is polled rather than checked
        // at once.
        waitFor(() -> !device.isClientLoggedIn());
        assertFalse(Config.ISLOGIN);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backInTheDemoLeavesAtOnce() {
        // Opened without openLoggedIn, so Config.ISLOGIN stays false as setup left it.
        MainActivity main = open(MainActivity.class);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
