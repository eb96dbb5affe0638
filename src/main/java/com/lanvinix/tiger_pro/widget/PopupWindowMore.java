/*
 * Scene chooser opened from the main title: a ListView of the scene names shown below the anchor.
 * Tapping a name reports its position and text to the OnSceneChoiceChangedListener and closes the
 * window. Focusable and outside-touchable, so a touch outside it closes it too.
 */
package com.lanvinix.tiger_pro.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvinix.tiger_pro.R;

import java.util.List;

public class PopupWindowMore extends PopupWindow {
    private List<String> items;
    private OnSceneChoiceChangedListener listener;

    public PopupWindowMore(Activity activity, List<String> items, int width, int height) {
        super(width, height);
        this.items = items;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_more, null);
        ListView listView = (ListView) view.findViewById(R.id.popup_window_more_lv);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.popup_window_more_item, R.id.popup_window_more_item_tv, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSceneChoiceChanged(position, PopupWindowMore.this.items.get(position));
                }
                dismiss();
            }
        });
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * 显示在anchor下方，x/y为偏移量
     */
    public void show(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    public void setOnSceneChoiceChangedListener(OnSceneChoiceChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSceneChoiceChangedListener {
        void onSceneChoiceChanged(int position, String text);
    }
}
