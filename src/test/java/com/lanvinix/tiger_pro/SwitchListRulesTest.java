/*
 * Builds rows of TextSlideArrowListViewAdapter directly, with Config filled in by hand instead of
 * from the device. It checks how addition rows are labelled and when a row is locked. Type -2 is
 * the output list and -1 the input list; a type of 0 or more is a matrix tile index. Every mixer
 * cell starts at 1 (not routed), and each test sets single cells to 0 to create the case it
 * checks.
 */
package com.lanvinix.tiger_pro;

import android.view.View;
import android.widget.TextView;

import com.lanvinix.tiger_pro.adapter.TextSlideArrowListViewAdapter;
import com.lanvinix.tiger_pro.bean.Config;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The switch list's labels for addition channels and its lock rules, with 16 inputs and outputs plus all six additions. */
public class SwitchListRulesTest extends DeviceTestBase {

    @Before
    public void allAdditions() {
        additions(true, true, true, true, true, true);
        Config.ALL_MIXER_DATA = new byte[32][32];
        Config.INAFCMIXER_DATA = new byte[32][32];
        for (int i = 0; i < 32; i++) {
            Arrays.fill(Config.ALL_MIXER_DATA[i], (byte) 1);
            Arrays.fill(Config.INAFCMIXER_DATA[i], (byte) 1);
        }
        // No automixer members, and the automixer bypass set to 1.
        Config.AUTOMIXER_DATA = new byte[32];
        Config.AUTOMIXER_BYPASS = 1;
    }

    private static void additions(Boolean... present) {
        Config.ADDITION_LIST = new ArrayList<>(Arrays.asList(present));
        Config.ADDITION_CHANNEL_NUM = Collections.frequency(Config.ADDITION_LIST, true);
        Config.IS_HAVE_AM = present[0] ? 1 : 0;
        Config.IS_HAVE_AFC = present[1] ? 1 : 0;
        Config.IS_HAVE_AEC = present[2] ? 1 : 0;
        Config.IS_HAVE_AEC2 = present[3] ? 1 : 0;
        Config.IS_HAVE_ANS = present[4] ? 1 : 0;
        Config.IS_HAVE_USB = present[5] ? 1 : 0;
        Config.TOTAL_INPUT_NUM = 16 + Config.ADDITION_CHANNEL_NUM - Config.IS_HAVE_AEC2;
        Config.TOTAL_OUTPUT_NUM = 16 + Config.ADDITION_CHANNEL_NUM;
    }

    private View draw(int type, int position) {
        int size = type == -2 ? Config.TOTAL_OUTPUT_NUM : Config.TOTAL_INPUT_NUM;
        ArrayList<Boolean> list = new ArrayList<>(Collections.nCopies(size, true));
        // Every row comes from a new adapter over an all-true list sized for its type, so earlier
        // draws cannot affect it.
        return new TextSlideArrowListViewAdapter(context, type, list).getView(position, null, null);
    }

    private String label(int type, int position) {
        return ((TextView) draw(type, position).findViewById(R.id.text_slide_arrow_tv)).getText().toString();
    }

    private boolean locked(int type, int position) {
        View row = draw(type, position);
        boolean shown = row.findViewById(R.id.lock).getVisibility() == View.VISIBLE;
        // Fails when the lock icon and the missing click listener disagree.
        assertEquals(shown, !row.findViewById(R.id.text_slide_arrow_img).hasOnClickListeners());
        return shown;
    }

    @Test
    public void additionChannelsAreLabelledByKind() {
        // Labels count from 1, so position 15 is "输出通道 16".
        assertEquals("输出通道 16", label(-2, 15));
        String[] outputs = {"AM", "AFC", "Local AEC", "Remote AEC", "ANS", "REC"};
        for (int i = 0; i < outputs.length; i++) {
            assertEquals(outputs[i], label(-2, 16 + i));
            assertEquals(false, locked(-2, 16 + i));
        }
        String[] inputs = {"AM", "AFC", "Local AEC", "ANS", "PLAY"};
        for (int i = 0; i < inputs.length; i++) {
            assertEquals(inputs[i], label(-1, 16 + i));
            assertEquals(inputs[i], label(0, 16 + i));
        }

        // Without AFC, every later addition moves up one place: output position 17 is Local AEC
        // and 20 is REC.
        additions(true, false, true, true, true, true);
        assertEquals("Local AEC", label(-2, 17));
        assertEquals("REC", label(-2, 20));
        assertEquals("Local AEC", label(-1, 17));
    }

    @Test
    public void outputListsLockInputsThatWouldDoubleARoute() {
        // Output 0 takes AM and input 2 is a member, so input 2 is locked on output 0. Input 3 is
        // not a member and stays free. On the AM tile itself, input 2 is not locked.
        Config.ALL_MIXER_DATA[0][19] = 0;
        Config.AUTOMIXER_DATA[2] = 1;
        assertEquals(true, locked(0, 2));
        assertEquals(false, locked(0, 3));
        assertEquals(false, locked(16, 2));

        // The AFC row on output 0 is locked while no input is in AFC, and is freed once input 4
        // joins. After output 1 takes AFC, input 4 is locked there.
        assertEquals(true, locked(0, 17));
        Config.INAFCMIXER_DATA[0][4] = 0;
        assertEquals(false, locked(0, 17));
        Config.ALL_MIXER_DATA[1][16] = 0;
        assertEquals(true, locked(1, 4));

        // The AM row is locked on tile 17 while the automixer bypass is 1, but never on tile 21;
        // setting the bypass to 0 unlocks it.
        assertEquals(true, locked(17, 16));
        assertEquals(false, locked(21, 16));
        Config.AUTOMIXER_BYPASS = 0;
        assertEquals(false, locked(17, 16));
    }
}
