/*
 * Input page: one strip per normal input channel (name, mute toggle, gain SeekBar with its dB
 * text, level meter) in in_ll_strips, built and driven by ChannelStrips from Config.INPUT_OPEN_LIST as it
 * stands when the fragment is constructed (demo mode) or the list what -4 brings after a
 * login. handleMessage passes on what MainActivity routes here (-4, -1, 49, 97,
 * 101); user changes are posted as what 96 on the Handler given to setHandler, only while logged
 * in. setHandler must run before onCreateView, which posts what 0 when the page is ready.
 */
package com.lanvinix.tiger_pro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.bean.Config;

import java.util.ArrayList;

//主界面输入页面
public class MainInPageFragment extends Fragment {

    private View rootView;
    private ChannelStrips channelStrips;
    private Handler handler;

    private ArrayList inputOpenList = Config.INPUT_OPEN_LIST;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_in_page_fragment, null);
            LinearLayout ll_strips = (LinearLayout) rootView.findViewById(R.id.in_ll_strips);
            channelStrips = new ChannelStrips(getContext(), ll_strips, handler, true, inputOpenList);
            channelStrips.build();
        }

        handler.sendEmptyMessage(0);
        return rootView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void handleMessage(Message msg) {
        if (channelStrips != null) {
            channelStrips.handleMessage(msg);
        }
    }
}
