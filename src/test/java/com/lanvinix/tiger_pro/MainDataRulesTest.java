package com.lanvinix.tiger_pro;

import android.widget.LinearLayout;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.DeviceInfo;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.utils.TextUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules of MainActivity's shown-channels file (setCustomData) and addition channels (initAddition). */
public class MainDataRulesTest extends DeviceTestBase {
    private static final String FILE = "/TigerProXPutOpen";

    /**
     * Fills a new char array, whose elements are all '\0', with '1'; ones(n).replace('1', '0')
     * gives n zeros.
     */
    private static String ones(int n) {
        return new String(new char[n]).replace('\0', '1');
    }

    private static String shown(List<?> list) {
        StringBuilder sb = new StringBuilder();
        // Turns Config's Boolean list into the same 0/1 text the file uses, so the two can be
        // compared directly.
        for (Object open : list) sb.append((Boolean) open ? '1' : '0');
        return sb.toString();
    }

    private static String strips(MainActivity main, int id) {
        LinearLayout strips = (LinearLayout) main.findViewById(id);
        StringBuilder sb = new StringBuilder();
        // isShown is true only if the strip and all its parents are visible.
        for (int i = 0; i < strips.getChildCount(); i++) sb.append(strips.getChildAt(i).isShown() ? '1' : '0');
        return sb.toString();
    }

    private MainActivity openWithFile(String text) {
        TextUtils.writeData2SDCard(context, Config.APP_PATH, FILE, text);
        return openLoggedIn();
    }

    @Test
    public void savedShownChannelsAreFilledUpOrCutToTheDeviceCounts() {
        // 21 inputs and 22 outputs: a short part gets the missing channels shown, a long part is cut.
        MainActivity main = openWithFile("0101split10" + ones(28).replace('1', '0'));
        assertEquals("0101" + ones(17), shown(Config.INPUT_OPEN_LIST));
        assertEquals("1" + ones(21).replace('1', '0'), shown(Config.OUTPUT_OPEN_LIST));
        // The input page shows only the first 16 of the 21 inputs.
        assertEquals("0101" + ones(12), strips(main, R.id.in_ll_strips));
        assertEquals("1000000000000000", strips(main, R.id.out_ll_strips));

        // The input part "0" plus 29 ones is cut to 21 characters, and the output part "01" is
        // padded with 20 ones to 22.
        main = openWithFile("0" + ones(29) + "split01");
        assertEquals("0" + ones(20), shown(Config.INPUT_OPEN_LIST));
        assertEquals("01" + ones(20), shown(Config.OUTPUT_OPEN_LIST));
        assertEquals("0" + ones(15), strips(main, R.id.in_ll_strips));
        assertEquals("01" + ones(14), strips(main, R.id.out_ll_strips));
    }

    @Test
    public void savedShownChannelsWithoutSeparatorAreRewrittenAllShown() {
        MainActivity main = openWithFile("111111");
        // With no "split" in the text, the whole file is replaced by every channel shown, using
        // the device's counts of 21 inputs and 22 outputs.
        assertEquals(ones(21) + "split" + ones(22), TextUtils.readDataFromSDCard(context, Config.APP_PATH, FILE));
        assertEquals(ones(16), strips(main, R.id.in_ll_strips));
        assertEquals(ones(16), strips(main, R.id.out_ll_strips));
        assertEquals(6, Config.ADDITION_CHANNEL_NUM);
        assertEquals(21, Config.TOTAL_INPUT_NUM);
        assertEquals(22, Config.TOTAL_OUTPUT_NUM);
    }

    @Test
    public void deviceInfoWithOnlyAmGivesOneAdditionChannel() {
        MainActivity main = openLoggedIn();
        // A device-info payload built with capability value 0x40 and fed straight to onReceivedMsg
        // as if the device had sent it. Its length fields are derived from info.length.
        byte[] info = new DeviceInfo(new byte[16], (short) 16, (short) 16, new byte[16], 0x40).getDeviceInfoData();
        main.onReceivedMsg(false, new TagNetMsg(Config.MSG_LEN_CONSTANT + info.length, info.length, info.length,
                0, 17, 0, 0, 0, 1, 0, 0, info));
        idle();
        // One addition channel gives 16 + 1 inputs and 16 + 1 outputs.
        assertEquals(1, Config.ADDITION_CHANNEL_NUM);
        assertEquals(17, Config.TOTAL_INPUT_NUM);
        assertEquals(17, Config.TOTAL_OUTPUT_NUM);
    }

    @Test
    public void additionSwitchedOffIgnoresTheDeviceCapabilities() {
        // Set before the screen opens, so the capabilities the device reports are never taken up.
        // The counts stay at a bare 16 each, and the saved file is sized to match.
        Config.IS_OPEN_ADDITION = false;
        openLoggedIn();
        assertEquals(0, Config.IS_HAVE_AM + Config.IS_HAVE_AFC + Config.IS_HAVE_AEC + Config.IS_HAVE_AEC2 + Config.IS_HAVE_ANS + Config.IS_HAVE_USB);
        assertEquals(0, Config.ADDITION_CHANNEL_NUM);
        assertEquals(16, Config.TOTAL_INPUT_NUM);
        assertEquals(16, Config.TOTAL_OUTPUT_NUM);
        assertEquals(ones(16) + "split" + ones(16), TextUtils.readDataFromSDCard(context, Config.APP_PATH, FILE));
    }
}
