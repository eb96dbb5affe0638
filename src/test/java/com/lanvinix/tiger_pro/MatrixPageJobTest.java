package com.lanvinix.tiger_pro;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.VertexControlData;
import com.lanvinix.tiger_pro.udp.MsgDealManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import device.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The matrix page shows the device's routing, sends the user's toggles and takes others'. */
public class MatrixPageJobTest extends DeviceTestBase {

    /**
     * A routing message carrying input, output and value. Value 0 turns the route on, as isOn
     * reads it.
     */
    static VertexControlData route(int input, int output, int value) {
        return new VertexControlData(116, 3, 4, new int[]{input, output, value, 0});
    }

    @Test
    public void matrixFollowsTheDeviceRoutingBothWays() {
        // Changed before the app opens, so the page must take it from the device's dump, not from
        // a later message.
        sendAs(OTHER_IP, route(2, 0, 0));
        waitFor(() -> device.getAllMixer(0, 2) == 0);

        MainActivity main = openLoggedIn();

        // 22 tiles: 16 outputs plus the 6 additions.
        assertEquals(22, ((LinearLayout) main.findViewById(R.id.ll_matrix)).getChildCount());
        // No tile has been clicked, so the rows show output 0.
        assertTrue(isOn(row(main, R.id.matrix_lv, 0)));
        assertFalse(isOn(row(main, R.id.matrix_lv, 1)));
        assertTrue(isOn(row(main, R.id.matrix_lv, 2)));

        row(main, R.id.matrix_lv, 1).findViewById(R.id.text_slide_arrow_img).performClick();
        idle();
        waitFor(() -> device.getAllMixer(0, 1) == 0);
        assertTrue(isOn(row(main, R.id.matrix_lv, 1)));

        sendAs(OTHER_IP, route(3, 0, 0));
        waitFor(() -> isOn(row(main, R.id.matrix_lv, 3)));
    }

    @Test
    public void deviceInfoAgainKeepsOneTileEachAndTheSelectedOutputShown() {
        MainActivity main = openLoggedIn();
        child(main, R.id.ll_matrix, 3).performClick();
        // Kept so that a fresh dump can be detected by reference inequality.
        byte[][] dump = Config.ALL_MIXER_DATA;

        // The answer rebuilds the tiles and brings the mixer dumps anew.
        MsgDealManager.getInstance().sendMsg(false, Config.SERVER_IP, 16, new byte[0]);
        waitFor(() -> Config.ALL_MIXER_DATA != dump);

        // Still 22 tiles, so the rebuild replaced the tiles instead of adding to them. The rows
        // still show output 3, the output selected before.
        assertEquals(22, ((LinearLayout) main.findViewById(R.id.ll_matrix)).getChildCount());
        assertTrue(isOn(row(main, R.id.matrix_lv, 3)));
        assertFalse(isOn(row(main, R.id.matrix_lv, 0)));
    }

    /**
     * An automixer message carrying the input and its member flag.
     */
    private static VertexControlData automix(int input, int member) {
        return new VertexControlData(107, 6, 4, new int[]{input, 0, member, 0});
    }

    @Test
    public void inputsLeavingTheAutomixerGetTheRoutesOfTheirOutputsBack() {
        sendAs(OTHER_IP, route(19, 0, 0));
        waitFor(() -> device.getAllMixer(0, 19) == 0);
        MainActivity main = openLoggedIn();

        // Output 0 takes the automixer: input 0 joining it loses its direct route there until it leaves.
        sendAs(OTHER_IP, automix(0, 1));
        // Joining the automixer sets input 0's direct route to output 0 to 1, and its row turns
        // off; leaving puts back 0.
        waitFor(() -> Config.AUTOMIXER_DATA[0] == 1);
        assertEquals(1, Config.ALL_MIXER_DATA[0][0]);
        assertFalse(isOn(row(main, R.id.matrix_lv, 0)));
        sendAs(OTHER_IP, automix(0, 0));
        waitFor(() -> Config.AUTOMIXER_DATA[0] == 0);
        assertEquals(0, Config.ALL_MIXER_DATA[0][0]);
        assertTrue(isOn(row(main, R.id.matrix_lv, 0)));

        // Output 1 takes it too by the next dump (a scene switch), so input 0 leaving routes it there.
        sendAs(OTHER_IP, automix(0, 1));
        sendAs(OTHER_IP, route(19, 1, 0));
        waitFor(() -> Config.ALL_MIXER_DATA[1][19] == 0);
        // The scene switch brings a new dump. Waiting for it means the leave below is judged
        // against the dump in which output 1 also takes the automixer.
        byte[][] dump = Config.ALL_MIXER_DATA;
        main.findViewById(R.id.select_scene).performClick();
        ListView scenes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_window_more_lv);
        // Position 1 is the second scene in the popup list.
        scenes.performItemClick(scenes.getAdapter().getView(1, null, scenes), 1, 1);
        waitFor(() -> Config.ALL_MIXER_DATA != dump);
        sendAs(OTHER_IP, automix(0, 0));
        waitFor(() -> Config.AUTOMIXER_DATA[0] == 0);
        // Output 1 took the automixer only through the new dump, yet input 0 leaving still
        // restores its direct route there.
        assertEquals(0, Config.ALL_MIXER_DATA[1][0]);
    }

    @Test
    public void withoutAecTheAnsAndPlaySlotsTakeTheirOwnColumns() {
        device.setCapabilities(DeviceStandIn.CAPABILITIES & ~(1 << 2));
        // Turns on columns 17 and 21 for output 0; waiting on the later one covers both, since
        // they are sent in order.
        sendAs(OTHER_IP, route(17, 0, 0));
        sendAs(OTHER_IP, route(21, 0, 0));
        waitFor(() -> device.getAllMixer(0, 21) == 0);
        MainActivity main = openLoggedIn();

        // Tiles 0-15 outputs, 16 AM, 17 AFC, 18 ANS, 19 REC; rows 16 AM, 17 AFC, 18 ANS, 19 PLAY.
        assertEquals(20, ((LinearLayout) main.findViewById(R.id.ll_matrix)).getChildCount());
        assertEquals("ANS", ((TextView) row(main, R.id.matrix_lv, 18).findViewById(R.id.text_slide_arrow_tv)).getText().toString());
        // Rows 18 (ANS) and 19 (PLAY) are on, which shows they read columns 17 and 21 even with
        // the AEC slot gone.
        assertTrue(isOn(row(main, R.id.matrix_lv, 18)));
        assertTrue(isOn(row(main, R.id.matrix_lv, 19)));

        child(main, R.id.ll_matrix, 1).performClick();
        row(main, R.id.matrix_lv, 19).findViewById(R.id.text_slide_arrow_img).performClick();
        idle();
        // Flipping PLAY on output 1 writes column 21, not a column shifted down with the missing
        // AEC.
        waitFor(() -> device.getAllMixer(1, 21) == 0);
    }
}
