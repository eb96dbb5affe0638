/*
 * Input page: one strip per normal input channel (name, mute toggle, gain SeekBar with its dB
 * text, level meter), built by ChannelStrips into in_ll_strips. The channel list is
 * Config.INPUT_OPEN_LIST as it stands when the fragment is constructed (demo mode) or the list
 * carried by what -4 after a login; the strips are built once from it, and only positions below
 * TOTAL_INPUT_NUM - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2 get one. Messages arrive through
 * handleMessage: -1 re-applies the shown/hidden flags, 49 sets names and mutes (data type 0) or
 * gains (data type 1), 97 sets one channel's gain or mute (control index 0-15) and 101 sets the
 * meters. User changes are posted as what 96 on the Handler given to setHandler, only while
 * logged in; setHandler must run before onCreateView, which posts what 0 when the page is ready.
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
import android.widget.LinearLayout;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.DeviceParamData;
import com.lanvinix.tiger_pro.bean.LevelReportData;
import com.lanvinix.tiger_pro.bean.VertexControlData;

import java.util.ArrayList;

//主界面输入页面
public class MainInPageFragment extends Fragment {

    private View rootView;
    private LinearLayout ll_strips;
    private ChannelStrips channelStrips;
    private Handler handler;

    /**
     * One Boolean per input channel, true = shown; null until demo data or what -4 supplies it.
     */
    private ArrayList inputOpenList = Config.INPUT_OPEN_LIST;
    /**
     * Set once the strips are built, so a later list or view does not build them again.
     */
    private boolean hasBuilt = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_in_page_fragment, null);
            ll_strips = (LinearLayout) rootView.findViewById(R.id.in_ll_strips);
            channelStrips = new ChannelStrips(getContext(), ll_strips, handler, "输入 ", 0);
        }
        initStrips();

        handler.sendEmptyMessage(0);
        return rootView;
    }

    /**
     * Builds the strips once, when both the view and the list exist.
     */
    private void initStrips() {
        if (hasBuilt || channelStrips == null || inputOpenList == null) {
            return;
        }
        int normalNum = Config.TOTAL_INPUT_NUM - Config.ADDITION_CHANNEL_NUM + Config.IS_HAVE_AEC2;
        Log.e("Tiger_Pro", "initStrips: 输入通道数 = " + normalNum);
        channelStrips.build(inputOpenList, normalNum);
        hasBuilt = true;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -4://登录后得到输入通道列表
                if (!hasBuilt) {
                    inputOpenList = (ArrayList) msg.obj;
                    initStrips();
                }
                break;
            case -1://设置页面改变了输入通道的显示与隐藏
                if (hasBuilt && msg.obj != null) {
                    channelStrips.applyOpenList((ArrayList) msg.obj);
                }
                break;
            case 49://设备参数
                if (hasBuilt) {
                    DeviceParamData deviceParamData = (DeviceParamData) msg.obj;
                    if (deviceParamData.getData_type() == 0) {
                        channelStrips.setNames(deviceParamData.getInput_channel_name());
                        channelStrips.setMutes(deviceParamData.getInput_mute());
                    } else if (deviceParamData.getData_type() == 1) {
                        channelStrips.setGains(deviceParamData.getInput_gain());
                    }
                }
                break;
            case 97://单个控制数据，index 0-15
                if (hasBuilt) {
                    channelStrips.setControl((VertexControlData) msg.obj);
                }
                break;
            case 101://电平
                if (hasBuilt) {
                    channelStrips.setLevels(((LevelReportData) msg.obj).getInputLevel());
                }
                break;
        }
    }
}
