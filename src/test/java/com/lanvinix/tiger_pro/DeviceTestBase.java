package com.lanvinix.tiger_pro;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.bean.UserData;
import com.lanvinix.tiger_pro.bean.VertexControlData;
import com.lanvinix.tiger_pro.udp.MsgDealManager;
import com.lanvinix.tiger_pro.utils.PhoneState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.AppHost;
import device.DeviceStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test runs against a fresh device stand-in on loopback, with Wi-Fi connected. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    protected static final String USER = "admin";
    protected static final String PASSWORD = "1234";
    /** 10.0.0.9, another client's IP as PhoneState gives it. */
    protected static final int OTHER_IP = 10 | (9 << 24);
    protected DeviceStandIn device;
    protected Context context;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startDevice() throws Exception {
        Config.SERVER_MULTICAST_IP = "239.255.42.1";
        Config.THREAD_EXECUTOR_FLAG = true;
        Config.ISLOGIN = false;
        Config.IS_OPEN_ADDITION = true;
        // An earlier test's destroyed screen must not take this test's heartbeats.
        MsgDealManager.getInstance().setOnReceivedMsgListener(null);
        device = new DeviceStandIn(USER, PASSWORD, Config.SERVER_MULTICAST_IP, Config.SERVER_MULTICAST_PORT, Config.SERVER_PORT);
        device.start();
        context = RuntimeEnvironment.getApplication();
        AppHost.connectWifi(context);
        Config.APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/S-TRACK";
        Config.APP_DATA_LOGIN_FILENAME = "/TigerProLoginDATA";
        Config.SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        Config.SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
    }

    @After
    public void stopDevice() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        device.stop();
    }

    protected <T extends Activity> T open(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Ends a screen that open() started, as the system does once it is finished or reclaimed. */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
                return;
            }
        }
    }

    /** Logs the app's socket in as LoginActivity does, then opens the main screen and waits for the device's data. */
    protected MainActivity openLoggedIn() {
        Config.SERVER_IP = "127.0.0.1";
        Config.LOCAL_IP_INT = PhoneState.getLocalHostIpInt(context);
        MsgDealManager.getInstance().sendMsg(false, Config.SERVER_IP, 0, new UserData(0, USER.getBytes(), PASSWORD.getBytes()).getUserdata());
        waitFor(() -> device.isClientLoggedIn());
        Config.ISLOGIN = true;
        Config.AUTOMIXER_BYPASS = -1;
        MainActivity main = open(MainActivity.class);
        // The automixer block is the last answer the main screen asks for.
        waitFor(() -> "IN 1".equals(strip(main, R.id.in_ll_strips, 0, R.id.strip_tv_name).getText().toString())
                && (!Config.IS_OPEN_ADDITION || Config.ALL_MIXER_DATA[0][0] == 0 && Config.AUTOMIXER_BYPASS != -1));
        return main;
    }

    protected static View child(Activity activity, int containerId, int position) {
        LinearLayout container = (LinearLayout) activity.findViewById(containerId);
        return container.getChildCount() > position ? container.getChildAt(position) : null;
    }

    protected static TextView strip(Activity activity, int containerId, int channel, int viewId) {
        View strip = child(activity, containerId, channel);
        return strip == null ? new TextView(activity) : (TextView) strip.findViewById(viewId);
    }

    /** A row of the list as its adapter draws it. */
    protected static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Whether a list row's switch is drawn on. */
    protected static boolean isOn(View row) {
        ImageView slide = (ImageView) row.findViewById(R.id.text_slide_arrow_img);
        return shadowOf(slide.getDrawable()).getCreatedFromResId() == R.mipmap.switch_on;
    }

    /** Sends a type 96 command to the device as a client with the IP src would. */
    protected static void sendAs(int src, VertexControlData command) {
        byte[] frame = new TagNetMsg(32 + 28, 28, 28, src, 96, 0, 0, 0, 1, 0, 0, command.getVertexControlData()).getTagNetMsg();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), Config.SERVER_PORT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run the device's answers until the condition holds, for at most 10 s or millis. */
    protected static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    protected static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in " + millis + " ms");
    }
}
