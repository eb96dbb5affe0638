/*
 * The page logic shared by the input and output pages: a row of channel strips and the messages
 * MainActivity routes to the page. build inflates one main_channel_strip_item per normal channel
 * into the given LinearLayout, so child position equals channel number, and shows or hides each
 * strip by its Boolean in the open list (the list the page had when it was constructed, or the one
 * what -4 / -5 brings after a login). A strip has the channel name, a mute toggle (ImageView), a
 * level meter (ProgressBar, 0..100) and a gain SeekBar whose progress is gain -
 * VertexControlData.GAIN_MIN, with the gain shown in dB beside it. handleMessage applies -1 / -2
 * (shown flags), 49 (names and mutes, or gains), 97 (one channel's gain or mute) and 101 (levels)
 * and never sends anything back; a mute tap or a gain the user moves updates the strip and, only
 * while Config.ISLOGIN, posts a what 96 message carrying a VertexControlData with control index
 * indexStart + channel.
 */
package com.lanvinix.tiger_pro.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.DeviceParamData;
import com.lanvinix.tiger_pro.bean.LevelReportData;
import com.lanvinix.tiger_pro.bean.VertexControlData;

import java.util.ArrayList;

//输入、输出页面共用的通道条
class ChannelStrips {

    private Context context;
    private LinearLayout container;
    private Handler handler;
    /**
     * true for the input page, false for the output page.
     */
    private boolean input;
    /**
     * "输入 " or "输出 "; the default label of channel c is this plus c + 1.
     */
    private String namePrefix;
    /**
     * Control index of channel 0: 0 for inputs, VertexControlData.OUTPUT_INDEX_START for outputs.
     */
    private int indexStart;
    /**
     * One Boolean per channel, true = shown; null until demo data or what -4 / -5 supplies it.
     */
    private ArrayList openList;
    /**
     * Set once the strips are built, so a later list does not build them again.
     */
    private boolean hasBuilt = false;

    /**
     * One holder per built strip, in channel order.
     */
    private ArrayList<StripHolder> strips = new ArrayList<>();

    class StripHolder {
        private int channel;
        private TextView tv_name;
        private ImageView iv_mute;
        private ProgressBar pb_level;
        private SeekBar sb_gain;
        private TextView tv_gain;
        private boolean mute = false;
        /**
         * Gain in 0.1 dB the device is known to have (last received or last sent); a user change
         * is sent only when it differs from this.
         */
        private int gain = 0;
        /**
         * True between onStartTrackingTouch and onStopTrackingTouch: while dragging only the text
         * follows, the command goes out when the finger lifts.
         */
        private boolean tracking = false;
    }

    ChannelStrips(Context context, LinearLayout container, Handler handler, boolean input, ArrayList openList) {
        this.context = context;
        this.container = container;
        this.handler = handler;
        this.input = input;
        this.namePrefix = input ? "输入 " : "输出 ";
        this.indexStart = input ? 0 : VertexControlData.OUTPUT_INDEX_START;
        this.openList = openList;
    }

    /**
     * Builds the strips once the list exists, for the normal channels only: the addition channels
     * at the end of the list get none.
     */
    void build() {
        if (hasBuilt || openList == null) {
            return;
        }
        int normalNum = input ? Config.TOTAL_INPUT_NUM - Config.ADDITION_CHANNEL_NUM + Config.IS_HAVE_AEC2
                : Config.TOTAL_OUTPUT_NUM - Config.ADDITION_CHANNEL_NUM;
        Log.e("Tiger_Pro", "build: " + namePrefix + "通道数 = " + normalNum);
        hasBuilt = true;
        int count = Math.min(openList.size(), normalNum);
        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_channel_strip_item, container, false);
            final StripHolder holder = new StripHolder();
            holder.channel = i;
            holder.tv_name = (TextView) view.findViewById(R.id.strip_tv_name);
            holder.iv_mute = (ImageView) view.findViewById(R.id.strip_iv_mute);
            holder.pb_level = (ProgressBar) view.findViewById(R.id.strip_pb_level);
            holder.sb_gain = (SeekBar) view.findViewById(R.id.strip_sb_gain);
            holder.tv_gain = (TextView) view.findViewById(R.id.strip_tv_gain);

            holder.tv_name.setText(namePrefix + (i + 1));
            holder.pb_level.setMax(100);
            holder.pb_level.setProgress(0);
            holder.sb_gain.setMax(VertexControlData.GAIN_MAX - VertexControlData.GAIN_MIN);
            holder.sb_gain.setProgress(-VertexControlData.GAIN_MIN);  //默认 0dB
            holder.tv_gain.setText(formatGain(0));
            showMute(holder);

