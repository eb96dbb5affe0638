/*
 * Checks that the output page builds one strip per output, shows live levels, sends a mute, and
 * takes a gain change another client makes.
 */
package com.lanvinix.tiger_pro;

import android.widget.LinearLayout;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.VertexControlData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The output page shows the device's outputs, sends the user's changes and takes others'. */
public class OutputPageJobTest extends DeviceTestBase {

    @Test
    public void outputStripsFollowTheDeviceBothWays() {
        MainActivity main = openLoggedIn();

        // Only 16 strips, for the 16 physical outputs.
        assertEquals(16, ((LinearLayout) main.findViewById(R.id.out_ll_strips)).getChildCount());
        assertEquals("OUT 1", strip(main, R.id.out_ll_strips, 0, R.id.strip_tv_name).getText().toString());
        waitFor(() -> InputPageJobTest.level(main, R.id.out_ll_strips, 0).getProgress() > 0);

        child(main, R.id.out_ll_strips, 0).findViewById(R.id.strip_iv_mute).performClick();
        waitFor(() -> device.isOutputMuted(0));

        // Gain is in tenths of a dB: -250 gives a bar progress of -250 - GAIN_MIN, and the text
        // reads "-25.0dB".
        sendAs(OTHER_IP, InputPageJobTest.gain(VertexControlData.OUTPUT_INDEX_START + 15, -250));
        waitFor(() -> InputPageJobTest.gainBar(main, R.id.out_ll_strips, 15).getProgress() == -250 - VertexControlData.GAIN_MIN);
        assertEquals("-25.0dB", strip(main, R.id.out_ll_strips, 15, R.id.strip_tv_gain).getText().toString());
    }
}
