package com.lanvinix.tiger_pro;

import android.view.View;
import android.widget.TextView;

import com.lanvinix.tiger_pro.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The matrix page's exclusion rules, checked on the device. Tiles: 0-15 outputs, 16 AM, 17 AFC,
 * 18 AEC, 19 AEC2, 20 ANS, 21 REC; input rows 16 AM, 17 AFC, 18 AEC, 19 ANS, 20 PLAY.
 */
public class MatrixExclusionRulesTest extends DeviceTestBase {
    private static final int AM = 16, AFC = 17, REC = 21;
    private MainActivity main;

    @Before
    public void login() {
        main = openLoggedIn();
    }

    /**
     * Clicking the tile makes the list show that output's column. The optional label check
     * confirms the right row is flipped.
     */
    private void toggle(int tile, int row, String label) {
        child(main, R.id.ll_matrix, tile).performClick();
        View view = row(main, R.id.matrix_lv, row);
        if (label != null) {
            assertEquals(label, ((TextView) view.findViewById(R.id.text_slide_arrow_tv)).getText().toString());
        }
        view.findViewById(R.id.text_slide_arrow_img).performClick();
        idle();
    }

    private void assertOffAndLocked(int row) {
        View view = row(main, R.id.matrix_lv, row);
        assertFalse(isOn(view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void automixerAndItsOutputsExcludeDirectRoutesOfItsMembers() {
        toggle(AM, 0, null);
        // On the AM tile, row 0 makes input 0 an automixer member and leaves the automixer not
        // bypassed.
        waitFor(() -> device.getAutoMixMember(0) == 1 && device.getAutoMixBypass() == 0);

        toggle(0, AM, "AM");
        // Routing AM to output 0 cuts input 0's direct route there, since input 0 already reaches
        // output 0 through AM.
        waitFor(() -> device.getAllMixer(0, 19) == 0 && device.getAllMixer(0, 0) == 1);
        assertOffAndLocked(0);

        // The direct route is made first here; input 5 joining AM afterwards cuts it.
        toggle(0, 5, null);
        waitFor(() -> device.getAllMixer(0, 5) == 0);
        toggle(AM, 5, null);
        waitFor(() -> device.getAutoMixMember(5) == 1 && device.getAllMixer(0, 5) == 1);
    }

    @Test
    public void afcAndItsOutputsExcludeDirectRoutesOfItsInputs() {
        // On the AFC tile, row 1 puts input 1 into AFC.
        toggle(AFC, 1, null);
        waitFor(() -> device.getProcMixer(0, 1) == 0);

        toggle(1, AFC, "AFC");
        waitFor(() -> device.getAllMixer(1, 16) == 0 && device.getAllMixer(1, 1) == 1);
        assertOffAndLocked(1);

        toggle(1, 3, null);
        waitFor(() -> device.getAllMixer(1, 3) == 0);
        toggle(AFC, 3, null);
        waitFor(() -> device.getProcMixer(0, 3) == 0 && device.getAllMixer(1, 3) == 1);
    }

    @Test
    public void recTakingAProcessorDropsTheInputsInIt() {
        toggle(AFC, 1, null);
        toggle(AM, 2, null);
        // Inputs 1 and 2 are routed straight to REC, and REC's device column is 16.
        toggle(REC, 1, null);
        toggle(REC, 2, null);
        waitFor(() -> device.getProcMixer(0, 1) == 0 && device.getAutoMixMember(2) == 1
                && device.getAllMixer(16, 1) == 0 && device.getAllMixer(16, 2) == 0);

        // Routing AFC to REC cuts input 1's direct route to REC, and routing AM to REC cuts input
        // 2's; each row then shows as off and locked.
        toggle(REC, AFC, "AFC");
        waitFor(() -> device.getAllMixer(16, 16) == 0 && device.getAllMixer(16, 1) == 1);
        assertOffAndLocked(1);

        toggle(REC, AM, "AM");
        waitFor(() -> device.getAllMixer(16, 19) == 0 && device.getAllMixer(16, 2) == 1);
        assertOffAndLocked(2);
    }
}