            holder.iv_mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mute = !holder.mute;
                    showMute(holder);
                    sendControl(holder.channel, VertexControlData.ITEM_MUTE, holder.mute ? 1 : 0);
                }
            });
            holder.sb_gain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    holder.tv_gain.setText(formatGain(progress + VertexControlData.GAIN_MIN));
                    // 非拖动的用户改变（如按键）立即发送，拖动时等松手再发
                    if (fromUser && !holder.tracking) {
                        userGainChanged(holder);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    holder.tracking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    holder.tracking = false;
                    userGainChanged(holder);
                }
            });

            view.setVisibility((boolean) openList.get(i) ? View.VISIBLE : View.GONE);
            container.addView(view);
            strips.add(holder);
        }
    }

    /**
     * MainActivity routes -4 and -1 only to the input page and -5 and -2 only to the output page.
     */
    void handleMessage(Message msg) {
        switch (msg.what) {
            case -4://登录后得到通道列表
            case -5:
                if (!hasBuilt) {
                    openList = (ArrayList) msg.obj;
                    build();
                }
                break;
            case -1://设置页面改变了通道的显示与隐藏
            case -2:
                applyOpenList((ArrayList) msg.obj);
                break;
            case 49://设备参数
                DeviceParamData deviceParamData = (DeviceParamData) msg.obj;
                if (deviceParamData.getData_type() == 0) {
                    setNames(input ? deviceParamData.getInput_channel_name() : deviceParamData.getOutput_channel_name());
                    setMutes(input ? deviceParamData.getInput_mute() : deviceParamData.getOutput_mute());
                } else if (deviceParamData.getData_type() == 1) {
                    setGains(input ? deviceParamData.getInput_gain() : deviceParamData.getOutput_gain());
                }
                break;
            case 97://单个控制数据，输入 index 0-15，输出 index 219-234
                setControl((VertexControlData) msg.obj);
                break;
            case 101://电平
                LevelReportData levelReportData = (LevelReportData) msg.obj;
                setLevels(input ? levelReportData.getInputLevel() : levelReportData.getOutputLevel());
                break;
        }
    }

    /**
     * Re-applies every strip's visibility from the list, which the settings page changes in
     * place.
     */
    private void applyOpenList(ArrayList openList) {
        for (int i = 0; i < strips.size() && i < openList.size(); i++) {
            container.getChildAt(i).setVisibility((boolean) openList.get(i) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Names are NUL-padded text; an empty name gives the default label.
     */
    private void setNames(byte[][] names) {
        if (names == null) {
            return;
        }
        for (int i = 0; i < strips.size() && i < names.length; i++) {
            byte[] name = names[i];
            int len = 0;
            while (len < name.length && name[len] != 0) {
                len++;
            }
            String text = new String(name, 0, len).trim();
            strips.get(i).tv_name.setText(text.length() == 0 ? namePrefix + (i + 1) : text);
        }
    }

    private void setMutes(byte[] mutes) {
        if (mutes == null) {
            return;
        }
        for (int i = 0; i < strips.size() && i < mutes.length; i++) {
            setMute(i, mutes[i] == 1);
        }
    }

    private void setGains(int[] gains) {
        if (gains == null) {
            return;
        }
        for (int i = 0; i < strips.size() && i < gains.length; i++) {
            setGain(i, gains[i]);
        }
    }

    /**
     * Levels beyond the array or the strips are left as they are.
     */
    private void setLevels(int[] levels) {
        if (levels == null) {
            return;
        }
        for (int i = 0; i < strips.size() && i < levels.length; i++) {
            strips.get(i).pb_level.setProgress(Math.max(0, Math.min(100, levels[i])));
        }
    }

    private void setMute(int channel, boolean mute) {
        if (channel < 0 || channel >= strips.size()) {
            return;
        }
        StripHolder holder = strips.get(channel);
        holder.mute = mute;
        showMute(holder);
    }

    /**
     * gain in 0.1 dB, clamped to GAIN_MIN..GAIN_MAX; the SeekBar listener sees fromUser false, so
     * nothing is sent back.
     */
    private void setGain(int channel, int gain) {
        if (channel < 0 || channel >= strips.size()) {
            return;
        }
        StripHolder holder = strips.get(channel);
        gain = Math.max(VertexControlData.GAIN_MIN, Math.min(VertexControlData.GAIN_MAX, gain));
        holder.gain = gain;
        holder.sb_gain.setProgress(gain - VertexControlData.GAIN_MIN);
        holder.tv_gain.setText(formatGain(gain));
    }

    /**
     * Applies a single 97 control reply for channel control index - indexStart.
     */
    private void setControl(VertexControlData data) {
        int[] val = data.getVal();
        if (val == null || val.length < 1) {
            return;
        }
        int channel = data.getIndex() - indexStart;
        if (data.getItem() == VertexControlData.ITEM_GAIN) {
            setGain(channel, val[0]);
        } else if (data.getItem() == VertexControlData.ITEM_MUTE) {
            setMute(channel, val[0] == 1);
        }
    }

    private void showMute(StripHolder holder) {
        holder.iv_mute.setImageResource(holder.mute ? R.mipmap.strip_mute_on : R.mipmap.strip_mute_off);
        holder.iv_mute.setSelected(holder.mute);
    }

    private void userGainChanged(StripHolder holder) {
        int gain = holder.sb_gain.getProgress() + VertexControlData.GAIN_MIN;
        holder.tv_gain.setText(formatGain(gain));
        if (gain != holder.gain) {
            holder.gain = gain;
            sendControl(holder.channel, VertexControlData.ITEM_GAIN, gain);
        }
    }

    /**
     * Demo mode (not logged in) only changes the screen.
     */
    private void sendControl(int channel, int item, int value) {
        if (!Config.ISLOGIN || handler == null) {
            return;
        }
        Log.e("Tiger_Pro", "sendControl: index = " + (indexStart + channel) + " item = " + item + " value = " + value);
        Message msg = new Message();
        msg.what = 96;
        msg.obj = new VertexControlData(indexStart + channel, item, 1, new int[]{value, 0, 0, 0});
        handler.sendMessage(msg);
    }

    /**
     * 0.1 dB steps as text, e.g. 0 gives "0.0dB" and -55 gives "-5.5dB".
     */
    static String formatGain(int gain) {
        int abs = Math.abs(gain);
        return (gain < 0 ? "-" : "") + abs / 10 + "." + abs % 10 + "dB";
    }
}
