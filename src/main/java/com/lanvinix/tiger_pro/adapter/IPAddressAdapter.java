/*
 * Backs the list of device IP addresses found by the search on the login screen: one TextView row
 * per IP string. Tapping a row hands its IP to the OnIPAddressItemClickedCallBack.
 */
package com.lanvinix.tiger_pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvinix.tiger_pro.R;

import java.util.ArrayList;

/**
 * Rows are inflated once and then recycled: getView gives this adapter to a row as its click
 * listener only when it inflates it, and on every bind it refreshes the row's text and its
 * position tag, which onClick reads back to look up the IP in the same list.
 */
public class IPAddressAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * 每一项都是IP地址字符串
     */
    private ArrayList list;
    private OnIPAddressItemClickedCallBack callBack;

    public IPAddressAdapter(Context context, ArrayList list, OnIPAddressItemClickedCallBack callBack) {
        this.list = list;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are bound from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ip_address_item, parent, false);
            // Only new views get the listener here; a recycled view keeps it, so its tag must be
            // set again on every bind below.
            convertView.setOnClickListener(this);
        }
        tv = (TextView) convertView.findViewById(R.id.ip_address_item_tv);
        tv.setText(String.valueOf(list.get(position)));
        // 行的位置保存在tag里，点击时取出
        convertView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from the last bind, so a recycled row reports the item it
        // shows now.
        int position = (int) v.getTag();
        if (callBack != null) {
            callBack.onItemClicked(String.valueOf(list.get(position)));
        }
    }

    public interface OnIPAddressItemClickedCallBack {
        void onItemClicked(String str);
    }
}
