/*
 * ViewPager used by the main screen (declared in activity_main.xml). setSlideFlag(false) turns
 * finger swiping off, so pages change only through setCurrentItem from the bottom bar.
 */
package com.lanvinix.tiger_pro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {
    /**
     * true: 可以滑动切换页面; false: 禁止滑动
     */
    private boolean slideFlag = true;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideFlag(boolean slideFlag) {
        this.slideFlag = slideFlag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideFlag && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideFlag && super.onInterceptTouchEvent(ev);
    }
}
