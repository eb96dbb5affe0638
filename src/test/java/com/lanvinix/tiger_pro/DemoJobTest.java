/*
 * Taps the demo button on the login screen and checks that it starts the main screen. It then
 * opens the main screen without logging in. Each strip row holds 16 strips, and only the first
 * eight are visible. Tapping a mute selects it on screen, while the device's input 0 stays unmuted
 * and no channel file is written.
 */
package com.lanvinix.tiger_pro;

import android.view.View;
import android.widget.LinearLayout;

import com.lanvinix.tiger_pro.activity.LoginActivity;
import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo shows 16 inputs and outputs, the first 8 of each, and keeps changes on the screen. */
public class DemoJobTest extends DeviceTestBase {

    @Test
    public void demoShowsTheFirstEightChannelsAndSendsNothing() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.demo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = open(MainActivity.class);
        for (int id : new int[]{R.id.in_ll_strips, R.id.out_ll_strips}) {
            LinearLayout strips = (LinearLayout) main.findViewById(id);
            assertEquals(16, strips.getChildCount());
            for (int i = 0; i < 16; i++) {
                assertEquals(i < 8 ? View.VISIBLE : View.GONE, strips.getChildAt(i).getVisibility());
            }
        }

        View mute = child(main, R.id.in_ll_strips, 0).findViewById(R.id.strip_iv_mute);
        mute.performClick();
        // The sleep and idle give a UDP command time to reach the device, so the device check
        // below would catch a mute that was sent.
        Thread.sleep(300);
        idle();
        assertTrue(mute.isSelected());
        assertFalse(device.isInputMuted(0));
        // This is the file of shown channels that a logged-in main screen writes, as
        // DeviceStartupJobTest reads it; the demo must not create it.
        assertFalse(new File(Config.APP_PATH + "/TigerProXPutOpen").exists());
    }
}
