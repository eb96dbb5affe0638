/*
 * Starts the app in its host, Robolectric, in place of a phone: it starts the device stand-in
 * (account and multicast group from the system properties tiger.user, tiger.password and
 * tiger.group), points Config's multicast group at that same group, connects Wi-Fi through the
 * host's shadows (the phone's address is 127.0.0.1), opens the launcher activity that the
 * manifest's launcher intent names, and writes what the screen shows to a PNG file whose path it
 * prints. It clicks nothing. Run by bin/start; the tests use connectWifi and the same stand-in.
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.lanvinix.tiger_pro.bean.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Makes the active network a connected Wi-Fi network whose address is 127.0.0.1. */
    public static void connectWifi(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void start() throws Exception {
        String group = System.getProperty("tiger.group", "239.255.42.1");
        DeviceStandIn device = new DeviceStandIn(System.getProperty("tiger.user", "admin"),
                System.getProperty("tiger.password", "admin"), group, Config.SERVER_MULTICAST_PORT, Config.SERVER_PORT);
        device.start();
        Config.SERVER_MULTICAST_IP = group;
        Context context = RuntimeEnvironment.getApplication();
        connectWifi(context);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("tiger.png", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        device.stop();
    }
}
