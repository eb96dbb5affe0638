package com.lanvinix.tiger_pro;

import android.widget.LinearLayout;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.VertexControlData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: the matrix page shows the device's routing, sends the user's toggles and takes others'. */
public class MatrixPageJobTest extends DeviceTestBase {

    static VertexControlData route(int input, int output, int value) {
        return new VertexControlData(116, 3, 4, new int[]{input, output, value, 0});
    }

    @Test
    public void matrixFollowsTheDeviceRoutingBothWays() {
        sendAs(OTHER_IP, route(2, 0, 0));
        waitFor(() -> device.getAllMixer(0, 2) == 0);

        MainActivity main = openLoggedIn();

        assertEquals(22, ((LinearLayout) main.findViewById(R.id.ll_matrix)).getChildCount());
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
}
