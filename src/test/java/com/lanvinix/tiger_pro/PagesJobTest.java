/*
 * Checks on MainActivity, opened without logging in, that each bottom tab selects its pager page
 * and colours only its own label. It also checks that a horizontal drag on the pager is not
 * consumed. Tabs and labels are kept in two arrays that share page indexes.
 */
package com.lanvinix.tiger_pro;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanvinix.tiger_pro.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The bottom tabs switch the pages and mark the selected tab; swiping does not. */
public class PagesJobTest extends DeviceTestBase {

    @Test
    public void bottomTabsSwitchPagesAndSwipingIsOff() {
        MainActivity main = open(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Index i in both arrays is page i: input, output, matrix, settings.
        int[] tabs = {R.id.ll_bottom_input, R.id.ll_bottom_output, R.id.ll_bottom_matrix, R.id.ll_bottom_settings};
        int[] labels = {R.id.tv_bottom_input, R.id.tv_bottom_output, R.id.tv_bottom_matrix, R.id.tv_bottom_settings};
        int selected = context.getResources().getColor(R.color.page_bottom_tv_selected);
        int normal = context.getResources().getColor(R.color.page_bottom_tv_normal);

        // Ends on page 0, so the starting page is also checked after it has been left and selected
        // again.
        for (int page : new int[]{1, 2, 3, 0}) {
            main.findViewById(tabs[page]).performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                // Exactly one label has the selected colour; the other three have the normal
                // colour.
                assertEquals(i == page ? selected : normal, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
            }
        }

        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // A press near the right edge, then a move to x = 10, is a leftward swipe. onTouchEvent
        // returning false means the pager takes neither event.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0)));
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0)));
    }
}
