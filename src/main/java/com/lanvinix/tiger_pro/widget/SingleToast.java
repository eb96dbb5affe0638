/*
 * Shows toasts one at a time: a single static Toast, created with the application context, is
 * reused, so a new message replaces the text of the one already showing instead of queueing
 * behind it.
 */
package com.lanvinix.tiger_pro.widget;

import android.content.Context;
import android.widget.Toast;

public class SingleToast {
    private static Toast toast;

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(Context context, String text, int duration) {
        if (toast == null) {
            // 用ApplicationContext创建，避免持有Activity
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
