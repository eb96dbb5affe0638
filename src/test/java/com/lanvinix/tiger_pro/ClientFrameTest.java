/*
 * Sends the same refused-login answer to the app's UDP port three times, with length fields 0, 33
 * and 32, and expects exactly one refusal toast. The frame is header-only: sendAs gives 32 + 28
 * for a 28-byte payload, so this one is 32 bytes. A length of 33 therefore claims more than
 * arrived, and only 32 should pass.
 */
package com.lanvinix.tiger_pro;

import com.lanvinix.tiger_pro.activity.LoginActivity;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.utils.TypeChange;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Client keeps only frames whose length field is above zero and within what arrived. */
public class ClientFrameTest extends DeviceTestBase {

    /**
     * Overwrites bytes 0-3 of the frame in place with the little-endian length, so the same array
     * can be sent again with a different field.
     */
    private static void send(byte[] frame, int lengthField) throws Exception {
        System.arraycopy(TypeChange.intToByte(lengthField), 0, frame, 0, 4);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), Config.LOCAL_CURRENT_PORT));
        }
    }

    @Test
    public void framesWithAZeroOrTooLongLengthAreDropped() throws Exception {
        open(LoginActivity.class);
        // A refused login answer: each frame that gets through shows the refusal toast once.
        byte[] refusal = new TagNetMsg(32, 0, 0, 0, 1, 1, 0, 0, 1, 0, 0, new byte[0]).getTagNetMsg();

        send(refusal, 0);
        send(refusal, 33);
        send(refusal, 32);

        // After the first toast, the sleep and a second idle give any later frame time to arrive
        // and post its own toast, so a count of one shows that the other two frames were dropped.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Thread.sleep(300);
        idle();
        assertEquals("请确认IP地址和帐号密码或检查设备是否在局域网内!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }
}
