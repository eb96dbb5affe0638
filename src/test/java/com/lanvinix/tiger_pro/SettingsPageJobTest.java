/*
 * Checks that the settings page's switches hide channels on the input, output and matrix pages,
 * keep the open counts and the shown-channels file up to date, and lock addition channels so they
 * cannot be switched.
 */
package com.lanvinix.tiger_pro;

import android.view.View;
import android.widget.TextView;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.utils.TextUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The settings page chooses which channels the other pages show and saves the choice. */
public class SettingsPageJobTest extends DeviceTestBase {

    @Test
    public void switchingChannelsOffHidesThemAndSavesTheChoice() {
        MainActivity main = openLoggedIn();

        row(main, R.id.settings_lv_input, 0).findViewById(R.id.text_slide_arrow_img).performClick();
        idle();
        assertEquals(View.GONE, child(main, R.id.in_ll_strips, 0).getVisibility());
        assertEquals(View.VISIBLE, child(main, R.id.in_ll_strips, 1).getVisibility());
        assertEquals(false, Config.INPUT_OPEN_LIST.get(0));
        // Hiding one of the 21 inputs leaves 20 open.
        assertEquals(20, Config.TOTAL_OPEN_INPUT_NUM);

        row(main, R.id.settings_lv_output, 1).findViewById(R.id.text_slide_arrow_img).performClick();
        idle();
        assertEquals(View.GONE, child(main, R.id.out_ll_strips, 1).getVisibility());
        // Hiding output 1 hides its matrix tile as well as its strip.
        assertEquals(View.GONE, child(main, R.id.ll_matrix, 1).getVisibility());
        assertEquals(View.VISIBLE, child(main, R.id.ll_matrix, 0).getVisibility());
        assertEquals(21, Config.TOTAL_OPEN_OUTPUT_NUM);
        // Input 0 is '0' followed by 20 '1's; outputs are "10" followed by 20 '1's, 22 in all.
        assertEquals("011111111111111111111split1011111111111111111111",
                TextUtils.readDataFromSDCard(context, Config.APP_PATH, "/TigerProXPutOpen"));

        View am = row(main, R.id.settings_lv_input, 16);
        assertEquals("AM", ((TextView) am.findViewById(R.id.text_slide_arrow_tv)).getText().toString());
        assertEquals(View.VISIBLE, am.findViewById(R.id.lock).getVisibility());
        // Locked means the lock icon is shown and the switch has no listener, so a click does
        // nothing.
        assertFalse(am.findViewById(R.id.text_slide_arrow_img).hasOnClickListeners());
    }
}
