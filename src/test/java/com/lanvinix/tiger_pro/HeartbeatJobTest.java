package com.lanvinix.tiger_pro;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Heartbeats are answered and keep the session; when they stop the main screen closes. */
public class HeartbeatJobTest extends DeviceTestBase {

    @Test
    public void answeredHeartbeatsKeepTheSessionAndTheirLossEndsIt() {
        MainActivity main = openLoggedIn();
        // The fifth heartbeat comes after the watchdog's first check.
        waitFor(() -> device.getHeartbeatReplies() >= 5, 15000);
        assertFalse(main.isFinishing());
        assertTrue(Config.ISLOGIN);

        device.stop();
        waitFor(main::isFinishing, 20000);
        assertFalse(Config.ISLOGIN);
    }

    @Test
    public void aDestroyedMainScreenTakesNoMoreMessages() throws Exception {
        MainActivity main = openLoggedIn();
        destroy(main);
        Config.HEARTTIME = 0;
        // The device still sends its heartbeat every 2 s.
        Thread.sleep(2500);
        assertEquals(0, Config.HEARTTIME);
    }
}
