package com.lanvinix.tiger_pro;

import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.utils.TextUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** After login the main screen asks the device for its info and details and fills the pages. */
public class DeviceStartupJobTest extends DeviceTestBase {

    @Test
    public void mainScreenLoadsTheDeviceAndSavesTheShownChannels() {
        openLoggedIn();

        // 16 inputs and outputs plus AM, AFC, AEC, AEC2, ANS and USB; AEC2 adds no input.
        assertEquals(6, Config.ADDITION_CHANNEL_NUM);
        assertEquals(21, Config.TOTAL_INPUT_NUM);
        assertEquals(22, Config.TOTAL_OUTPUT_NUM);
        assertEquals("111111111111111111111split1111111111111111111111",
                TextUtils.readDataFromSDCard(context, Config.APP_PATH, "/TigerProXPutOpen"));
    }
}
