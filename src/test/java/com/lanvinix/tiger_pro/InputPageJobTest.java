/*
 * Tests the input strip page against the device over loopback. The first test makes gain and mute
 * changes on the device under another client's IP before login. The page must then show them,
 * along with live levels, and the user's own gain and mute changes must reach the device. The
 * second test sends one change under the app's own IP and one under another IP; only the other
 * client's change may appear on the page.
 */
package com.lanvinix.tiger_pro;

import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.VertexControlData;
import com.lanvinix.tiger_pro.utils.PhoneState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input page shows the device's inputs and sends the user's changes. */
public class InputPageJobTest extends DeviceTestBase {

    /**
     * Builds a type 96 gain command for one input, with the other three values zero; gain is in
     * tenths of a dB, so -200 shows as "-20.0dB".
     */
    static VertexControlData gain(int index, int gain) {
        return new VertexControlData(index, VertexControlData.ITEM_GAIN, 1, new int[]{gain, 0, 0, 0});
    }

    /**
     * A bar's progress is the gain minus VertexControlData.GAIN_MIN; for -200 it is -200 -
     * GAIN_MIN.
     */
    static SeekBar gainBar(MainActivity main, int containerId, int channel) {
        return (SeekBar) child(main, containerId, channel).findViewById(R.id.strip_sb_gain);
    }

    static ProgressBar level(MainActivity main, int containerId, int channel) {
        return (ProgressBar) child(main, containerId, channel).findViewById(R.id.strip_pb_level);
    }

    @Test
    public void stripsShowTheDeviceAndUserChangesReachIt() {
        // These are sent before the main screen opens, so the page can only learn the values from
        // the device's answers.
        sendAs(OTHER_IP, gain(1, -200));
        sendAs(OTHER_IP, new VertexControlData(2, VertexControlData.ITEM_MUTE, 1, new int[]{1, 0, 0, 0}));
        waitFor(() -> device.getInputGain(1) == -200 && device.isInputMuted(2));

        MainActivity main = openLoggedIn();

        assertEquals(16, ((LinearLayout) main.findViewById(R.id.in_ll_strips)).getChildCount());
        assertEquals("IN 16", strip(main, R.id.in_ll_strips, 15, R.id.strip_tv_name).getText().toString());
        waitFor(() -> gainBar(main, R.id.in_ll_strips, 1).getProgress() == -200 - VertexControlData.GAIN_MIN);
        assertEquals("-20.0dB", strip(main, R.id.in_ll_strips, 1, R.id.strip_tv_gain).getText().toString());
        assertTrue(child(main, R.id.in_ll_strips, 2).findViewById(R.id.strip_iv_mute).isSelected());
        assertFalse(child(main, R.id.in_ll_strips, 0).findViewById(R.id.strip_iv_mute).isSelected());
        // Input 0 must show a level above zero, while muted input 2 is expected to stay at zero.
        waitFor(() -> level(main, R.id.in_ll_strips, 0).getProgress() > 0);
        assertEquals(0, level(main, R.id.in_ll_strips, 2).getProgress());

        SeekBar bar = gainBar(main, R.id.in_ll_strips, 0);
        // A DPAD_LEFT key press moves the bar one step through the SeekBar's own key handling,
        // which counts as a user change, so the new gain is sent.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        int moved = bar.getProgress() + VertexControlData.GAIN_MIN;
        assertTrue(moved < 0);
        waitFor(() -> device.getInputGain(0) == moved);

        child(main, R.id.in_ll_strips, 3).findViewById(R.id.strip_iv_mute).performClick();
        waitFor(() -> device.isInputMuted(3));
    }

    @Test
    public void changesFromAnotherClientArriveButTheAppsOwnAreDropped() {
        MainActivity main = openLoggedIn();

        // The device applies this change, but it carries the app's own IP as msg_src, which
        // MsgDealManager compares with the local IP, so the page must not show it.
        sendAs(PhoneState.getLocalHostIpInt(context), gain(4, -300));
        waitFor(() -> device.getInputGain(4) == -300);
        sendAs(OTHER_IP, gain(5, -100));

        waitFor(() -> gainBar(main, R.id.in_ll_strips, 5).getProgress() == -100 - VertexControlData.GAIN_MIN);
        assertEquals("-10.0dB", strip(main, R.id.in_ll_strips, 5, R.id.strip_tv_gain).getText().toString());
        // Bar 4 still sits at -GAIN_MIN, the progress for a gain of 0. This is checked only after
        // input 5's later change has shown, so the own-IP frame had time to arrive and was
        // ignored.
        assertEquals(-VertexControlData.GAIN_MIN, gainBar(main, R.id.in_ll_strips, 4).getProgress());
    }
}
