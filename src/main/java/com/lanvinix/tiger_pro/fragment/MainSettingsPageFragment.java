/*
 * Settings page: two switch lists choosing which channels the other pages show, inputs
 * (TextSlideArrowListViewAdapter type -1, in settings_lv_input) and outputs (type -2, in
 * settings_lv_output). Each list is Config.INPUT_OPEN_LIST / OUTPUT_OPEN_LIST as it stands when
 * the fragment is constructed (demo mode) or the list carried by what -4 / -5 after a login. When
 * a switch is tapped the adapter has already flipped that Boolean in place; onSlideBtnChanged then
 * publishes the list to Config, recounts the open channels, saves the shown-channels file while
 * logged in (one '1'/'0' per input, "split", one per output, as MainActivity.setCustomData reads
 * it) and tells the OnXputOpenNumChangedListener, which MainActivity turns into what -1 / -2.
 */
package com.lanvinix.tiger_pro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.adapter.TextSlideArrowListViewAdapter;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.utils.TextUtils;

import java.util.ArrayList;

//主界面设置页面
public class MainSettingsPageFragment extends Fragment implements TextSlideArrowListViewAdapter.OnSlideBtnChangedListener {

    private View rootView;
    private ListView lv_input, lv_output;
    private TextSlideArrowListViewAdapter inputAdapter, outputAdapter;
    private Handler handler;
    private OnXputOpenNumChangedListener listener;

    /**
     * One Boolean per channel, true = shown; null until demo data or what -4 / -5 supplies them.
     */
    private ArrayList inputOpenList = Config.INPUT_OPEN_LIST;
    private ArrayList outputOpenList = Config.OUTPUT_OPEN_LIST;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_settings_page_fragment, null);
            initView();
        }

        handler.sendEmptyMessage(0);
        return rootView;
    }

    private void initView() {
        lv_input = (ListView) rootView.findViewById(R.id.settings_lv_input);
        lv_output = (ListView) rootView.findViewById(R.id.settings_lv_output);

        inputAdapter = new TextSlideArrowListViewAdapter(getContext(), -1, inputOpenList);
        inputAdapter.setOnSlideBtnChangedListener(this);
        lv_input.setAdapter(inputAdapter);

        outputAdapter = new TextSlideArrowListViewAdapter(getContext(), -2, outputOpenList);
        outputAdapter.setOnSlideBtnChangedListener(this);
        lv_output.setAdapter(outputAdapter);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -4://登录后得到输入通道列表
                inputOpenList = (ArrayList) msg.obj;
                if (inputAdapter != null) {
                    inputAdapter.setData(-1, inputOpenList);
                }
                break;
            case -5://登录后得到输出通道列表
                outputOpenList = (ArrayList) msg.obj;
                if (outputAdapter != null) {
                    outputAdapter.setData(-2, outputOpenList);
                }
                break;
        }
    }

    /**
     * currentData is the adapter's list with the tapped entry already flipped.
     */
    @Override
    public void onSlideBtnChanged(boolean isChanged, int type, ArrayList currentData, int channel) {
        if (type == -1) {
            inputOpenList = currentData;
            Config.INPUT_OPEN_LIST = currentData;
            Config.TOTAL_OPEN_INPUT_NUM = countOpen(currentData);
        } else if (type == -2) {
            outputOpenList = currentData;
            Config.OUTPUT_OPEN_LIST = currentData;
            Config.TOTAL_OPEN_OUTPUT_NUM = countOpen(currentData);
        } else {
            return;
        }
        Log.e("Tiger_Pro", "onSlideBtnChanged: type = " + type + " channel = " + channel
                + " 打开输入 = " + Config.TOTAL_OPEN_INPUT_NUM + " 打开输出 = " + Config.TOTAL_OPEN_OUTPUT_NUM);

        //登录状态下保存通道显示配置
        if (Config.ISLOGIN) {
            String text = getOpenText(Config.INPUT_OPEN_LIST) + "split" + getOpenText(Config.OUTPUT_OPEN_LIST);
            TextUtils.writeData2SDCard(getContext(), Config.APP_PATH, Config.APP_DATA_XPUTOPEN_FILENAME, text);
        }

        if (listener != null) {
            listener.onXputOpenNumChanged(type, currentData);
        }
    }

    private int countOpen(ArrayList list) {
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            if ((boolean) list.get(i)) {
                num++;
            }
        }
        return num;
    }

    /**
     * One '1' (shown) or '0' (hidden) per entry; a null list gives "".
     */
    private String getOpenText(ArrayList list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sb.append((boolean) list.get(i) ? '1' : '0');
            }
        }
        return sb.toString();
    }

    public void setOnXputOpenNumChangedListener(OnXputOpenNumChangedListener listener) {
        this.listener = listener;
    }

    /**
     * type is the adapter's type: -1 for the input list, -2 for the output list.
     */
    public interface OnXputOpenNumChangedListener {
        void onXputOpenNumChanged(int type, ArrayList arrayList);
    }
}
