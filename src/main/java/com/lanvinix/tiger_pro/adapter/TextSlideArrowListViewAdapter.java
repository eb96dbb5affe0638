/*
 * Backs a list of on/off switch rows, one per Boolean in the supplied list, for three views chosen
 * by type: a non-negative type is an output index whose routed inputs are listed, -1 lists input
 * channels and -2 lists output channels. getView labels each row, picks the switch image from the
 * list value and decides from the shared routing tables in Config whether the row is locked (lock
 * icon shown, no click listener) or clickable. getInputIndex, getOutputIndex and getRightIndex map
 * a row position onto the addition channels at the end of each channel range, and the judge
 * helpers apply the lock rules. A click flips the list entry in place and reports the whole list
 * to the registered listener; setData swaps type and list and redraws.
 */
package com.lanvinix.tiger_pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.bean.Config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for every unlocked switch, so one onClick serves all rows and
 * finds the row from the view tag.
 */
public class TextSlideArrowListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Selects the view: 0 or more is an output whose input routing is shown, -1 the input channel
     * list, -2 the output channel list; any other value updates only the switch image and split
     * line.
     */
    private int type;
    /**
     * Read as Boolean switch states; getView and onClick cast each entry, so every entry must be a
     * non-null Boolean. onClick changes this same list object in place.
     */
    private ArrayList currentList;

    /**
     * Reassigned on every getView call to the row being bound, so it only means something within
     * that call.
     */
    private ViewHolder holder;
    private HashMap<Integer, CacheStateData> cacheDataMap = new HashMap<>();

    private OnSlideBtnChangedListener listener;

    /**
     * Kept in the row's view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_output_port;
        private ImageView slideButton;
        private ImageView lock;
        private ImageView arrow_right;
        private TextView split_line;
    }

    class CacheStateData {
        private String name;
        private boolean slideState;
        private boolean lockState;
        private boolean split_lineState;
    }

    public TextSlideArrowListViewAdapter(Context context, int type, ArrayList list) {
        this.context = context;
        this.type = type;
        currentList = list;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // getView and onClick index the list directly, so a null list is tolerated only here, as
        // zero rows.
        return currentList == null? 0:currentList.size();
    }

    @Override
    public Object getItem(int i) {
        return currentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the list's layout parameters are not applied to the
            // row root.
            view = inflater.inflate(R.layout.text_slide_arrow_item, null);
            holder.tv_output_port = (TextView) view.findViewById(R.id.text_slide_arrow_tv);
            holder.slideButton = (ImageView) view.findViewById(R.id.text_slide_arrow_img);
            holder.lock = (ImageView) view.findViewById(R.id.lock);
            holder.arrow_right = (ImageView) view.findViewById(R.id.arrow);
            holder.split_line = (TextView) view.findViewById(R.id.text_slide_arrow_split_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Everything set below must be set on every pass, because a recycled row still carries the
        // previous row's images, listener and lock.
        holder.slideButton.setVisibility(View.VISIBLE);
        // Hides the divider under the last row only.
        if (position != currentList.size() - 1) {
            holder.split_line.setVisibility(View.VISIBLE);
        } else {
            holder.split_line.setVisibility(View.GONE);
        }

        // Unboxing cast: a null or non-Boolean entry throws here.
        if ((boolean) currentList.get(position)) {
            holder.slideButton.setImageResource(R.mipmap.switch_on);
        } else {
            holder.slideButton.setImageResource(R.mipmap.switch_off);
        }
        // onClick reads this tag to know which list entry to flip.
        holder.slideButton.setTag(position);

        if (type >= 0) {
            //某输出对应各输入
            int inputAddition = Config.TOTAL_INPUT_NUM - Config.ADDITION_CHANNEL_NUM + Config.IS_HAVE_AEC2;
            // First output position of the addition channels, e.g. 20 - 6 = 14.
            int outputAddition = Config.TOTAL_OUTPUT_NUM - Config.ADDITION_CHANNEL_NUM;
            if (Config.ADDITION_CHANNEL_NUM != 0 && position >= inputAddition) {//加法器对应输入
                if (Config.IS_HAVE_AM == 1 && position == getInputIndex(0)) {//输出AM对应输入
                    holder.tv_output_port.setText("AM");
                    // The AM input is locked only when the automixer bypass is nonzero and the
                    // viewed output is an addition output other than the USB slot.
                    if (Config.AUTOMIXER_BYPASS != 0 && type != getOutputIndex(5) && type >= Config.TOTAL_OUTPUT_NUM - Config.ADDITION_CHANNEL_NUM) {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    } else {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    }
                } else if (Config.IS_HAVE_AFC == 1 && position == getInputIndex(1)) {//输出AFC对应输入
                    holder.tv_output_port.setText("AFC");
                    boolean unlocked = false;
                    // Plain outputs and the USB output ask judgeAdditionState with INAFCMIXER_DATA
                    // row 0; any other addition output leaves unlocked false, which locks the
                    // row.
                    if (type < outputAddition || type == getOutputIndex(5)) {
                        unlocked = judgeAdditionState(Config.INAFCMIXER_OUTPUT_AFC_INDEX, inputAddition);
                    }

                    if (unlocked) {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    } else {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    }
                } else if (Config.IS_HAVE_AEC == 1 && position == getInputIndex(2)) {//输出AEC对应输入
                    holder.tv_output_port.setText("Local AEC");
                    // Same rule as AFC, but on INAFCMIXER_DATA row 2.
                    boolean unlocked = false;
                    if (type < outputAddition || type == getOutputIndex(5)) {
                        unlocked = judgeAdditionState(Config.INAFCMIXER_OUTPUT_AEC_INDEX, inputAddition);
                    }
                    if (unlocked){
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    } else {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    }
                } else if (Config.IS_HAVE_ANS == 1 && position == getInputIndex(3)) {//输出ANS对应输入
                    holder.tv_output_port.setText("ANS");
                    // Same rule as AFC, but on INAFCMIXER_DATA row 1.
                    boolean unlocked = false;
                    if (type < outputAddition || type == getOutputIndex(5)) {
                        unlocked = judgeAdditionState(Config.INAFCMIXER_OUTPUT_ANS_INDEX, inputAddition);
                    }
                    if (unlocked) {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    } else {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    }
                } else if (Config.IS_HAVE_USB == 1 && position == getInputIndex(4)) {//输出USB对应输入
                    // The PLAY input is never locked.
                    holder.tv_output_port.setText("PLAY");
                    holder.lock.setVisibility(View.GONE);
                    holder.slideButton.setOnClickListener(this);
                }
            } else {//非加法器对应输入
                // The AM output accepts every input.
                if (Config.IS_HAVE_AM == 1 && getOutputIndex(0) == type) {//AM
                    holder.lock.setVisibility(View.GONE);
                    holder.slideButton.setOnClickListener(this);
                } else if (Config.IS_HAVE_AFC == 1 && getOutputIndex(1) == type) {//AFC
                    if (judgeAFCState(type, position)) {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    } else {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    }
                } else if (Config.IS_HAVE_AEC == 1 && getOutputIndex(2) == type) {//AEC
                    // Besides judgeAECState, locks the input when its entry in INAFCMIXER_DATA row
                    // 3 is 0.
                    if (judgeAECState(type, position) || Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AEC2_INDEX][position] == 0) {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    } else {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    }
                } else if (Config.IS_HAVE_AEC2 == 1 && getOutputIndex(3) == type) {//AEC2
                    // Locks an input that is 0 in INAFCMIXER_DATA row 2, or that is an automixer
                    // input while column 16 of that row is 0.
                    if ((Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AEC_INDEX][Config.INAFCMIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[position] == 1) || Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AEC_INDEX][position] == 0) {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    } else {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    }
                } else if (Config.IS_HAVE_ANS == 1 && getOutputIndex(4) == type) {//ANS
                    if (judgeANSState(type, position)) {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    } else {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    }
                } else if (Config.IS_HAVE_USB == 1 && getOutputIndex(5) == type) {//USB
                    // The USB output checks four columns of ALL_MIXER_DATA row 16: 19 with
                    // automixer inputs, 16 with INAFCMIXER_DATA row 0, 18 with row 2 and 17 with
                    // row 1; any hit locks the row.
                    if ((Config.ALL_MIXER_DATA[Config.ALL_MIXER_OUTPUT_USB_INDEX][Config.ALL_MIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[position] == 1) || (Config.ALL_MIXER_DATA[Config.ALL_MIXER_OUTPUT_USB_INDEX][Config.ALL_MIXER_INPUT_AFC_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AFC_INDEX][position] == 0) || (Config.ALL_MIXER_DATA[Config.ALL_MIXER_OUTPUT_USB_INDEX][Config.ALL_MIXER_INPUT_AEC_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AEC_INDEX][position] == 0) || (Config.ALL_MIXER_DATA[Config.ALL_MIXER_OUTPUT_USB_INDEX][Config.ALL_MIXER_INPUT_ANS_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_ANS_INDEX][position] == 0)) {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    } else {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    }
                } else {//普通输出对应输入
                    // Plain outputs lock an input when any of the AM, AFC, AEC or ANS rules
                    // applies.
                    if (judgePositionState(type, position)) {
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.slideButton.setOnClickListener(null);
                    } else {
                        holder.lock.setVisibility(View.GONE);
                        holder.slideButton.setOnClickListener(this);
                    }
                }
                // Label numbering is 1-based.
                holder.tv_output_port.setText("输入 " + (position + 1));
            }

        } else if (type == -1) {
            // In the input channel list, addition channels are shown but always locked and drawn
            // off, whatever their list value.
            if (Config.ADDITION_CHANNEL_NUM != 0 && position >= Config.TOTAL_INPUT_NUM - Config.ADDITION_CHANNEL_NUM + Config.IS_HAVE_AEC2) {
                setText(holder, position);
                holder.lock.setVisibility(View.VISIBLE);
                holder.slideButton.setOnClickListener(null);
                holder.slideButton.setImageResource(R.mipmap.switch_off);
            } else {
                holder.tv_output_port.setText("输入通道 " + (position + 1));
                holder.lock.setVisibility(View.GONE);
                holder.slideButton.setOnClickListener(this);
            }
        } else if (type == -2) {
            // In the output channel list every row is clickable, addition channels included; they
            // only get their own label.
            if (Config.ADDITION_CHANNEL_NUM != 0 && position >= Config.TOTAL_OUTPUT_NUM - Config.ADDITION_CHANNEL_NUM) {
                setText(holder, position);
                holder.lock.setVisibility(View.GONE);
            } else {
                holder.tv_output_port.setText("输出通道 " + (position + 1));
                holder.lock.setVisibility(View.GONE);
            }
            holder.slideButton.setOnClickListener(this);
        }
        return view;
    }

    // true when one of the first inputs is free or an automixer input is routable
    private boolean judgeAdditionState(int index, int position) {
        // Scans only positions before position, which callers set to the first addition input, so
        // addition inputs are ignored. Column 16 gates the automixer scan: e.g. a row of all 1s
        // with [16] == 0 and AUTOMIXER_DATA[2] == 1 returns true. Reading [16] needs each row to
        // have more than 16 entries.
        boolean unlocked = false;
        for (int i = 0; i < Config.INAFCMIXER_DATA[index].length && i < position; i++) {
            if (Config.INAFCMIXER_DATA[index][i] == 0) {
                unlocked = true;
                break;
            }
        }
        if (!unlocked && Config.INAFCMIXER_DATA[index][Config.INAFCMIXER_INPUT_AM_INDEX] == 0) {
            for (int i = 0; i < Config.AUTOMIXER_DATA.length && i < position; i++) {
                if (Config.AUTOMIXER_DATA[i] == 1)
                    return true;
            }
        }
        return unlocked;
    }

    /**
     * Every caller passes the adapter's own type as outputPos.
     */
    private boolean judgePositionState(int outputPos, int inputPos) {
        return judgeAMState(outputPos, inputPos)
                || judgeAFCState(outputPos, inputPos)
                || judgeAECState(outputPos, inputPos)
                || judgeANSState(outputPos, inputPos);
    }

    private boolean judgeAMState(int outputPos, int inputPos) {
        // Locks when column 19 of the output row is 0 and the input is an automixer input.
        return (Config.ALL_MIXER_DATA[outputPos][Config.ALL_MIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[inputPos] == 1);
    }

    private boolean judgeAFCState(int outputPos, int inputPos) {
        // The branch is chosen from the type field, not outputPos; every caller passes type, so
        // the two agree. For addition outputs only the automixer rule on row 0, column 16 applies.
        if (type >= Config.TOTAL_OUTPUT_NUM - Config.ADDITION_CHANNEL_NUM) {
            return Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AFC_INDEX][Config.INAFCMIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[inputPos] == 1;
        }
        // For plain outputs both rules also need the output's column 16 to be 0: either the input
        // is 0 in row 0, or it is an automixer input while row 0 column 16 is 0.
        return (Config.ALL_MIXER_DATA[outputPos][Config.ALL_MIXER_INPUT_AFC_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AFC_INDEX][inputPos] == 0) || (Config.ALL_MIXER_DATA[outputPos][Config.ALL_MIXER_INPUT_AFC_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AFC_INDEX][Config.INAFCMIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[inputPos] == 1);
    }

    private boolean judgeAECState(int outputPos, int inputPos) {
        // Same structure as judgeAFCState, using ALL_MIXER_DATA column 18 and INAFCMIXER_DATA row
        // 2.
        if (type >= Config.TOTAL_OUTPUT_NUM - Config.ADDITION_CHANNEL_NUM) {
            return Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AEC_INDEX][Config.INAFCMIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[inputPos] == 1;
        }
        return (Config.ALL_MIXER_DATA[outputPos][Config.ALL_MIXER_INPUT_AEC_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AEC_INDEX][inputPos] == 0) || (Config.ALL_MIXER_DATA[outputPos][Config.ALL_MIXER_INPUT_AEC_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_AEC_INDEX][Config.INAFCMIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[inputPos] == 1);
    }

    private boolean judgeANSState(int outputPos, int inputPos) {
        // Same structure as judgeAFCState, using ALL_MIXER_DATA column 17 and INAFCMIXER_DATA row
        // 1.
        if (type >= Config.TOTAL_OUTPUT_NUM - Config.ADDITION_CHANNEL_NUM) {
            return Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_ANS_INDEX][Config.INAFCMIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[inputPos] == 1;
        }
        return (Config.ALL_MIXER_DATA[outputPos][Config.ALL_MIXER_INPUT_ANS_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_ANS_INDEX][inputPos] == 0) || (Config.ALL_MIXER_DATA[outputPos][Config.ALL_MIXER_INPUT_ANS_INDEX] == 0 && Config.INAFCMIXER_DATA[Config.INAFCMIXER_OUTPUT_ANS_INDEX][Config.INAFCMIXER_INPUT_AM_INDEX] == 0 && Config.AUTOMIXER_DATA[inputPos] == 1);
    }

    /**
     * Each slot is the previous slot plus its presence flag, so an absent feature shares the
     * previous index; callers check the IS_HAVE flag first. E.g. 20 outputs, 6 addition channels,
     * all flags 1: slots 14 to 19. Any other slot number gives -1.
     */
    private int getOutputIndex(int slot) {
        if (slot == 0) {
            return Config.TOTAL_OUTPUT_NUM - Config.ADDITION_CHANNEL_NUM + Config.IS_HAVE_AM - 1;
        } else if (slot == 1) {
            return getOutputIndex(0) + Config.IS_HAVE_AFC;
        } else if (slot == 2) {
            return getOutputIndex(1) + Config.IS_HAVE_AEC;
        } else if (slot == 3) {
            return getOutputIndex(2) + Config.IS_HAVE_AEC2;
        } else if (slot == 4) {
            return getOutputIndex(3) + Config.IS_HAVE_ANS;
        } else if (slot == 5) {
            return getOutputIndex(4) + Config.IS_HAVE_USB;
        }
        return -1;
    }

    /**
     * Input slots run AM, AFC, AEC, ANS, USB with no AEC2 step; AEC2 only shifts the base. E.g. 20
     * inputs, 6 addition channels, AM and AEC2 present: slot 0 is 20 - 6 + 1 + 1 - 1 = 15, equal
     * to inputAddition.
     */
    private int getInputIndex(int slot) {
        if (slot == 0) {
            return Config.TOTAL_INPUT_NUM - Config.ADDITION_CHANNEL_NUM + Config.IS_HAVE_AM + Config.IS_HAVE_AEC2 - 1;
        } else if (slot == 1) {
            return getInputIndex(0) + Config.IS_HAVE_AFC;
        } else if (slot == 2) {
            return getInputIndex(1) + Config.IS_HAVE_AEC;
        } else if (slot == 3) {
            return getInputIndex(2) + Config.IS_HAVE_ANS;
        } else if (slot == 4) {
            return getInputIndex(3) + Config.IS_HAVE_USB;
        }
        return -1;
    }

    private void setText(ViewHolder holder, int position) {
        // pos becomes the row's offset among addition channels. The -1 and -2 lists take the
        // channel total from the list size, so the list must hold one entry per channel. E.g. 20
        // outputs, 6 addition channels, row 14: 14 + 6 - 20 = 0.
        int pos = -1;
        if (type >= 0) {
            pos = position + Config.ADDITION_CHANNEL_NUM - Config.IS_HAVE_AEC2 - Config.TOTAL_INPUT_NUM;
        } else if (type == -1) {
            pos = position + Config.ADDITION_CHANNEL_NUM - Config.IS_HAVE_AEC2 - currentList.size();
        } else if (type == -2) {
            pos = position + Config.ADDITION_CHANNEL_NUM - currentList.size();
        }
        // A pos with no matching enabled entry gives -1, which matches no case and leaves the
        // label unchanged.
        switch (getRightIndex(type, pos)) {
            case 0:
                holder.tv_output_port.setText("AM");
                break;
            case 1:
                holder.tv_output_port.setText("AFC");
                break;
            case 2:
                holder.tv_output_port.setText("Local AEC");
                break;
            case 3:
                // Input-side lists drop entry 3, so indices from 3 up name different channels than
                // on the output side.
                if (type == -1 || type >= 0) {
                    holder.tv_output_port.setText("ANS");
                } else if (type == -2) {
                    holder.tv_output_port.setText("Remote AEC");
                }
                break;
            case 4:
                if (type == -1 || type >= 0) {
                    holder.tv_output_port.setText("PLAY");
                } else if (type == -2) {
                    holder.tv_output_port.setText("ANS");
                }
                break;
            case 5:
                if (type == -1 || type >= 0) {
                    holder.tv_output_port.setText("PLAY");
                } else if (type == -2) {
                    holder.tv_output_port.setText("REC");
                }
                break;
        }
    }

    /**
     * Returns the ADDITION_LIST index of the pos-th enabled entry, counting from 0. For outputPos
     * of -1 or more, entry 3 is removed from a copy first, shifting later indices down;
     * Config.ADDITION_LIST itself is untouched. E.g. all six entries true and position 3: the
     * output side gives 3 (Remote AEC), while the input side's shifted list gives 3 (ANS).
     */
    private int getRightIndex(int outputPos, int position) {
        int pos = 0;
        ArrayList<Boolean> temp = new ArrayList<>();
        temp.addAll(Config.ADDITION_LIST);
        if (outputPos >= -1) {
            // remove(int) removes by index and needs at least four entries.
            temp.remove(3);
        }
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i)) {
                if (pos == position) {
                    return i;
                } else {
                    pos++;
                }
            }
        }

        return -1;
    }

    @Override
    public void onClick(View view) {
        // Only switch images get this listener, so the cast holds; the tag is the position stored
        // in getView.
        ImageView img = (ImageView) view;
        int position = (int) view.getTag();
        if ((boolean) currentList.get(position)) {
            // Updates the image directly instead of redrawing the list.
            img.setImageResource(R.mipmap.switch_off);
        } else {
            img.setImageResource(R.mipmap.switch_on);
        }
        currentList.set(position, !(boolean) currentList.get(position));
        // Always reports isChanged as true along with the changed list. A listener must be
        // registered before any row can be clicked.
        listener.onSlideBtnChanged(true, type, currentList, position);
    }

    /**
     * Changes the view kind and the list together and redraws every row, since the lock rules
     * depend on both.
     */
    public void setData(int outputPos, ArrayList currentList) {
        this.type = outputPos;
        this.currentList = currentList;
        notifyDataSetChanged();
    }
    public void setOnSlideBtnChangedListener(OnSlideBtnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * channel is the clicked row position; currentData is the adapter's own list, already updated.
     */
    public interface OnSlideBtnChangedListener {
        void onSlideBtnChanged(boolean isChanged, int type, ArrayList currentData, int channel);
    }
}
