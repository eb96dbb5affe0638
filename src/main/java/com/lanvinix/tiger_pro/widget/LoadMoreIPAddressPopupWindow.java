/*
 * Drop-down under the IP field of the login screen listing the device IPs found by the search.
 * setListViewAdapter puts an IPAddressAdapter over the list, with the activity as the row-click
 * callback. The window is focusable and outside-touchable with a background, so a touch outside
 * it (or Back) closes it.
 */
package com.lanvinix.tiger_pro.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.adapter.IPAddressAdapter;

import java.util.ArrayList;

public class LoadMoreIPAddressPopupWindow extends PopupWindow {
    private Activity activity;
    private Context context;
    private ListView listView;

    /**
     * activity must implement IPAddressAdapter.OnIPAddressItemClickedCallBack.
     */
    public LoadMoreIPAddressPopupWindow(Activity activity, Context context, int width, int height) {
        super(width, height);
        this.activity = activity;
        this.context = context;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_load_more_ip_address, null);
        listView = (ListView) view.findViewById(R.id.load_more_ip_address_lv);
        setContentView(view);
        // 需要背景，点击外部才能关闭
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setListViewAdapter(ArrayList list) {
        IPAddressAdapter adapter = new IPAddressAdapter(context, list, (IPAddressAdapter.OnIPAddressItemClickedCallBack) activity);
        listView.setAdapter(adapter);
    }
}
