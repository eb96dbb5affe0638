package com.lanvinix.tiger_pro;

import android.widget.ListView;
import android.widget.TextView;

import com.lanvinix.tiger_pro.activity.MainActivity;
import com.lanvinix.tiger_pro.bean.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The title shows the device's scene and the scene popup switches it. */
public class SceneJobTest extends DeviceTestBase {

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_scene)).getText().toString();
    }

    @Test
    public void pickingASceneSwitchesTheDeviceAndTheTitle() {
        Config.CURRENT_SCENE = 0;
        MainActivity main = openLoggedIn();
        waitFor(() -> Config.CURRENT_SCENE == 1);
        assertEquals("场景 1", title(main));

        main.findViewById(R.id.select_scene).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_window_more_lv);
        // List positions start at 0 and scene numbers at 1, so position 2 picks scene 3.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        waitFor(() -> device.getCurrentScene() == 3 && Config.CURRENT_SCENE == 3);
        assertEquals("场景 3", title(main));

        // A fresh screen shows scene 3 only by asking the device, since the title is not carried
        // over.
        MainActivity again = openLoggedIn();
        waitFor(() -> "场景 3".equals(title(again)));
    }
}
