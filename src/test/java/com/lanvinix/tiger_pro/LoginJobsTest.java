package com.lanvinix.tiger_pro;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvinix.tiger_pro.activity.LoginActivity;
import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.utils.TextUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, search and login on the login screen. */
public class LoginJobsTest extends DeviceTestBase {

    /**
     * Reads the current text of the EditText with the given id.
     */
    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    /**
     * Fills all three login fields at once, so each click sees exactly the values given here.
     */
    private static void type(LoginActivity login, String ip, String user, String password) {
        ((EditText) login.findViewById(R.id.ip)).setText(ip);
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
    }

    @Test
    public void launcherIsTheLoginScreenAndRefillsTheSavedLogin() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        TextUtils.writeData2SDCard(context, context.getFilesDir().getPath(), "/TigerProLoginDATA", "127.0.0.1LAST_USER_NAMEadminLAST_USER_PWD1234");

        LoginActivity login = open(LoginActivity.class);

        assertEquals("127.0.0.1", text(login, R.id.ip));
        assertEquals("admin", text(login, R.id.user_name));
        assertEquals("1234", text(login, R.id.pwd));
    }

    /**
     * Alternates 50 real sleeps of 20 ms with idle, about one second of wall time, so replies
     * arriving on background threads reach the main looper. It then advances the main looper's
     * clock by three seconds so anything the search posted with up to that delay runs.
     */
    private void search(LoginActivity login) throws InterruptedException {
        login.findViewById(R.id.search).performClick();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void searchListsTheDeviceFoundAndPickingItFillsTheIp() throws Exception {
        LoginActivity login = open(LoginActivity.class);

        search(login);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.load_more_ip_address_lv);
        assertEquals(1, list.getAdapter().getCount());
        // Clicks a freshly built row view, so the test checks the row's own click listener: it
        // fills the IP field and dismisses the popup.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("127.0.0.1", text(login, R.id.ip));
        assertTrue(!popup.isShowing());
    }

    @Test
    public void searchWithNoDeviceSaysNoneWasFound() throws Exception {
        device.stop();
        LoginActivity login = open(LoginActivity.class);

        search(login);

        assertEquals("暂未检测到设备...", ShadowToast.getTextOfLatestToast());
        // No popup was created at all, not even an empty one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void loginSavesTheLoginAndOpensTheMainScreen() {
        LoginActivity login = open(LoginActivity.class);
        type(login, "127.0.0.1", USER, PASSWORD);

        login.findViewById(R.id.login).performClick();

        // The login reply arrives off the main thread, so the test waits for the flag instead of
        // asserting at once.
        waitFor(() -> Config.ISLOGIN);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(device.isClientLoggedIn());
        assertEquals("127.0.0.1LAST_USER_NAMEadminLAST_USER_PWD1234",
                TextUtils.readDataFromSDCard(context, context.getFilesDir().getPath(), "/TigerProLoginDATA"));
        // The password stays in the app's own storage, out of the shared storage other apps read.
        assertFalse(new File(Config.APP_PATH, "TigerProLoginDATA").exists());
    }

    @Test
    public void loginMistakesAreTold() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // An empty password is refused at once with a toast, with no wait, before anything reaches
        // the device.
        type(login, "127.0.0.1", USER, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("IP地址及用户名、密码不能为空!", ShadowToast.getTextOfLatestToast());

        type(login, "127.0.0.1", USER, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password yields the failure toast only after the device answers or the wait runs
        // out, so the test polls for it.
        waitFor(() -> "请确认IP地址和帐号密码或检查设备是否在局域网内!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!Config.ISLOGIN);
        assertNull(shadowOf(login).getNextStartedActivity());

        // A retry within the first try's five seconds, with an address that does not resolve: the
        // send fails quietly, and only the retry's own time-out is told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Collects exceptions from any thread that dies during the retry. The handler is swapped
        // before the click and restored in finally, so later tests keep the normal handler.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // 256 is out of the 0-255 range of an IPv4 part, so this address cannot resolve.
            type(login, "127.0.0.256", USER, PASSWORD);
            login.findViewById(R.id.login).performClick();
            // The real sleep lets the background send run and fail before looper time is advanced.
            Thread.sleep(500);
            // Together with the three seconds above, this makes five seconds since the first try.
            // The next line shows that the first try's time-out adds no toast of its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("请确认IP地址和帐号密码或检查设备是否在局域网内!", ShadowToast.getTextOfLatestToast());
            // Three more seconds complete five since the retry, so its own time-out toast appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("连接超时，请检查设备是否在线后重试！", ShadowToast.getTextOfLatestToast());
            // Compared with an empty list, so any crash during the failed send shows up in the
            // failure message.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Restored even when an assertion fails, so one failure cannot leak the collecting
            // handler into other tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
