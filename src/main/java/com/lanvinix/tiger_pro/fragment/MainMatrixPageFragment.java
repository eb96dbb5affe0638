/*
 * Drives a routing-matrix screen: a row of square tiles, one per output, each tagged with a Bundle
 * that holds its output number and a list of Boolean input switches, plus a ListView whose adapter
 * shows the list of whichever tile is selected. Device data reaches handleMessage through the
 * Handler given to setHandler: full dumps (what 244) rewrite the shared Config arrays
 * ALL_MIXER_DATA, INAFCMIXER_DATA and AUTOMIXER_DATA and repaint the tiles, and single changes
 * (what 97) patch one cell and one tile. User toggles come back through onSlideBtnChanged, which
 * writes the same arrays and sends VertexControlData commands as what 96 messages on that Handler,
 * with follow-up commands that switch off conflicting routes. In the two mixer arrays a 0 byte
 * means connected and shows as true, while AUTOMIXER_DATA uses 1 for an included input. setHandler
 * must run before onCreateView, and a tile's child position must equal its output number, because
 * most lookups go through ll_matrix.getChildAt(output).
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.adapter.TextSlideArrowListViewAdapter;
import com.lanvinix.tiger_pro.bean.AutoMixerData;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.DeviceParamData;
import com.lanvinix.tiger_pro.bean.MixerData;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.bean.VertexControlData;

import java.util.ArrayList;
import java.util.HashMap;

import static com.lanvinix.tiger_pro.bean.Config.*;

//主界面矩阵页面
public class MainMatrixPageFragment extends Fragment implements View.OnClickListener, TextSlideArrowListViewAdapter.OnSlideBtnChangedListener {

    /**
     * Inflated only on the first onCreateView and returned again on later calls, so a recreated
     * view reuses the same hierarchy.
     */
    private View rootView;
    /**
     * Holds one tile per output in output order; getSingleInputView and onClick use the output
     * number directly as the child position, so no other child may be inserted before or between
     * the tiles.
     */
    private LinearLayout ll_matrix;
    private RelativeLayout rl_matrix_hsv_item;
    /**
     * Shows the input list of a single output at a time; setData(output, list) swaps which output
     * it shows, and it reports user toggles back through onSlideBtnChanged.
     */
    private TextSlideArrowListViewAdapter textSlideArrowListViewAdapter;
    private TextView tv_type;
    private TextView tv_type2;
    private ListView listView;
    /**
     * Carries both the empty message sent from onCreateView and every outgoing what 96 control
     * command; it is null until setHandler is called.
     */
    private Handler handler;

    /**
     * Read from Config when the fragment is constructed and read again only by the what -5
     * message; initView and the index arithmetic use outputOpenList.size() as the output count.
     */
    private ArrayList inputOpenList = Config.INPUT_OPEN_LIST;
    private ArrayList outputOpenList = Config.OUTPUT_OPEN_LIST;
    private int totalInputNum = Config.TOTAL_INPUT_NUM;
    private int totalOutputNum = Config.TOTAL_OUTPUT_NUM;
    /**
     * One visibility flag per output position, true when the tile is VISIBLE, filled by initView
     * and compared against incoming lists by the what -2 message.
     */
    private ArrayList flagList = new ArrayList();
    private int currentInputNum = 0;
    /**
     * Position of the highlighted tile whose list the adapter shows; starts at 0, so the first
     * tile is selected after initView, and onClick is the only code that changes it.
     */
    private int currentOutputNum = 0;
    /**
     * Maps each output number to the input list built for it in initView; it is read only to seed
     * the adapter for currentOutputNum.
     */
    private HashMap<Integer, ArrayList> dataMap = new HashMap<>();

    private ArrayList<Byte> amTempDataList = new ArrayList<>();
    /**
     * Raw INAFCMIXER_DATA bytes saved per input for the AFC (row 0), AEC (row 2) and ANS (row 1)
     * processors; setInAfcInput fills them from a what 112 dump, and the AutoMixer branch of what
     * 97 saves into them when an input joins the automixer and restores from them when it leaves.
     */
    private ArrayList<Byte> afcTempDataList = new ArrayList<>();
    private ArrayList<Byte> aecTempDataList = new ArrayList<>();
    private ArrayList<Byte> aec2TempDataList = new ArrayList<>();
    private ArrayList<Byte> ansTempDataList = new ArrayList<>();
    /**
     * Entries appended by setAllInput while it walks the AM column of each normal output during a
     * what 116 dump; the what 97 AutoMixer branch reads them by output number, so entry k must
     * belong to output k.
     */
    private ArrayList<NormalTempData> normalTempDataList = new ArrayList<>();


    /**
     * Builds the tiles and the list each time the view is requested, then posts message 0 on
     * handler; handler must already be set, or the send throws a NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_matrix_page_fragment, null);
        }

        // Runs even when rootView was reused; initView then replaces the tiles and flags it built.
        initView();

        handler.sendEmptyMessage(0);
        return rootView;
    }

    /**
     * Creates one tile per entry of outputOpenList, stores each tile's starting input list in its
     * tag and in dataMap, applies visibility from the same list, highlights the current tile and
     * connects the adapter to this fragment.
     */
    private void initView() {

        ll_matrix = (LinearLayout) rootView.findViewById(R.id.ll_matrix);
        ll_matrix.removeAllViews();
        flagList.clear();

        // All tiles share one square LayoutParams a quarter of the screen width wide; for example
        // SCREEN_WIDTH 1080 gives 270 x 270 pixel tiles, so four fit across.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH / 4, Config.SCREEN_WIDTH / 4);

        if (outputOpenList != null) {
            // Tiles are created even for hidden outputs, which keeps child position equal to
            // output number for every later getChildAt lookup.
            for (int out = 0; out < outputOpenList.size(); out++) {
                rl_matrix_hsv_item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.matrix_hsv_item, null);
                tv_type = (TextView) rl_matrix_hsv_item.findViewById(R.id.matrix_tv_type);
                tv_type2 = (TextView) rl_matrix_hsv_item.findViewById(R.id.matrix_tv_type2);
                rl_matrix_hsv_item.setLayoutParams(layoutParams);
                //item文字修改
                if (ADDITION_CHANNEL_NUM != 0) {
                    // The last ADDITION_CHANNEL_NUM outputs are addition outputs labelled by
                    // setText; for example 10 outputs with 3 additions label positions 0 to 6 as
                    // OUT 1 to OUT 7 and give positions 7 to 9 a type label.
                    if (out < (outputOpenList.size() - ADDITION_CHANNEL_NUM)) {
                        tv_type.setText("OUT " + (out + 1));
                    } else {
                        setText(out);
                    }
                } else {
                    tv_type.setText("OUT " + (out + 1));
                }

                // The tag bundle is the store every other method reads and writes for this tile:
                // outNum is the output number and list holds one Boolean per input, true meaning
                // connected.
                Bundle bundle = new Bundle();
                bundle.putInt("outNum", out);
                bundle.putBoolean("state", false);

                ArrayList list = new ArrayList();
                if (ADDITION_CHANNEL_NUM != 0) {
                    if (out < (outputOpenList.size() - ADDITION_CHANNEL_NUM)) {  //正常输出对应的归属输入
                        // A normal output starts connected only to the input with its own number,
                        // over normalInputNum = totalInputNum - ADDITION_CHANNEL_NUM +
                        // IS_HAVE_AEC2 entries, then gets ADDITION_CHANNEL_NUM - IS_HAVE_AEC2
                        // false entries, so the list length is totalInputNum; for example 12
                        // inputs, 4 additions, AEC2 0 gives 8 input entries plus 4 addition
                        // entries.
                        for (int in = 0; in < (totalInputNum - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2); in++) {
                            if (in == out) {
                                list.add(in, true);
                            } else {
                                list.add(in, false);
                            }
                        }
                        for (int in = 0; in < (ADDITION_CHANNEL_NUM - IS_HAVE_AEC2); in++) {
                            list.add(false);
                        }
                    } else {  //附加输出对应的归属输入
                        // Position among the addition outputs only; for example 10 outputs, 3
                        // additions and out 8 give 8 + 3 - 10 = 1, the second addition output,
                        // which getRightOutputIndex turns into a kind number.
                        int additionIndex = (out + ADDITION_CHANNEL_NUM) - outputOpenList.size();
                        int index = getRightOutputIndex(additionIndex);
                        // List length depends on the kind: AM and AEC2 get the normal input count,
                        // AFC, AEC and ANS get one more slot when IS_HAVE_AM is 1 (the last slot
                        // is the AM input, as onSlideBtnChanged assumes), and REC gets all inputs.
                        // A kind of -1 leaves the list empty.
                        switch (index) {
                            case 0:  //AM
                                for (int in = 0; in < (totalInputNum - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2); in++) {
                                    list.add(in, false);
                                }
                                break;
                            case 1:  //AFC
                                for (int in = 0; in < (totalInputNum - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2 + IS_HAVE_AM); in++) {
                                    list.add(in, false);
                                }
                                break;
                            case 2:  //AEC
                                for (int in = 0; in < (totalInputNum - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2 + IS_HAVE_AM); in++) {
                                    list.add(in, false);
                                }
                                break;
                            case 3:  //AEC2
                                for (int in = 0; in < (totalInputNum - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2); in++) {
                                    list.add(in, false);
                                }
                                break;
                            case 4:  //ANS
                                for (int in = 0; in < (totalInputNum - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2 + IS_HAVE_AM); in++) {
                                    list.add(in, false);
                                }
                                break;
                            case 5:  //REC
                                for (int in = 0; in < (totalInputNum); in++) {
                                    list.add(in, false);
                                }
                                break;
                        }
                    }
                } else {
                    for (int in = 0; in < totalInputNum; in++) {
                        if (in == out) {
                            list.add(in, true);
                        } else {
                            list.add(in, false);
                        }
                    }
                }

                dataMap.put(out, list);

                // From here on the tile tag, not dataMap, is what the message handlers and
                // onSlideBtnChanged read and rewrite for this output.
                bundle.putStringArrayList("list", list);

                rl_matrix_hsv_item.setTag(bundle);

                rl_matrix_hsv_item.setOnClickListener(this);

                ll_matrix.addView(rl_matrix_hsv_item);

                //配置界面某项显示与隐藏
                if ((boolean) outputOpenList.get(out)) {
                    rl_matrix_hsv_item.setVisibility(View.VISIBLE);
                    flagList.add(out, true);
                } else {
                    rl_matrix_hsv_item.setVisibility(View.GONE);
                    flagList.add(out, false);
                }

            }

        }

        if (ll_matrix.getChildCount() > 0) {
            View currentView = ll_matrix.getChildAt(currentOutputNum);
            ImageView img_state = (ImageView) currentView.findViewById(R.id.matrix_img_state);
            img_state.setImageResource(R.mipmap.mix_priority_selected);
        }

        //参数初始化
        textSlideArrowListViewAdapter = new TextSlideArrowListViewAdapter(getContext(), currentOutputNum, dataMap.get(currentOutputNum));
        textSlideArrowListViewAdapter.setOnSlideBtnChangedListener(this);
        listView = (ListView) rootView.findViewById(R.id.matrix_lv);
        listView.setAdapter(textSlideArrowListViewAdapter);
    }

    /**
     * Sets the label of the tile initView is building, using the tv_type and tv_type2 fields that
     * point into that tile; kinds 2 and 3 share the AEC label and differ by a second line shown
     * only for them, and a kind of -1 leaves the inflated text unchanged.
     */
    private void setText(int i) {
        int additionIndex = (i + ADDITION_CHANNEL_NUM) - outputOpenList.size();
        int res = getRightOutputIndex(additionIndex);

        switch (res) {
            case 0:
                tv_type.setText("AM");
                break;
            case 1:
                tv_type.setText("AFC");
                break;
            case 2:
                tv_type.setText("AEC");
                tv_type2.setVisibility(View.VISIBLE);
                tv_type2.setText("Local");
                break;
            case 3:
                tv_type.setText("AEC");
                tv_type2.setVisibility(View.VISIBLE);
                tv_type2.setText("Remote");
                break;
            case 4:
                tv_type.setText("ANS");
                break;
            case 5:
                tv_type.setText("REC");
                break;
        }
    }

    //根据当前是第几个附加输出找到对应的idx
    private int getRightOutputIndex(int index) {
        int count = 0;
        for (int i = 0; i < ADDITION_LIST.size(); i++) {
            if ((boolean) ADDITION_LIST.get(i)) {
                if (count == index) {
                    return i;
                }
                count++;
            }

        }
        return -1;
    }

    //根据当前是第几个附加输入找到对应的idx
    private int getRightInputIndex(int index) {
        int count = 0;
        ArrayList<Boolean> list = new ArrayList<>();
        list.addAll(ADDITION_LIST);
        // AEC2 has no input, so its entry never counts on the input side.
        list.remove(3);

        for (int i=0;i<list.size();i++) {
            if ((boolean) list.get(i)) {
                if (count == index) {
                    return i;
                }
                count++;
            }

        }
        return -1;
    }

    /**
     * Shows the clicked tile's list in the adapter and moves the selected icon from the previously
     * selected tile to this one.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = (Bundle) view.getTag();
        int curOutputNum = bundle.getInt("outNum");
        boolean isOn = bundle.getBoolean("state");
        ArrayList list = bundle.getStringArrayList("list");

        textSlideArrowListViewAdapter.setData(curOutputNum, list);
        // Clicking the tile that is already selected only reloads its list; the icons and
        // currentOutputNum change only on a new selection.
        if (currentOutputNum != curOutputNum) {
            View preView = ll_matrix.getChildAt(currentOutputNum);
            ImageView img_state = (ImageView) preView.findViewById(R.id.matrix_img_state);
            img_state.setImageResource(R.mipmap.mix_priority_normal);

            View curView = ll_matrix.getChildAt(curOutputNum);
            ImageView img_state2 = (ImageView) curView.findViewById(R.id.matrix_img_state);
            img_state2.setImageResource(R.mipmap.mix_priority_selected);

            currentOutputNum = curOutputNum;
        }

        if (isOn) {
            isOn = false;
            bundle.putBoolean("state", isOn);
            view.setTag(bundle);
        } else {
            isOn = true;
            bundle.putBoolean("state", isOn);
            view.setTag(bundle);
        }
    }

    /**
     * Returns the child of ll_matrix at the given position, which is the tile of that output
     * number; getChildAt gives null for a position outside the children, and every caller reads
     * getTag on the result straight away.
     */
    private RelativeLayout getSingleInputView(int position) {
        return (RelativeLayout) ll_matrix.getChildAt(position);
    }

    /**
     * Must be called before onCreateView, since the view setup and every command path send through
     * this handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Entry point for messages routed to this fragment; msg.what selects between a layout reset, a
     * visibility sync, a single control change, a full mixer dump and a parameter block, and each
     * branch updates both the Config arrays and the tile lists.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -5:
                // Re-reads the channel counts and open lists from Config before rebuilding, so
                // tiles reflect a changed configuration.
                totalInputNum = Config.TOTAL_INPUT_NUM;
                totalOutputNum = Config.TOTAL_OUTPUT_NUM;
                inputOpenList = Config.INPUT_OPEN_LIST;
                outputOpenList = Config.OUTPUT_OPEN_LIST;
                initView();
                break;
            case -2:
                //同步输出通道的显示与隐藏
                ArrayList currentList = (ArrayList) msg.obj;
                if (currentList.size() == flagList.size()) {
                    // Only the first position whose flag differs is applied before the loop
                    // breaks, so one message changes at most one tile; for example flagList [true,
                    // true, false] and incoming [true, false, true] hide position 1 and leave
                    // position 2 hidden.
                    for (int i = 0; i < currentList.size(); i++) {
                        if (currentList.get(i) != flagList.get(i) && (boolean) currentList.get(i)) {
                            ll_matrix.getChildAt(i).setVisibility(View.VISIBLE);
                            flagList.set(i, true);
                            break;
                        } else if (currentList.get(i) != flagList.get(i) && (!(boolean) currentList.get(i))) {
                            ll_matrix.getChildAt(i).setVisibility(View.GONE);
                            flagList.set(i, false);
                            break;
                        }
                    }
                }
                break;
            case 97://从机身接收到一个控制数据
                VertexControlData controlDataRes = (VertexControlData) msg.obj;
                // Counts of normal channels; for example TOTAL_INPUT_NUM 12, ADDITION_CHANNEL_NUM
                // 4 and IS_HAVE_AEC2 1 give 9 normal inputs, and TOTAL_OUTPUT_NUM 12 gives 8
                // normal outputs.
                int normalInputNum = TOTAL_INPUT_NUM - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2;
                int normalOutputNum = TOTAL_OUTPUT_NUM - ADDITION_CHANNEL_NUM;
                if (IS_OPEN_ADDITION && controlDataRes.getIndex() == 107) {//AutoMixer
                    // Item 6 carries input number in val[0] and the automixer state in val[2]; the
                    // update goes to the AM tile found by getOutputIndex(0).
                    if (controlDataRes.getItem() == 6 && controlDataRes.getVal().length > 2) {
                        int inputNumAM = controlDataRes.getVal()[0];//通道号
                        int outputNumAM = getOutputIndex(0);
                        byte amValue = (byte) controlDataRes.getVal()[2];//状态值
                        Bundle bundle = (Bundle) getSingleInputView(outputNumAM).getTag();
                        ArrayList tempAMList = bundle.getStringArrayList("list");
                        // Drops the message when the input number falls outside AUTOMIXER_DATA or
                        // the AM tile list, before any array or tile is touched.
                        if (!isValidIndex(inputNumAM, AUTOMIXER_DATA.length) || !isValidIndex(inputNumAM, tempAMList.size())) {
                            break;
                        }
                        AUTOMIXER_DATA[inputNumAM] = amValue;

                        // The AM tile shows true for value 1, the opposite of the mixer arrays,
                        // matching how setMixerData(107) paints it.
                        tempAMList.set(inputNumAM, amValue == 1);
                        bundle.putStringArrayList("list", tempAMList);
                        if(outputNumAM == currentOutputNum) {
                            textSlideArrowListViewAdapter.setData(outputNumAM, tempAMList);
                        }

                        for (int i = 0; i < (TOTAL_OUTPUT_NUM - ADDITION_CHANNEL_NUM); i++) {
                            Bundle b = (Bundle) getSingleInputView(i).getTag();
                            ArrayList tempList = b.getStringArrayList("list");
                            // Column 19 is the AM input column of an output row, and columns 16,
                            // 18 and 17 are the AFC, AEC and ANS inputs; rows 0, 2 and 1 of
                            // INAFCMIXER_DATA column 16 show whether AM feeds that processor. An
                            // output qualifies when it takes AM directly or takes a processor that
                            // AM feeds.
                            if (ALL_MIXER_DATA[i][ALL_MIXER_INPUT_AM_INDEX] == 0
                                    || (ALL_MIXER_DATA[i][ALL_MIXER_INPUT_AFC_INDEX] == 0 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0)
                                    || (ALL_MIXER_DATA[i][ALL_MIXER_INPUT_AEC_INDEX] == 0 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0)
                                    || (ALL_MIXER_DATA[i][ALL_MIXER_INPUT_ANS_INDEX] == 0 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0)) {
                                if (amValue == 0) {  //关闭时
                                    // Reads the record saved for output i, so normalTempDataList
                                    // must hold an entry per normal output from an earlier what
                                    // 116 dump; otherwise get(i) throws IndexOutOfBoundsException.
                                    NormalTempData normalTempData = normalTempDataList.get(i);
                                    ALL_MIXER_DATA[i][inputNumAM] = (byte) normalTempData.state;
                                    tempList.set(inputNumAM, normalTempData.state == 0);
                                } else if (amValue == 1) {  //打开时
                                    // Saves the input's direct route byte for when it leaves, then
                                    // disconnects it (amValue is 1 here), as the processor blocks do.
                                    NormalTempData normalTempData = new NormalTempData(i, inputNumAM, ALL_MIXER_DATA[i][inputNumAM]);
                                    normalTempDataList.set(i, normalTempData);
                                    ALL_MIXER_DATA[i][inputNumAM] = amValue;
                                    tempList.set(inputNumAM, amValue == 0);
                                }
                                b.putStringArrayList("list", tempList);
                                if (i == currentOutputNum) {
                                    textSlideArrowListViewAdapter.setData(i, tempList);
                                }
                            }
                        }

                        // The processor blocks below share one pattern: when the input joins the
                        // automixer, the current processor byte is saved into the temp list and
                        // replaced with 1 (not connected); when it leaves, the saved byte is
                        // written back and the tile entry follows it. The temp lists must have
                        // been filled by a what 112 dump for get and set to reach the input
                        // number.
                        if (IS_HAVE_AFC == 1) {
                            int outputNumAFC = getOutputIndex(1);
                            Bundle b2 = (Bundle) getSingleInputView(outputNumAFC).getTag();
                            ArrayList tempAFCList = b2.getStringArrayList("list");

                            if (amValue == 0) {
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][inputNumAM] = afcTempDataList.get(inputNumAM);
                                tempAFCList.set(inputNumAM, afcTempDataList.get(inputNumAM) == 0);
                            } else if (amValue == 1) {
                                afcTempDataList.set(inputNumAM, INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][inputNumAM]);
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][inputNumAM] = amValue;
                                tempAFCList.set(inputNumAM, amValue == 0);
                            }

                            b2.putStringArrayList("list", tempAFCList);
                            if (outputNumAFC == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(outputNumAFC, tempAFCList);
                            }
                        }

                        if (IS_HAVE_AEC == 1) {
                            int outputNumAEC = getOutputIndex(2);
                            Bundle b = (Bundle) getSingleInputView(outputNumAEC).getTag();
                            ArrayList tempAECList = b.getStringArrayList("list");

                            if (amValue == 0) {
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][inputNumAM] = aecTempDataList.get(inputNumAM);
                                tempAECList.set(inputNumAM, aecTempDataList.get(inputNumAM) == 0);
                            } else if (amValue == 1) {
                                aecTempDataList.set(inputNumAM, INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][inputNumAM]);
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][inputNumAM] = amValue;
                                tempAECList.set(inputNumAM, amValue == 0);
                            }

                            b.putStringArrayList("list", tempAECList);
                            if (outputNumAEC == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(outputNumAEC, tempAECList);
                            }
                        }

                        if (IS_HAVE_ANS == 1) {
                            int outputNumANS = getOutputIndex(4);
                            Bundle b = (Bundle) getSingleInputView(outputNumANS).getTag();
                            ArrayList tempANSList = b.getStringArrayList("list");

                            if (amValue == 0) {
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][inputNumAM] = ansTempDataList.get(inputNumAM);
                                tempANSList.set(inputNumAM, ansTempDataList.get(inputNumAM) == 0);
                            } else if (amValue == 1) {
                                ansTempDataList.set(inputNumAM, INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][inputNumAM]);
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][inputNumAM] = amValue;
                                tempANSList.set(inputNumAM, amValue == 0);
                            }

                            b.putStringArrayList("list", tempANSList);
                            if (outputNumANS == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(outputNumANS, tempANSList);
                            }
                        }

                    }

                    // Item 1 carries the bypass state in val[0]; either value re-shows the list of
                    // whichever of AFC, AEC or ANS is selected, through controlAMSwitch.
                    if (controlDataRes.getItem() == 1 && controlDataRes.getVal().length > 0) {
                        int res = controlDataRes.getVal()[0];
                        if (res == 0) {//ByPass关
                            AUTOMIXER_BYPASS = 0;

                            controlAMSwitch(IS_HAVE_AFC, 1);
                            controlAMSwitch(IS_HAVE_AEC, 2);
                            controlAMSwitch(IS_HAVE_ANS, 4);

                        } else if (res == 1) {//ByPass开
                            AUTOMIXER_BYPASS = 1;

                            controlAMSwitch(IS_HAVE_AFC, 1);
                            controlAMSwitch(IS_HAVE_AEC, 2);
                            controlAMSwitch(IS_HAVE_ANS, 4);
                        }
                    }


                } else if (IS_OPEN_ADDITION && controlDataRes.getIndex() == 112) {//AFC/ANS/AEC开关
                    // Item 3 carries input in val[0], the processor in val[1] (0 AFC, 1 ANS, 2
                    // AEC, 3 AEC2, matching INAFCMIXER_DATA rows) and the state in val[2].
                    if (controlDataRes.getItem() == 3 && controlDataRes.getVal().length > 2) {
                        int inputNumRes = controlDataRes.getVal()[0];//通道号
                        int outputNumRes = controlDataRes.getVal()[1];//类型
                        int valRes = controlDataRes.getVal()[2];//状态值

                        if (outputNumRes == INAFCMIXER_OUTPUT_AFC_INDEX) {//AFC开关
                            int afcRes = getOutputIndex(1);
                            Bundle bundle = (Bundle) getSingleInputView(afcRes).getTag();
                            ArrayList afcList = bundle.getStringArrayList("list");
                            int listSlot = inputNumRes;
                            // Input 16 is the AM input of the processor and maps to the last list
                            // slot; for example an AFC list of 10 entries puts it at slot 9, while
                            // the array write still uses column 16.
                            if (listSlot == INAFCMIXER_INPUT_AM_INDEX) {
                                listSlot = afcList.size() - 1;
                            }
                            // Both the array column and the list slot are checked, and the message
                            // is dropped if either is out of range.
                            if (!isValidIndex(inputNumRes, INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX].length) || !isValidIndex(listSlot, afcList.size())) {
                                break;
                            }
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][inputNumRes] = (byte) valRes;
                            afcList.set(listSlot, valRes == 0);
                            bundle.putStringArrayList("list", afcList);

                            if (afcRes == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(afcRes, afcList);
                            }

                        } else if (outputNumRes == INAFCMIXER_OUTPUT_ANS_INDEX) {//ANS开关
                            int ansRes = getOutputIndex(4);
                            Bundle bundle = (Bundle) getSingleInputView(ansRes).getTag();
                            ArrayList ansList = bundle.getStringArrayList("list");
                            int listSlot = inputNumRes;
                            if (listSlot == INAFCMIXER_INPUT_AM_INDEX) {
                                listSlot = ansList.size() - 1;
                            }
                            if (!isValidIndex(inputNumRes, INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX].length) || !isValidIndex(listSlot, ansList.size())) {
                                break;
                            }
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][inputNumRes] = (byte) valRes;
                            ansList.set(listSlot, valRes == 0);
                            bundle.putStringArrayList("list", ansList);

                            if (ansRes == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(ansRes, ansList);
                            }

                        } else if (outputNumRes == INAFCMIXER_OUTPUT_AEC_INDEX) {//AEC开关
                            int aecRes = getOutputIndex(2);
                            Bundle bundle = (Bundle) getSingleInputView(aecRes).getTag();
                            ArrayList aecList = bundle.getStringArrayList("list");
                            int listSlot = inputNumRes;
                            if (listSlot == INAFCMIXER_INPUT_AM_INDEX) {
                                listSlot = aecList.size() - 1;
                            }
                            if (!isValidIndex(inputNumRes, INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX].length) || !isValidIndex(listSlot, aecList.size())) {
                                break;
                            }
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][inputNumRes] = (byte) valRes;

                            aecList.set(listSlot, valRes == 0);
                            bundle.putStringArrayList("list", aecList);

                            if (aecRes == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(aecRes, aecList);
                            } else if (getOutputIndex(3)==currentOutputNum) {
                                textSlideArrowListViewAdapter.notifyDataSetChanged();
                            }
                        } else if (outputNumRes == INAFCMIXER_OUTPUT_AEC2_INDEX) {//AEC2开关
                            int aec2Res = getOutputIndex(3);
                            Bundle bundle = (Bundle) getSingleInputView(aec2Res).getTag();
                            ArrayList aec2List = bundle.getStringArrayList("list");
                            if (!isValidIndex(inputNumRes, INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC2_INDEX].length) || !isValidIndex(inputNumRes, aec2List.size())) {
                                break;
                            }
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC2_INDEX][inputNumRes] = (byte) valRes;
                            aec2List.set(inputNumRes, valRes == 0);
                            bundle.putStringArrayList("list", aec2List);

                            if (aec2Res == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(aec2Res, aec2List);
                            } else if(getOutputIndex(2)==currentOutputNum) {
                                textSlideArrowListViewAdapter.notifyDataSetChanged();
                            }
                        }

                        // Redraws the list without replacing its data when a normal output, or the
                        // REC tile when IS_HAVE_USB is 1, is the one shown.
                        if(currentOutputNum<normalOutputNum || (IS_HAVE_USB==1 && currentOutputNum==getOutputIndex(5))) {
                            textSlideArrowListViewAdapter.notifyDataSetChanged();
                        }

                    }

                } else if (controlDataRes.getIndex() == 116) {//普通输出开关 / REC开关
                    // Item 3 carries input in val[0], output in val[1] and state in val[2]; output
                    // 16 means the REC row, and inputs 16 to 21 are addition columns. Negative
                    // numbers stop the update.
                    if (controlDataRes.getItem() == 3 && controlDataRes.getVal().length > 2) {
                        int inputNumRes = controlDataRes.getVal()[0];//通道号
                        int outputNumRes = controlDataRes.getVal()[1];//通道号
                        int valRes = controlDataRes.getVal()[2];//状态值
                        if (inputNumRes < 0 || outputNumRes < 0) {
                            break;
                        }

                        // Only a normal input on a normal output writes straight into the matching
                        // row, column and list slot without any mapping.
                        if (inputNumRes < normalInputNum && outputNumRes < normalOutputNum) {//普通输出开关
                            Bundle bundle = (Bundle) getSingleInputView(outputNumRes).getTag();
                            ArrayList list = bundle.getStringArrayList("list");
                            ALL_MIXER_DATA[outputNumRes][inputNumRes] = (byte) valRes;
                            list.set(inputNumRes, valRes == 0);
                            bundle.putStringArrayList("list", list);
                            if (outputNumRes == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(outputNumRes, list);
                            }
                        } else if (IS_OPEN_ADDITION && inputNumRes == ALL_MIXER_INPUT_AM_INDEX) {//AM开关
                            int outputAM = -1;
                            if (outputNumRes == ALL_MIXER_OUTPUT_USB_INDEX) {
                                outputAM = getOutputIndex(5);
                                ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][inputNumRes] = (byte) valRes;
                            } else if (outputNumRes < normalOutputNum) {
                                outputAM = outputNumRes;
                                ALL_MIXER_DATA[outputNumRes][inputNumRes] = (byte) valRes;
                            }
                            if (outputAM != -1) {
                                Bundle bundle = (Bundle) getSingleInputView(outputAM).getTag();
                                ArrayList list = bundle.getStringArrayList("list");
                                list.set(TOTAL_INPUT_NUM - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2, valRes == 0);
                                bundle.putStringArrayList("list", list);
                                if (outputAM == currentOutputNum) {
                                    textSlideArrowListViewAdapter.setData(outputAM, list);
                                }
                            }
                        } else if (IS_OPEN_ADDITION && outputNumRes == ALL_MIXER_OUTPUT_USB_INDEX) {    //REC通路
                            int outputNumREC = getOutputIndex(5);
                            Bundle bundle = (Bundle) getSingleInputView(outputNumREC).getTag();
                            ArrayList list = bundle.getStringArrayList("list");
                            // Addition inputs reach their REC slot through getInputIndex: column
                            // 16 to the AFC slot, 18 to AEC, 17 to ANS and 21 to slot kind 4;
                            // other inputs above 15 change nothing.
                            if (inputNumRes > 15) {  //Addition
                                if (inputNumRes == ALL_MIXER_INPUT_AFC_INDEX) {  //AFC
                                    ALL_MIXER_DATA[outputNumRes][ALL_MIXER_INPUT_AFC_INDEX] = (byte) valRes;
                                    list.set(getInputIndex(1), valRes == 0);
                                } else if (inputNumRes == ALL_MIXER_INPUT_AEC_INDEX) {  //AEC
                                    ALL_MIXER_DATA[outputNumRes][ALL_MIXER_INPUT_AEC_INDEX] = (byte) valRes;
                                    list.set(getInputIndex(2), valRes == 0);

                                } else if (inputNumRes == ALL_MIXER_INPUT_ANS_INDEX) {  //ANS
                                    ALL_MIXER_DATA[outputNumRes][ALL_MIXER_INPUT_ANS_INDEX] = (byte) valRes;
                                    list.set(getInputIndex(3), valRes == 0);

                                } else if (inputNumRes == ALL_MIXER_INPUT_USB_INDEX) {  //Talk
                                    ALL_MIXER_DATA[outputNumRes][ALL_MIXER_INPUT_USB_INDEX] = (byte) valRes;
                                    list.set(getInputIndex(4), valRes == 0);
                                }
                                bundle.putStringArrayList("list", list);
                            } else if (inputNumRes <= 15 && inputNumRes < (TOTAL_INPUT_NUM - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2)) {   //Normal
                                ALL_MIXER_DATA[outputNumRes][inputNumRes] = (byte) valRes;
                                list.set(inputNumRes, valRes == 0);
                                bundle.putStringArrayList("list", list);
                            }
                            if (outputNumREC == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(outputNumREC, list);
                            }
                        } else if (IS_OPEN_ADDITION && inputNumRes == ALL_MIXER_INPUT_USB_INDEX){  //Talk
                            // Column 21 can target either a normal output or REC; the bounds check
                            // covers both the tile position and the array row before anything is
                            // written.
                            int outputNum;
                            if (outputNumRes == ALL_MIXER_OUTPUT_USB_INDEX) {
                                outputNum = getOutputIndex(5);
                            } else {
                                outputNum = outputNumRes;
                            }
                            if (!isValidIndex(outputNum, ll_matrix.getChildCount()) || !isValidIndex(outputNumRes, ALL_MIXER_DATA.length)) {
                                break;
                            }
                            Bundle bundle = (Bundle) getSingleInputView(outputNum).getTag();
                            ArrayList list = bundle.getStringArrayList("list");
                            ALL_MIXER_DATA[outputNumRes][inputNumRes] = (byte) valRes;
                            list.set(getInputIndex(4), valRes == 0);
                            bundle.putStringArrayList("list", list);
                            if (outputNum == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(outputNum, list);
                            }
                        } else if (IS_OPEN_ADDITION && outputNumRes < normalOutputNum) {    //普通输出里面的AFC,AEC,ANS
                            // Covers addition columns on a normal output; the array cell is
                            // written for any in-range column, but only columns 16, 18 and 17
                            // change a list slot.
                            if (!isValidIndex(inputNumRes, ALL_MIXER_DATA[outputNumRes].length)) {
                                break;
                            }
                            Bundle bundle = (Bundle) getSingleInputView(outputNumRes).getTag();
                            ArrayList list = bundle.getStringArrayList("list");
                            ALL_MIXER_DATA[outputNumRes][inputNumRes] = (byte) valRes;
                            if (inputNumRes == ALL_MIXER_INPUT_AFC_INDEX) {
                                list.set(getInputIndex(1), valRes == 0);
                            } else if (inputNumRes == ALL_MIXER_INPUT_AEC_INDEX) {
                                list.set(getInputIndex(2), valRes == 0);
                            } else if (inputNumRes == ALL_MIXER_INPUT_ANS_INDEX) {
                                list.set(getInputIndex(3), valRes == 0);
                            }
                            bundle.putStringArrayList("list", list);
                            if (outputNumRes == currentOutputNum) {
                                textSlideArrowListViewAdapter.setData(outputNumRes, list);
                            }
                        }
                    }

                }
                break;
            case 244:
                // Full dumps apply only while addition channels are on; each ack type replaces its
                // Config array wholesale and then repaints the tiles that array feeds through
                // setMixerData.
                if (IS_OPEN_ADDITION) {
                    TagNetMsg tagNetMsg = (TagNetMsg) msg.obj;

                    if (tagNetMsg.getMsg_ack() == 116) {     //0x74(116)
                        Log.e("Tiger_Pro", "handleMessage: ---------------AllMixer---------------");
                        MixerData allMixerData = new MixerData(tagNetMsg.getMsg_data());
                        Config.ALL_MIXER_DATA = allMixerData.getInputMask();
                        setMixerData(116);

                    } else if (tagNetMsg.getMsg_ack() == 112) {     //0x70(112)
                        Log.e("Tiger_Pro", "handleMessage: ---------------INAFCMixer---------------");
                        MixerData inAfcMixerData = new MixerData(tagNetMsg.getMsg_data());
                        Config.INAFCMIXER_DATA = inAfcMixerData.getInputMask();
                        setMixerData(112);

                    } else if (tagNetMsg.getMsg_ack() == 107) {      //0x6B(107)
                        Log.e("Tiger_Pro", "handleMessage: ---------------AutoMixer---------------");
                        AutoMixerData autoMixerData = new AutoMixerData(tagNetMsg.getMsg_data());
                        AUTOMIXER_DATA = autoMixerData.getAutoMix();
                        AUTOMIXER_BYPASS = autoMixerData.getBypass();
                        setMixerData(107);

                    }

                }

                break;
            case 49:                                //从机身接收到一个参数类型的数据
                // The parameter block is handled only when addition channels are off.
                if (!IS_OPEN_ADDITION) {     //附加通道为关闭状态时，响应设备发送的参数类型数据
                    DeviceParamData deviceParamData = (DeviceParamData) msg.obj;
                    setParam(deviceParamData);
                }
                break;
        }
    }

    /**
     * isHave is a presence flag and kind an addition kind; when the kind exists and its tile is
     * selected, the adapter is handed that tile's current list again so the view reflects changed
     * state.
     */
    private void controlAMSwitch(int isHave, int kind) {
        if (isHave == 1) {
            int outputNum = getOutputIndex(kind);
            Bundle bundle = (Bundle) getSingleInputView(outputNum).getTag();
            ArrayList list = bundle.getStringArrayList("list");

            if (outputNum == currentOutputNum) {
                textSlideArrowListViewAdapter.setData(outputNum, list);
            }
        }
    }

    /**
     * Returns the tile position of an addition output kind (0 AM, 1 AFC, 2 AEC, 3 AEC2, 4 ANS, 5
     * REC) by starting after the normal outputs and adding each present flag in order. For example
     * 12 outputs, 4 additions and AM, AFC, AEC, ANS present give 8, 9, 10, 10 for AEC2, 11, 11 for
     * REC; an absent kind shares the position of the previous present one, so callers check its
     * flag first. Other values return -1.
     */
    private int getOutputIndex(int i) {
        if (i == 0) {
            return TOTAL_OUTPUT_NUM - ADDITION_CHANNEL_NUM + IS_HAVE_AM - 1;
        } else if (i == 1) {
            return getOutputIndex(i - 1) + IS_HAVE_AFC;
        } else if (i == 2) {
            return getOutputIndex(i - 1) + IS_HAVE_AEC;
        } else if (i == 3) {
            return getOutputIndex(i - 1) + IS_HAVE_AEC2;
        } else if (i == 4) {
            return getOutputIndex(i - 1) + IS_HAVE_ANS;
        } else if (i == 5) {
            return getOutputIndex(i - 1) + IS_HAVE_USB;
        }
        return -1;
    }

    /**
     * Returns the list slot of an addition input kind (0 AM, 1 AFC, 2 AEC, 3 ANS, 4 the column 21
     * input) counted from the end of the normal inputs. For example 12 inputs, 4 additions, AEC2 0
     * and AM present give AM slot 8, then 9, 10 and 11 when AFC, AEC and ANS are present.
     */
    private int getInputIndex(int i) {
        if (i == 0) {
            return TOTAL_INPUT_NUM - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2 + IS_HAVE_AM - 1;
        } else if (i == 1) {
            return getInputIndex(i - 1) + IS_HAVE_AFC;
        } else if (i == 2) {
            return getInputIndex(i - 1) + IS_HAVE_AEC;
        } else if (i == 3) {
            return getInputIndex(i - 1) + IS_HAVE_ANS;
        } else if (i == 4) {
            return getInputIndex(i - 1) + IS_HAVE_USB;
        }
        return -1;
    }

    /**
     * Maps a mixer byte to the shown state: 0 gives true, any other value false.
     */
    private boolean judgeState(int state) {
        return (state == 0);
    }

    private boolean isValidIndex(int index, int size) {
        return index >= 0 && index < size;
    }

    /**
     * Fills an output's list from row idx of ALL_MIXER_DATA. Slots before size -
     * ADDITION_CHANNEL_NUM + IS_HAVE_AEC2 copy their own column; later slots pick a column by
     * addition kind. For example a 12-slot list with 4 additions and AEC2 0 copies slots 0 to 7
     * and maps slots 8 to 11 through getRightInputIndex.
     */
    private void setAllInput(int idx, ArrayList tempList) {
        int normalInputNum = TOTAL_INPUT_NUM - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2;
        for (int i = 0; i < tempList.size(); i++) {
            if (i < tempList.size() - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2) {       //Normal Input
                tempList.set(i, judgeState(ALL_MIXER_DATA[idx][i]));
            } else {                                                            //Addition Input
                int additionIndex = i - normalInputNum;
                int res = getRightInputIndex(additionIndex);
                boolean state;
                switch (res) {
                    case 0:
                        state = judgeState(ALL_MIXER_DATA[idx][ALL_MIXER_INPUT_AM_INDEX]);
                        tempList.set(i, state);
                        // Each call that reaches the AM slot appends one record, so calling this
                        // once per output in order keeps entry k tied to output k, which the what
                        // 97 AutoMixer branch expects.
                        NormalTempData normalTempData = new NormalTempData(idx, i, ALL_MIXER_DATA[idx][ALL_MIXER_INPUT_AM_INDEX]);
                        normalTempDataList.add(normalTempData);
                        break;
                    case 1:
                        state = judgeState(ALL_MIXER_DATA[idx][ALL_MIXER_INPUT_AFC_INDEX]);
                        tempList.set(i, state);
                        break;
                    case 2:
                        state = judgeState(ALL_MIXER_DATA[idx][ALL_MIXER_INPUT_AEC_INDEX]);
                        tempList.set(i, state);
                        break;
                    case 3:
                        state = judgeState(ALL_MIXER_DATA[idx][ALL_MIXER_INPUT_ANS_INDEX]);
                        tempList.set(i, state);
                        break;
                    case 4:
                        state = judgeState(ALL_MIXER_DATA[idx][ALL_MIXER_INPUT_USB_INDEX]);
                        tempList.set(i, state);
                        break;
                }
            }
        }
    }

    /**
     * Fills a processor tile's list from row idx of INAFCMIXER_DATA and copies each raw byte into
     * the temp list of that kind (1 AFC, 2 AEC, 4 ANS, 3 AEC2), where the AutoMixer branch of what
     * 97 later restores from it.
     */
    private void setInAfcInput(int kind, int idx, ArrayList tempList) {
        if (kind == 1 || kind == 2 || kind == 4) {   //0:AM 1:AFC 2:AEC 3:AEC2 4:ANS
            if (IS_HAVE_AM == 1) {
                // With AM present the last slot is the AM input, read from column 16 instead of
                // its own position; for example a 10-slot list takes slots 0 to 8 from columns 0
                // to 8 and slot 9 from column 16.
                for (int i = 0; i < tempList.size() - 1; i++) {     //AFC,AEC,ANS
                    tempList.set(i, judgeState(INAFCMIXER_DATA[idx][i]));
                    switch (kind) {
                        case 1:
                            // add(i, ...) inserts at position i, which needs the temp list to hold
                            // at least i entries already; on an empty list the entries land at
                            // positions 0, 1, 2 in order.
                            afcTempDataList.add(i, INAFCMIXER_DATA[idx][i]);
                            break;
                        case 2:
                            aecTempDataList.add(i, INAFCMIXER_DATA[idx][i]);
                            break;
                        case 4:
                            ansTempDataList.add(i, INAFCMIXER_DATA[idx][i]);
                            break;
                    }
                }
                tempList.set(tempList.size() - 1, judgeState(INAFCMIXER_DATA[idx][INAFCMIXER_INPUT_AM_INDEX]));
                switch (kind) {
                    case 1:
                        afcTempDataList.add(tempList.size() - 1, INAFCMIXER_DATA[idx][INAFCMIXER_INPUT_AM_INDEX]);
                        break;
                    case 2:
                        aecTempDataList.add(tempList.size() - 1, INAFCMIXER_DATA[idx][INAFCMIXER_INPUT_AM_INDEX]);
                        break;
                    case 4:
                        ansTempDataList.add(tempList.size() - 1, INAFCMIXER_DATA[idx][INAFCMIXER_INPUT_AM_INDEX]);
                        break;
                }
            } else {
                for (int i = 0; i < tempList.size(); i++) {     //AFC,AEC,ANS
                    tempList.set(i, judgeState(INAFCMIXER_DATA[idx][i]));
                    switch (kind) {
                        case 1:
                            afcTempDataList.add(i, INAFCMIXER_DATA[idx][i]);
                            break;
                        case 2:
                            aecTempDataList.add(i, INAFCMIXER_DATA[idx][i]);
                            break;
                        case 4:
                            ansTempDataList.add(i, INAFCMIXER_DATA[idx][i]);
                            break;
                    }
                }
            }
        } else if (kind == 3) {
            for (int i = 0; i < tempList.size(); i++) {     //AEC2
                tempList.set(i, judgeState(INAFCMIXER_DATA[idx][i]));
                aec2TempDataList.add(i, INAFCMIXER_DATA[idx][i]);
            }
        }
    }

    /**
     * Repaints tiles after a full dump: 116 repaints normal outputs and REC from ALL_MIXER_DATA,
     * 112 repaints AFC, AEC, AEC2 and ANS tiles from INAFCMIXER_DATA, and 107 repaints the AM tile
     * from AUTOMIXER_DATA.
     */
    private void setMixerData(int what) {
        if (what == 116) {
            boolean isFirstItem = true;
            // setAllInput appends this dump's records afresh, one per output in order.
            normalTempDataList.clear();
            // Walks at most 24 outputs and stops at TOTAL_OUTPUT_NUM; among addition outputs only
            // REC is filled, from row 16, and the loop ends there, so tiles after REC are not
            // visited.
            for (int i = 0; i < ALL_MIXER_OUTPUT_NUM; i++) {
                if (i >= TOTAL_OUTPUT_NUM) {
                    break;
                }
                Bundle bundle = (Bundle) getSingleInputView(i).getTag();
                int tempOutNum = bundle.getInt("outNum");
                ArrayList tempList = bundle.getStringArrayList("list");

                if (i >= TOTAL_OUTPUT_NUM - ADDITION_CHANNEL_NUM) {  //Addition Output
                    int additionIndex = (i + ADDITION_CHANNEL_NUM) - outputOpenList.size();
                    int res = getRightOutputIndex(additionIndex);
                    if (res == 5) {
                        setAllInput(ALL_MIXER_OUTPUT_USB_INDEX, tempList);
                        break;
                    }
                } else {     //Normal Output
                    setAllInput(i, tempList);
                }

                // Hands the selected output's list to the adapter, once per dump, so the list stays
                // on the highlighted tile.
                if (tempOutNum == currentOutputNum && isFirstItem) {
                    textSlideArrowListViewAdapter.setData(tempOutNum, tempList);
                    isFirstItem = false;
                }
            }
        } else if (what == 112) {
            for (int i = TOTAL_OUTPUT_NUM - ADDITION_CHANNEL_NUM; i < TOTAL_OUTPUT_NUM; i++) {
                View tempView = getSingleInputView(i);
                Bundle bundle = (Bundle) tempView.getTag();
                ArrayList tempList = bundle.getStringArrayList("list");

                int additionIndex = (i + ADDITION_CHANNEL_NUM) - outputOpenList.size();
                int res = getRightOutputIndex(additionIndex);
                // Processor kinds map to INAFCMIXER_DATA rows: AFC to 0, AEC to 2, AEC2 to 3 and
                // ANS to 1, the same rows the what 97 handler and onSlideBtnChanged use.
                switch (res) {
                    case 1:  //AFC
                        setInAfcInput(1, INAFCMIXER_OUTPUT_AFC_INDEX, tempList);
                        break;
                    case 2:  //AEC
                        setInAfcInput(2, INAFCMIXER_OUTPUT_AEC_INDEX, tempList);
                        break;
                    case 3:  //AEC2
                        setInAfcInput(3, INAFCMIXER_OUTPUT_AEC2_INDEX, tempList);
                        break;
                    case 4:  //ANS
                        setInAfcInput(4, INAFCMIXER_OUTPUT_ANS_INDEX, tempList);
                        break;
                }
            }
        } else if (what == 107) {
            for (int i = TOTAL_OUTPUT_NUM - ADDITION_CHANNEL_NUM; i < TOTAL_OUTPUT_NUM; i++) {
                View tempView = getSingleInputView(i);
                Bundle bundle = (Bundle) tempView.getTag();
                ArrayList tempList = bundle.getStringArrayList("list");

                int additionIndex = (i + ADDITION_CHANNEL_NUM) - outputOpenList.size();
                int res = getRightOutputIndex(additionIndex);
                switch (res) {
                    case 0:  //AM
                        // Indexes AUTOMIXER_DATA by slot, so the AM tile list must not be longer
                        // than that array.
                        for (int j = 0; j < tempList.size(); j++) {
                            tempList.set(j, AUTOMIXER_DATA[j] != 0);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Only data type 0 is handled: for each normal output and normal input, byte 0 sets the slot
     * true and 1 sets it false, while other values leave it unchanged.
     */
    private void setParam(DeviceParamData deviceParamData) {
        switch (deviceParamData.getData_type()) {
            case 0:     //AllParam
                byte[][] data = deviceParamData.getMixer_on();
                boolean isFirstItem = true;
                for (int i = 0; i < data.length; i++) {
                    if (i >= TOTAL_OUTPUT_NUM - ADDITION_CHANNEL_NUM) {
                        break;
                    }
                    Bundle bundle = (Bundle) getSingleInputView(i).getTag();
                    int tempOutNum = bundle.getInt("outNum");
                    ArrayList tempList = bundle.getStringArrayList("list");
                    for (int j = 0; j < data[i].length; j++) {
                        if (j >= TOTAL_INPUT_NUM - ADDITION_CHANNEL_NUM) {
                            break;
                        }
                        if (j >= tempList.size()) {
                            break;
                        }
                        if (data[i][j] == 0) {
                            tempList.set(j, true);
                        } else if (data[i][j] == 1) {
                            tempList.set(j, false);
                        }

                        // The adapter is given the selected output's list on its first input, once
                        // per call.
                        if (tempOutNum == currentOutputNum && isFirstItem) {
                            textSlideArrowListViewAdapter.setData(tempOutNum, tempList);
                            isFirstItem = false;
                        }
                    }
                }
                break;
        }
    }

    //------------------满足--> (普通)任一输出归属这一普通输入为开 - REC该输入自动关闭以互斥--------------------
    private void closeNormalAndRecNormalInputCauseAddition(int additionInIdx, int normalOutputNum, int inputNum) {
        Bundle bundle;
        ArrayList tempList;
        for (int i = 0; i < normalOutputNum; i++) {
            if (ALL_MIXER_DATA[i][additionInIdx] == 0) {
                //发ControlData1：Input:通道号 Output:通道号 State:关
                Message msg = new Message();
                msg.what = 96;
                msg.obj = getSendVerControlData(116, 3, inputNum, i, 1);
                handler.sendMessage(msg);
                ALL_MIXER_DATA[i][inputNum] = 1;
                bundle = (Bundle) getSingleInputView(i).getTag();
                tempList = bundle.getStringArrayList("list");
                tempList.set(inputNum, false);
                bundle.putStringArrayList("list", tempList);
            }
        }
        if (IS_HAVE_USB == 1 && ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][additionInIdx] == 0) {  //发送关闭该输入至REC命令
            int recOutputNum = getOutputIndex(5);
            Message msg = new Message();
            msg.what = 96;
            msg.obj = getSendVerControlData(116, 3, inputNum, ALL_MIXER_OUTPUT_USB_INDEX, 1);
            handler.sendMessage(msg);
            ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][inputNum] = 1;
            bundle = (Bundle) getSingleInputView(recOutputNum).getTag();
            tempList = bundle.getStringArrayList("list");
            tempList.set(inputNum, false);
            bundle.putStringArrayList("list", tempList);
        }
    }

    //------------------满足--> (REC)任一Input为开 - 其余该输入自动关闭以互斥--------------------
    private void closeRecNormalInputCauseAddition(int setInIdx, int normalInputNum) {
        int recOutputNum = getOutputIndex(5);
        Bundle bundle = (Bundle) getSingleInputView(recOutputNum).getTag();
        ArrayList tempList = bundle.getStringArrayList("list");
        for (int i = 0; i < normalInputNum; i++) {
            if (INAFCMIXER_DATA[setInIdx][i] == 0) {
                //打开REC互斥
                //发ControlData1：Input:通道号 Output:Rec通道号 State:关
                Message msg = new Message();
                msg.what = 96;
                msg.obj = getSendVerControlData(116, 3, i, ALL_MIXER_OUTPUT_USB_INDEX, 1);
                handler.sendMessage(msg);
                ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][i] = 1;

                tempList.set(i, false);
            }
        }
        bundle.putStringArrayList("list", tempList);
    }

    //------------------满足--> 该Addition的所有输入为关 - 自动关闭该Addition至普通输出与REC的连接--------------------
    private void closeNormalAndRecAdditionCauseEmpty(int setOutIdx, int additionInIdx, int setInIdx, int val, int normalInputNum, int normalOutputNum) {
        boolean isEmpty = true;    //判断该Addition Input是否为空
        ArrayList tempList;
        if (val == 1) {  //关闭输入时才判断是否需要关闭Normal互斥
            for (int i = 0; i < normalInputNum; i++) {
                if (INAFCMIXER_DATA[setOutIdx][i] == 0) {
                    isEmpty = false;
                    break;
                }
            }
            if (IS_HAVE_AM == 1 && isEmpty) {
                if (INAFCMIXER_DATA[setOutIdx][INAFCMIXER_INPUT_AM_INDEX] == 0) {
                    isEmpty = false;
                }
            }
            if (isEmpty) {
                //关闭普通输出与该Addition的连接
                for (int i = 0; i < normalOutputNum; i++) {
                    if (ALL_MIXER_DATA[i][additionInIdx] == 0) {
                        Message msg = new Message();
                        msg.what = 96;
                        msg.obj = getSendVerControlData(116, 3, additionInIdx, i, 1);
                        handler.sendMessage(msg);
                        Bundle bundle = (Bundle) getSingleInputView(i).getTag();
                        tempList = bundle.getStringArrayList("list");
                        tempList.set(getInputIndex(setInIdx), false);
                        ALL_MIXER_DATA[i][additionInIdx] = 1;
                    }
                }
                if (IS_HAVE_USB == 1 && ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][additionInIdx] == 0) {
                    Message msg = new Message();
                    msg.what = 96;
                    msg.obj = getSendVerControlData(116, 3, additionInIdx, ALL_MIXER_OUTPUT_USB_INDEX, 1);
                    handler.sendMessage(msg);
                    Bundle bundle = (Bundle) getSingleInputView(getOutputIndex(5)).getTag();
                    tempList = bundle.getStringArrayList("list");
                    tempList.set(getInputIndex(setInIdx), false);
                    ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][additionInIdx] = 1;
                }
            }
        }
    }

    /**
     * When the processor exists and its row inputIdx takes the AM input (column 16 is 0), sends a
     * 112 command with input 16 and the processor row as output to disconnect it, marks the cell 1
     * and clears the AM slot of the processor tile at getOutputIndex(setOutIdx).
     */
    private void closeAdditionCauseAM(int inputIdx, int setOutIdx, boolean isExist) {
        Bundle bundle;
        ArrayList tempList;
        if (!(isExist && INAFCMIXER_DATA[inputIdx][INAFCMIXER_INPUT_AM_INDEX] == 0)) {
            return;
        }

        Message msg2 = new Message();
        msg2.what = 96;
        msg2.obj = getSendVerControlData(112, 3, INAFCMIXER_INPUT_AM_INDEX, inputIdx, 1);
        handler.sendMessage(msg2);
        INAFCMIXER_DATA[inputIdx][INAFCMIXER_INPUT_AM_INDEX] = 1;
        bundle = (Bundle) getSingleInputView(getOutputIndex(setOutIdx)).getTag();
        tempList = bundle.getStringArrayList("list");
        tempList.set(getInputIndex(0), false);
        bundle.putStringArrayList("list", tempList);
    }

    /**
     * Called by the adapter whenever a switch changes: the edited list is always stored back in
     * the tile tag, but commands are sent and arrays written only for user changes while ISLOGIN
     * holds. currentValue is 0 for an on switch and 1 for off, the mixer array coding.
     */
    @Override
    public void onSlideBtnChanged(boolean isChangedBySelf, int outNum, ArrayList list, int inNum) {
        if (outNum >= 0) {
            Bundle bundle = (Bundle) ll_matrix.getChildAt(outNum).getTag();
            bundle.putStringArrayList("list", list);
        }
        if (isChangedBySelf && ISLOGIN) {
            int normalInputNum = TOTAL_INPUT_NUM - ADDITION_CHANNEL_NUM + IS_HAVE_AEC2;
            int normalOutputNum = TOTAL_OUTPUT_NUM - ADDITION_CHANNEL_NUM;
            Message msg = new Message();
            msg.what = 96;
            byte currentValue = (byte) ((boolean) list.get(inNum) ? 0 : 1);

            // A normal input on a normal output is one command and one array write, with no
            // follow-up changes.
            if (outNum < normalOutputNum && inNum < normalInputNum) {    //普通输入输出通道
                //发ControlData1：Input:通道号 Output:通道号 State:开/关
                msg.obj = getSendVerControlData(116, 3, inNum, outNum, currentValue);
                ALL_MIXER_DATA[outNum][inNum] = currentValue;
                handler.sendMessage(msg);
            } else if (outNum < normalOutputNum && (inNum >= normalInputNum && inNum<TOTAL_INPUT_NUM)) {   //其中之一附加输入通道为开
                // Equals inNum - normalInputNum; for example 9 normal inputs and inNum 10 give 1,
                // the second addition input slot, which getRightInputIndex turns into a kind.
                int additionIndex = (inNum + ADDITION_CHANNEL_NUM - IS_HAVE_AEC2) - TOTAL_INPUT_NUM;
                int res = getRightInputIndex(additionIndex);
                switch (res) {
                    case 0:   //AM
                        msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_AM_INDEX, outNum, currentValue);
                        ALL_MIXER_DATA[outNum][ALL_MIXER_INPUT_AM_INDEX] = currentValue;
                        handler.sendMessage(msg);
                        // Connecting AM to an output disconnects from it every input that is in
                        // the automixer (AUTOMIXER_DATA 1) and still connected directly, one
                        // command per input.
                        if (currentValue == 0) {
                            Bundle bundle = (Bundle) getSingleInputView(outNum).getTag();
                            ArrayList tempList = bundle.getStringArrayList("list");
                            for (int i = 0; i < normalInputNum; i++) {
                                if (AUTOMIXER_DATA[i] == 1 && ALL_MIXER_DATA[outNum][i] == 0) {
                                    //关AM互斥
                                    Message msg2 = new Message();
                                    msg2.what = 96;
                                    msg2.obj = getSendVerControlData(116, 3, i, outNum, 1);
                                    handler.sendMessage(msg2);
                                    ALL_MIXER_DATA[outNum][i] = 1;
                                    tempList.set(i, false);
                                }
                            }
                            bundle.putStringArrayList("list", tempList);
                        }
                        break;
                    case 1:   //AFC
                        msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_AFC_INDEX, outNum, currentValue);
                        ALL_MIXER_DATA[outNum][ALL_MIXER_INPUT_AFC_INDEX] = currentValue;
                        handler.sendMessage(msg);
                        // Connecting AFC disconnects inputs routed into AFC (row 0) from this
                        // output directly, and when AM feeds AFC also disconnects the automixer
                        // inputs; the AEC and ANS cases repeat this with rows 2 and 1.
                        if (currentValue == 0) {
                            Bundle bundle2 = (Bundle) getSingleInputView(outNum).getTag();
                            ArrayList tempList2 = bundle2.getStringArrayList("list");
                            for (int i = 0; i < normalInputNum; i++) {
                                if (INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][i] == 0 && ALL_MIXER_DATA[outNum][i] == 0) {
                                    //关AFC互斥
                                    Message msg2 = new Message();
                                    msg2.what = 96;
                                    msg2.obj = getSendVerControlData(116, 3, i, outNum, 1);
                                    handler.sendMessage(msg2);
                                    ALL_MIXER_DATA[outNum][i] = 1;
                                    tempList2.set(i, false);
                                }
                            }
                            if (IS_HAVE_AM == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0) {
                                for (int i = 0; i < normalInputNum; i++) {
                                    if (AUTOMIXER_DATA[i] == 1 && ALL_MIXER_DATA[outNum][i] == 0) {
                                        //关AM互斥
                                        Message msg2 = new Message();
                                        msg2.what = 96;
                                        msg2.obj = getSendVerControlData(116, 3, i, outNum, 1);
                                        handler.sendMessage(msg2);
                                        ALL_MIXER_DATA[outNum][i] = 1;
                                        tempList2.set(i, false);
                                    }
                                }
                            }
                            bundle2.putStringArrayList("list", tempList2);
                        }
                        break;
                    case 2:   //AEC
                        msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_AEC_INDEX, outNum, currentValue);
                        ALL_MIXER_DATA[outNum][ALL_MIXER_INPUT_AEC_INDEX] = currentValue;
                        handler.sendMessage(msg);
                        if (currentValue == 0) {
                            Bundle bundle3 = (Bundle) getSingleInputView(outNum).getTag();
                            ArrayList tempList3 = bundle3.getStringArrayList("list");
                            for (int i = 0; i < normalInputNum; i++) {
                                if (INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][i] == 0 && ALL_MIXER_DATA[outNum][i] == 0) {
                                    //关AEC互斥
                                    Message msg2 = new Message();
                                    msg2.what = 96;
                                    msg2.obj = getSendVerControlData(116, 3, i, outNum, 1);
                                    handler.sendMessage(msg2);
                                    ALL_MIXER_DATA[outNum][i] = 1;
                                    tempList3.set(i, false);
                                }
                            }
                            if (IS_HAVE_AM == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0) {
                                for (int i = 0; i < normalInputNum; i++) {
                                    if (AUTOMIXER_DATA[i] == 1 && ALL_MIXER_DATA[outNum][i] == 0) {
                                        //关AM互斥
                                        Message msg2 = new Message();
                                        msg2.what = 96;
                                        msg2.obj = getSendVerControlData(116, 3, i, outNum, 1);
                                        handler.sendMessage(msg2);
                                        ALL_MIXER_DATA[outNum][i] = 1;
                                        tempList3.set(i, false);
                                    }
                                }
                            }
                            bundle3.putStringArrayList("list", tempList3);
                        }
                        break;
                    case 3:   //ANS
                        msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_ANS_INDEX, outNum, currentValue);
                        ALL_MIXER_DATA[outNum][ALL_MIXER_INPUT_ANS_INDEX] = currentValue;
                        handler.sendMessage(msg);
                        if (currentValue == 0) {
                            Bundle bundle4 = (Bundle) getSingleInputView(outNum).getTag();
                            ArrayList tempList4 = bundle4.getStringArrayList("list");
                            for (int i = 0; i < normalInputNum; i++) {
                                if (INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][i] == 0 && ALL_MIXER_DATA[outNum][i] == 0) {
                                    //关ANS互斥
                                    Message msg2 = new Message();
                                    msg2.what = 96;
                                    msg2.obj = getSendVerControlData(116, 3, i, outNum, 1);
                                    handler.sendMessage(msg2);
                                    ALL_MIXER_DATA[outNum][i] = 1;
                                    tempList4.set(i, false);
                                }
                            }
                            if (IS_HAVE_AM == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0) {
                                for (int i = 0; i < normalInputNum; i++) {
                                    if (AUTOMIXER_DATA[i] == 1 && ALL_MIXER_DATA[outNum][i] == 0) {
                                        //关AM互斥
                                        Message msg2 = new Message();
                                        msg2.what = 96;
                                        msg2.obj = getSendVerControlData(116, 3, i, outNum, 1);
                                        handler.sendMessage(msg2);
                                        ALL_MIXER_DATA[outNum][i] = 1;
                                        tempList4.set(i, false);
                                    }
                                }
                            }
                            bundle4.putStringArrayList("list", tempList4);
                        }
                        break;
                    case 4:   //Talk
                        msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_USB_INDEX, outNum, currentValue);
                        ALL_MIXER_DATA[outNum][ALL_MIXER_INPUT_USB_INDEX] = currentValue;
                        handler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
                // Re-shows the edited list after any addition input change; follow-up changes
                // wrote into the same tile list, so they appear too when it is the same object.
                textSlideArrowListViewAdapter.setData(outNum, list);
            } else if (outNum >= normalOutputNum && (outNum < TOTAL_OUTPUT_NUM && inNum < TOTAL_INPUT_NUM)) {    //其中之一附加输出通道为开
                // Position among the addition outputs, turned into a kind (0 AM to 5 REC) by
                // getRightOutputIndex.
                int additionIndex = outNum - normalOutputNum;
                int res = getRightOutputIndex(additionIndex);
                switch (res) {
                    case 0:     //AM开关
                        // The AM tile and AUTOMIXER_DATA use 1 for included, so the value sent is
                        // the reverse of currentValue; the 107 item 6 command carries input in
                        // val[0] and state in val[2], the layout the what 97 handler parses.
                        byte closeValue = (byte) ((boolean) list.get(inNum) ? 1 : 0);
                        msg.obj = getSendVerControlData(107, 6, inNum, outNum, closeValue);
                        AUTOMIXER_DATA[inNum] = closeValue;
                        handler.sendMessage(msg);

                        //开AM时各个口的互斥处理
                        if (closeValue == 1) {
                            //如果ByPass为开，那么就关闭ByPass ---------------------
                            if (AUTOMIXER_BYPASS == 1) {
                                Message msg3 = new Message();
                                msg3.what = 96;
                                msg3.obj = getSendVerControlData(107, 1, 0, 0, 0);
                                handler.sendMessage(msg3);
                                AUTOMIXER_BYPASS = 0;
                            }
                            //关闭该输入至normalOutputNum的开关 ---------------------
                            for (int i = 0; i < normalOutputNum; i++) {
                                if (ALL_MIXER_DATA[i][ALL_MIXER_INPUT_AM_INDEX] == 0) {
                                    Message msg2 = new Message();
                                    msg2.what = 96;
                                    msg2.obj = getSendVerControlData(116, 3, inNum, i, 1);
                                    handler.sendMessage(msg2);
                                    ALL_MIXER_DATA[i][inNum] = 1;
                                    Bundle bundle = (Bundle) getSingleInputView(i).getTag();
                                    ArrayList tempList = bundle.getStringArrayList("list");
                                    tempList.set(inNum, false);
                                    bundle.putStringArrayList("list", tempList);
                                }
                            }
                            //判断REC互斥 --------------------
                            if (IS_HAVE_USB == 1 && ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][ALL_MIXER_INPUT_AM_INDEX] == 0) {
                                int recOutputNum = getOutputIndex(5);
                                //发ControlData1：Input:通道号 Output:Rec通道号 State:关
                                Message msg2 = new Message();
                                msg2.what = 96;
                                msg2.obj = getSendVerControlData(116, 3, inNum, ALL_MIXER_OUTPUT_USB_INDEX, 1);
                                handler.sendMessage(msg2);
                                ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][inNum] = 1;
                                Bundle bundle3 = (Bundle) getSingleInputView(recOutputNum).getTag();
                                ArrayList tempList3 = bundle3.getStringArrayList("list");
                                tempList3.set(inNum, false);
                                bundle3.putStringArrayList("list", tempList3);
                            }
                            //关闭AFC,AEC,ANS互斥 ---------------------
                            if (IS_HAVE_AFC == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][inNum] == 0 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0) {
                                Message msg2 = new Message();
                                msg2.what = 96;
                                msg2.obj = getSendVerControlData(112, 3, inNum, INAFCMIXER_OUTPUT_AFC_INDEX, 1);
                                handler.sendMessage(msg2);
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][inNum] = 1;
                                Bundle bundle2 = (Bundle) getSingleInputView(getOutputIndex(1)).getTag();
                                ArrayList tempList2 = bundle2.getStringArrayList("list");
                                tempList2.set(inNum, false);
                                bundle2.putStringArrayList("list", tempList2);
                            }
                            if (IS_HAVE_AEC == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][inNum] == 0 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0) {
                                Message msg2 = new Message();
                                msg2.what = 96;
                                msg2.obj = getSendVerControlData(112, 3, inNum, INAFCMIXER_OUTPUT_AEC_INDEX, 1);
                                handler.sendMessage(msg2);
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][inNum] = 1;
                                Bundle bundle3 = (Bundle) getSingleInputView(getOutputIndex(2)).getTag();
                                ArrayList tempList3 = bundle3.getStringArrayList("list");
                                tempList3.set(inNum, false);
                                bundle3.putStringArrayList("list", tempList3);
                            }
                            if (IS_HAVE_ANS == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][inNum] == 0 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][INAFCMIXER_INPUT_AM_INDEX] == 0) {
                                Message msg2 = new Message();
                                msg2.what = 96;
                                msg2.obj = getSendVerControlData(112, 3, inNum, INAFCMIXER_OUTPUT_ANS_INDEX, 1);
                                handler.sendMessage(msg2);
                                INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][inNum] = 1;
                                Bundle bundle4 = (Bundle) getSingleInputView(getOutputIndex(4)).getTag();
                                ArrayList tempList4 = bundle4.getStringArrayList("list");
                                tempList4.set(inNum, false);
                                bundle4.putStringArrayList("list", tempList4);
                            }

                        } else if (closeValue == 0) {    //当关闭AM时，判断是否符合打开ByPass的条件
                            // Only normal inputs are checked; if none is left in the automixer,
                            // bypass is turned back on and AM is disconnected from AFC, AEC and
                            // ANS through closeAdditionCauseAM.
                            boolean isOpenAutoMix = false;
                            //判断AutoMixer内是否存在输入选择开启的
                            for (int i = 0; i < AUTOMIXER_DATA.length; i++) {
                                if (i >= normalInputNum) {
                                    break;
                                }
                                if (AUTOMIXER_DATA[i] == 1) {
                                    isOpenAutoMix = true;
                                    break;
                                }
                            }
                            //All the input is closed
                            if (!isOpenAutoMix) {
                                Message msg3 = new Message();
                                msg3.what = 96;
                                msg3.obj = getSendVerControlData(107, 1, 1, 0, 0);
                                handler.sendMessage(msg3);
                                AUTOMIXER_BYPASS = 1;

                                //------------------满足AutoMixer内所有输入为关 - 自动关闭AFC，ANS， AEC --------------------
                                closeAdditionCauseAM(INAFCMIXER_OUTPUT_AFC_INDEX, 1, (IS_HAVE_AFC == 1));
                                closeAdditionCauseAM(INAFCMIXER_OUTPUT_AEC_INDEX, 2, (IS_HAVE_AEC == 1));
                                closeAdditionCauseAM(INAFCMIXER_OUTPUT_ANS_INDEX, 4, (IS_HAVE_ANS == 1));
                            }
                        }
                        break;
                    case 1:     //AFC开关
                        // The last slot of a processor list is the AM input, sent as input 16.
                        // Connecting it disconnects automixer inputs from the processor. Any other
                        // slot is a normal input, and its direct routes are then removed from
                        // outputs and REC taking this processor, for on and off alike; the AEC and
                        // ANS cases repeat this with rows 2 and 1.
                        if (inNum == list.size() - 1) {   //AM输入至AFC
                            msg.obj = getSendVerControlData(112, 3, INAFCMIXER_INPUT_AM_INDEX, INAFCMIXER_OUTPUT_AFC_INDEX, currentValue);
                            handler.sendMessage(msg);
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][INAFCMIXER_INPUT_AM_INDEX] = currentValue;

                            //开AFC时各个口的互斥处理
                            if (currentValue == 0) {
                                Bundle bundle = (Bundle) getSingleInputView(outNum).getTag();
                                ArrayList tempList = bundle.getStringArrayList("list");
                                for (int i = 0; i < AUTOMIXER_DATA.length; i++) {
                                    if (i >= normalInputNum) {
                                        break;
                                    }
                                    if (AUTOMIXER_DATA[i] == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][i] == 0) {
                                        Message msg2 = new Message();
                                        msg2.what = 96;
                                        msg2.obj = getSendVerControlData(112, 3, i, INAFCMIXER_OUTPUT_AFC_INDEX, 1);
                                        handler.sendMessage(msg2);
                                        INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][i] = 1;
                                        tempList.set(i, false);
                                    }
                                    bundle.putStringArrayList("list", tempList);
                                }
                            }
                        } else {    //普通输入至AFC
                            msg.obj = getSendVerControlData(112, 3, inNum, INAFCMIXER_OUTPUT_AFC_INDEX, currentValue);
                            handler.sendMessage(msg);
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AFC_INDEX][inNum] = currentValue;

                            //关闭Normal互斥
                            closeNormalAndRecNormalInputCauseAddition(ALL_MIXER_INPUT_AFC_INDEX, normalOutputNum, inNum);
                        }
                        //关闭Normal和REC互斥
                        closeNormalAndRecAdditionCauseEmpty(INAFCMIXER_OUTPUT_AFC_INDEX, ALL_MIXER_INPUT_AFC_INDEX, 1, currentValue, normalInputNum, normalOutputNum);
                        break;
                    case 2:     //AEC开关
                        if (inNum == list.size() - 1) {   //AM输入至AEC
                            msg.obj = getSendVerControlData(112, 3, INAFCMIXER_INPUT_AM_INDEX, INAFCMIXER_OUTPUT_AEC_INDEX, currentValue);
                            handler.sendMessage(msg);
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][INAFCMIXER_INPUT_AM_INDEX] = currentValue;

                            //开AEC时各个口的互斥处理
                            if (currentValue == 0) {
                                for (int i = 0; i < AUTOMIXER_DATA.length; i++) {
                                    if (i >= normalInputNum) {
                                        break;
                                    }
                                    Bundle bundle = (Bundle) getSingleInputView(outNum).getTag();
                                    ArrayList tempList = bundle.getStringArrayList("list");
                                    if (AUTOMIXER_DATA[i] == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][i] == 0) {
                                        Message msg2 = new Message();
                                        msg2.what = 96;
                                        msg2.obj = getSendVerControlData(112, 3, i, INAFCMIXER_OUTPUT_AEC_INDEX, 1);
                                        handler.sendMessage(msg2);
                                        INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][i] = 1;
                                        tempList.set(i, false);
                                    }
                                    bundle.putStringArrayList("list", tempList);
                                }
                            }
                        } else {    //普通输入至AEC
                            msg.obj = getSendVerControlData(112, 3, inNum, INAFCMIXER_OUTPUT_AEC_INDEX, currentValue);
                            handler.sendMessage(msg);
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC_INDEX][inNum] = currentValue;

                            //关闭Normal互斥
                            closeNormalAndRecNormalInputCauseAddition(ALL_MIXER_INPUT_AEC_INDEX, normalOutputNum, inNum);
                        }
                        //关闭Normal和REC互斥
                        closeNormalAndRecAdditionCauseEmpty(INAFCMIXER_OUTPUT_AEC_INDEX, ALL_MIXER_INPUT_AEC_INDEX, 2, currentValue, normalInputNum, normalOutputNum);
                        break;
                    case 3:     //AEC2开关
                        // AEC2 toggles write row 3 and send one command, with no follow-up
                        // changes.
                        msg.obj = getSendVerControlData(112, 3, inNum, INAFCMIXER_OUTPUT_AEC2_INDEX, currentValue);
                        INAFCMIXER_DATA[INAFCMIXER_OUTPUT_AEC2_INDEX][inNum] = currentValue;
                        handler.sendMessage(msg);
                        break;
                    case 4:     //ANS开关
                        if (inNum == list.size() - 1) {   //AM输入至ANS
                            msg.obj = getSendVerControlData(112, 3, INAFCMIXER_INPUT_AM_INDEX, INAFCMIXER_OUTPUT_ANS_INDEX, currentValue);
                            handler.sendMessage(msg);
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][INAFCMIXER_INPUT_AM_INDEX] = currentValue;

                            //开ANS时各个口的互斥处理
                            if (currentValue == 0) {
                                Bundle bundle = (Bundle) getSingleInputView(outNum).getTag();
                                ArrayList tempList = bundle.getStringArrayList("list");
                                for (int i = 0; i < AUTOMIXER_DATA.length; i++) {
                                    if (i >= normalInputNum) {
                                        break;
                                    }
                                    if (AUTOMIXER_DATA[i] == 1 && INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][i] == 0) {
                                        Message msg2 = new Message();
                                        msg2.what = 96;
                                        msg2.obj = getSendVerControlData(112, 3, i, INAFCMIXER_OUTPUT_ANS_INDEX, 1);
                                        handler.sendMessage(msg2);
                                        INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][i] = 1;
                                        tempList.set(i, false);
                                    }
                                    bundle.putStringArrayList("list", tempList);
                                }
                            }
                        } else {    //普通输入至ANS
                            msg.obj = getSendVerControlData(112, 3, inNum, INAFCMIXER_OUTPUT_ANS_INDEX, currentValue);
                            handler.sendMessage(msg);
                            INAFCMIXER_DATA[INAFCMIXER_OUTPUT_ANS_INDEX][inNum] = currentValue;

                            //关闭Normal互斥
                            closeNormalAndRecNormalInputCauseAddition(ALL_MIXER_INPUT_ANS_INDEX, normalOutputNum, inNum);
                        }
                        //关闭Normal和REC互斥
                        closeNormalAndRecAdditionCauseEmpty(INAFCMIXER_OUTPUT_ANS_INDEX, ALL_MIXER_INPUT_ANS_INDEX, 3, currentValue, normalInputNum, normalOutputNum);
                        break;
                    case 5:     //REC开关
                        // A normal input on REC writes row 16 directly; an addition input is
                        // mapped to its kind and column, and the single command for it is sent
                        // only after any follow-up commands.
                        if (inNum < normalInputNum) {   //选择普通输入至REC
                            msg.obj = getSendVerControlData(116, 3, inNum, ALL_MIXER_OUTPUT_USB_INDEX, currentValue);
                            ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][inNum] = currentValue;
                            handler.sendMessage(msg);
                        } else {    //选择Addition Input切换开关
                            int recAdditionIndex = (inNum + ADDITION_CHANNEL_NUM - IS_HAVE_AEC2) - TOTAL_INPUT_NUM;
                            int recRes = getRightInputIndex(recAdditionIndex);
                            switch (recRes) {
                                case 0: //AM
                                    msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_AM_INDEX, ALL_MIXER_OUTPUT_USB_INDEX, currentValue);
                                    ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][ALL_MIXER_INPUT_AM_INDEX] = currentValue;
                                    // Connecting AM to REC disconnects every automixer input from
                                    // REC, whether or not it was connected there.
                                    if (currentValue == 0) {
                                        int outputNumREC = getOutputIndex(5);
                                        Bundle bundle = (Bundle) getSingleInputView(outputNumREC).getTag();
                                        ArrayList tempList = bundle.getStringArrayList("list");
                                        for (int i = 0; i < normalInputNum; i++) {
                                            if (AUTOMIXER_DATA[i] == 1) {
                                                Message msg2 = new Message();
                                                msg2.what = 96;
                                                msg2.obj = getSendVerControlData(116, 3, i, ALL_MIXER_OUTPUT_USB_INDEX, 1);
                                                handler.sendMessage(msg2);
                                                ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][i] = 1;
                                                tempList.set(i, false);
                                            }
                                        }
                                        bundle.putStringArrayList("list", tempList);
                                    }
                                    break;
                                case 1: //AFC
                                    msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_AFC_INDEX, ALL_MIXER_OUTPUT_USB_INDEX, currentValue);
                                    ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][ALL_MIXER_INPUT_AFC_INDEX] = currentValue;

                                    //打开REC-AFC的Input互斥
                                    if (currentValue == 0) {
                                        closeRecNormalInputCauseAddition(INAFCMIXER_OUTPUT_AFC_INDEX, normalInputNum);
                                    }
                                    break;
                                case 2: //AEC
                                    msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_AEC_INDEX, ALL_MIXER_OUTPUT_USB_INDEX, currentValue);
                                    ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][ALL_MIXER_INPUT_AEC_INDEX] = currentValue;

                                    //打开REC-AEC的Input互斥
                                    if (currentValue == 0) {
                                        closeRecNormalInputCauseAddition(INAFCMIXER_OUTPUT_AEC_INDEX, normalInputNum);
                                    }
                                    break;
                                case 3: //ANS
                                    msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_ANS_INDEX, ALL_MIXER_OUTPUT_USB_INDEX, currentValue);
                                    ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][ALL_MIXER_INPUT_ANS_INDEX] = currentValue;

                                    //打开REC-ANS的Input互斥
                                    if (currentValue == 0) {
                                        closeRecNormalInputCauseAddition(INAFCMIXER_OUTPUT_ANS_INDEX, normalInputNum);
                                    }
                                    break;
                                case 4: //Talk
                                    msg.obj = getSendVerControlData(116, 3, ALL_MIXER_INPUT_USB_INDEX, ALL_MIXER_OUTPUT_USB_INDEX, currentValue);
                                    ALL_MIXER_DATA[ALL_MIXER_OUTPUT_USB_INDEX][ALL_MIXER_INPUT_USB_INDEX] = currentValue;
                                    break;
                            }
                            handler.sendMessage(msg);
                        }
                        break;
                }
                textSlideArrowListViewAdapter.setData(outNum, list);
            }

        }
    }

    /**
     * Packs a command as four ints [input, output, value, 0] with length 4; for example (116, 3,
     * 5, 2, 1) builds val [5, 2, 1, 0], the same positions the what 97 handler reads back from
     * getVal().
     */
    private VertexControlData getSendVerControlData(int index, int cmd, int inputNum, int outputNum, int value) {
        int[] val = new int[4];
        val[0] = inputNum;
        val[1] = outputNum;
        val[2] = value;
        val[3] = 0;
        return new VertexControlData(index, cmd, 4, val);
    }

    //记录被改动前常规输出常规输入的值
    class NormalTempData {
        public int inputNum;
        public int outputNum;
        public int state;

        public NormalTempData(int outputNum, int inputNum, int state) {
            this.inputNum = inputNum;
            this.outputNum = outputNum;
            this.state = state;
        }

    }

}
