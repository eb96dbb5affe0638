/*
 * Hosts a four-page console (input, output, matrix and settings fragments) for a networked audio
 * device and relays UDP traffic between the device and those pages. onCreate resets the shared
 * static Config state, builds demo channel data when not logged in, and gives one Handler to every
 * fragment. Once all four fragments report ready with what 0 and a login is active, requestData
 * registers this activity with MsgDealManager and sends the type 16 request. The type 17
 * device-info reply sizes the channel lists, which are posted as -4 and -5; the -4 case then calls
 * requestDetailData. Later replies are parsed in onReceivedMsg and passed through the Handler,
 * which routes them to pages by type and index, while a heartbeat watchdog thread ends the
 * activity when replies stop.
 */
package com.lanvinix.tiger_pro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.adapter.FragmentAdapter;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.DeviceInfo;
import com.lanvinix.tiger_pro.bean.DeviceParamData;
import com.lanvinix.tiger_pro.bean.LevelReportData;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.bean.VertexControlData;
import com.lanvinix.tiger_pro.fragment.MainInPageFragment;
import com.lanvinix.tiger_pro.fragment.MainMatrixPageFragment;
import com.lanvinix.tiger_pro.fragment.MainOutPageFragment;
import com.lanvinix.tiger_pro.fragment.MainSettingsPageFragment;
import com.lanvinix.tiger_pro.listener.PageSelectedListener;
import com.lanvinix.tiger_pro.udp.MsgDealManager;
import com.lanvinix.tiger_pro.utils.TextUtils;
import com.lanvinix.tiger_pro.widget.ExitPopupWindow;
import com.lanvinix.tiger_pro.widget.MainViewPager;
import com.lanvinix.tiger_pro.widget.PopupWindowMore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, MsgDealManager.OnReceivedMsgListener {

    public static final String TAG="Tiger_Pro";
    private MainViewPager viewPager;
    private RelativeLayout main_title,re_select_scene;
    private TextView tv_scene;
    private ImageView iv_login;
    private PopupWindowMore scenePopupWindow;
    private ExitPopupWindow exitPopupWindow;
    private List<String> lists;

    private PageSelectedListener listener;

    private FragmentAdapter fragmentAdapter;
    private MainInPageFragment input_fg;
    private MainMatrixPageFragment matrix_fg;
    private MainOutPageFragment output_fg;
    private MainSettingsPageFragment settings_fg;

    private MsgDealManager msgDealManager;

    /**
     * heartThreadFlag keeps the watchdog loop running until onDestroy clears it; heartStartFlag
     * makes sure only the first heartbeat reply starts a thread.
     */
    private Thread heartThread;
    private volatile boolean heartThreadFlag=true;
    private boolean heartStartFlag=false;

    /**
     * Raw lists holding one Boolean per channel, true meaning open; the same objects are published
     * through Config.INPUT_OPEN_LIST and OUTPUT_OPEN_LIST and posted to the fragments.
     */
    private ArrayList inputOpenList,outputOpenList;

    /**
     * Set once requestData has run, so the first request is never sent twice.
     */
    private boolean hasLoadData=false;

    /**
     * Counts what-0 ready messages from the fragments; requests start only when it reaches exactly
     * 4.
     */
    private int fragmentReadyNum=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"onCreate: ");
        setContentView(R.layout.activity_main);
        initView();
        initTitle();
        initBottom();

        // Config fields are static and outlive the activity, so every counter, flag and matrix is
        // reset here before any fragment or network reply reads them.
        Config.TOTAL_INPUT_NUM=0;
        Config.TOTAL_OUTPUT_NUM=0;

        Config.INPUT_OPEN_LIST=null;
        Config.OUTPUT_OPEN_LIST=null;

        Config.TOTAL_OPEN_INPUT_NUM=0;
        Config.TOTAL_OPEN_OUTPUT_NUM=0;

        Config.HEARTTIME=0;

        Config.IS_HAVE_AM=0;
        Config.IS_HAVE_AFC=0;
        Config.IS_HAVE_AEC=0;
        Config.IS_HAVE_AEC2=0;
        Config.IS_HAVE_ANS=0;
        Config.IS_HAVE_USB=0;

        // ADDITION_LIST and ADDITION_CHANNEL_NUM are only ever added to by updateAdditionList, so
        // they must start empty and zero here or entries from an earlier run would pile up.
        Config.ADDITION_LIST=new ArrayList<Boolean>();
        Config.ADDITION_CHANNEL_NUM=0;

        Config.IS_DANTE=0;

        // Both 32x32 mixer matrices start with every cell set to 1, while AUTOMIXER_DATA keeps
        // Java's default zeros.
        Config.ALL_MIXER_DATA=new byte[32][32];
        initMixerData(Config.ALL_MIXER_DATA);

        Config.INAFCMIXER_DATA=new byte[32][32];
        initMixerData(Config.INAFCMIXER_DATA);

        Config.AUTOMIXER_DATA=new byte[32];

        // Demo mode builds its channel lists at once; with a login the lists are built later, when
        // the type 17 reply gives the real channel counts.
        if(!Config.ISLOGIN){
            initData();
        }
        initViewPager();
    }

    /**
     * Fills all 32x32 cells with 1; the array must be at least 32 by 32 or this throws.
     */
    private void initMixerData(byte[][] data){
        for (int i=0;i<32;i++){
            for (int j=0;j<32;j++){
                data[i][j]=1;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The listener is registered and receiving started before the type 16 send, so the reply
     * cannot arrive unheard. This is also the only place msgDealManager is assigned, so every
     * later send depends on this having run, which happens only with a login once all four
     * fragments are ready.
     */
    private void requestData(){
        Log.e(TAG,"requestData: THREAD_EXECUTOR_FLAG = "+Config.THREAD_EXECUTOR_FLAG);
        msgDealManager=MsgDealManager.getInstance();
        msgDealManager.setOnReceivedMsgListener(this);
        msgDealManager.setActivity(MainActivity.this);
        msgDealManager.startReceiveMsg();

        msgDealManager.sendMsg(false,Config.SERVER_IP,16,new byte[]{});

    }

    /**
     * Sends type 58, then two type 48 requests with DeviceParamData data types 0 and 1, the two
     * types the 49 reply case forwards. It then sends three 244 requests for indexes 116, 112 and
     * 107, the indexes the 97 routing gives to the matrix page.
     */
    private void requestDetailData(){
        msgDealManager.sendMsg(false,Config.SERVER_IP,58,new byte[]{});
        msgDealManager.sendMsg(false,Config.SERVER_IP,48,new DeviceParamData((short) 0, (short) 0).getDeviceParamData());
        msgDealManager.sendMsg(false,Config.SERVER_IP,48,new DeviceParamData((short) 1, (short) 0).getDeviceParamData());
        msgDealManager.sendMsg(false,Config.SERVER_IP,244,getSendVerControlData(116,-1).getVertexControlData());
        msgDealManager.sendMsg(false,Config.SERVER_IP,244,getSendVerControlData(112,-1).getVertexControlData());
        msgDealManager.sendMsg(false,Config.SERVER_IP,244,getSendVerControlData(107,-1).getVertexControlData());

    }

    /**
     * Every call here passes cmd -1; the third argument is always 1 and the int array is four
     * zeros.
     */
    private VertexControlData getSendVerControlData(int index,int cmd){
        return new VertexControlData(index,cmd,1,new int[]{0,0,0,0});
    }

    /**
     * Prefixed with "/" in initData and appended to Config.APP_PATH to form the file path.
     */
    private String key_XPUTOPEN="TigerProXPutOpen";
    /**
     * The saved file is read only when it exists and a login is active. In demo mode defaults are
     * built in memory only: the returned text is discarded, so nothing is written. A logged-in run
     * with no file writes all-open defaults, so initAddition must already have set TOTAL_INPUT_NUM
     * and TOTAL_OUTPUT_NUM.
     */
    private void initData(){
        Config.APP_DATA_XPUTOPEN_FILENAME="/"+key_XPUTOPEN;
        if(new File(Config.APP_PATH+Config.APP_DATA_XPUTOPEN_FILENAME).exists()&&Config.ISLOGIN){
            Log.e(TAG, "initData: 目标文件已经存在，开始读取数据...");
            setCustomData(Config.APP_PATH,Config.APP_DATA_XPUTOPEN_FILENAME);
        }else {
            Log.e(TAG, "initData: 目标文件不存在，正在尝试创建默认文件...");
            if (!Config.ISLOGIN) {
                initDefaultDemoData();
            } else {
                String data = setDefaultLoginData();
                TextUtils.writeData2SDCard(getApplicationContext(), Config.APP_PATH, Config.APP_DATA_XPUTOPEN_FILENAME, data);
            }
        }
    }

    /**
     * The file holds two runs of '0'/'1' characters joined by the literal text "split", inputs
     * first, e.g. "1101split111"; any character other than '1' counts as closed. Open counts are
     * added onto the current Config totals, so they are only right when those start at zero, as
     * onCreate sets them.
     */
    private void setCustomData(String path,String key){
        String  customizationData = TextUtils.readDataFromSDCard(getApplicationContext(),path,key);
        String[] customizationArray = customizationData.split("split");
        // Without exactly two parts (no separator, or an empty output part, which split drops as a
        // trailing empty string) the else branch rewrites the file with defaults.
        if(customizationArray.length==2){
            inputOpenList=new ArrayList();
            char[] inputData = customizationArray[0].toCharArray();
            // Without a login the saved string alone decides the channel count.
            if(!Config.ISLOGIN){
                for (int i=0;i<inputData.length;i++){
                    if(inputData[i]=='1'){
                        inputOpenList.add(i,true);
                        Config.TOTAL_OPEN_INPUT_NUM++;
                    }else{
                        inputOpenList.add(i,false);
                    }
                }
                Config.TOTAL_INPUT_NUM=inputData.length;
            }else {
                if(inputData.length<Config.TOTAL_INPUT_NUM){
                    for (int i=0;i<Config.TOTAL_INPUT_NUM;i++){
                        if(i<inputData.length){
                            if(inputData[i]=='1'){
                                inputOpenList.add(i,true);
                                Config.TOTAL_OPEN_INPUT_NUM++;
                            }else{
                                inputOpenList.add(i,false);
                            }
                        }else {
                            inputOpenList.add(i,true);
                            Config.TOTAL_OPEN_INPUT_NUM++;
                        }
                    }
                }
                // The two length checks exclude each other, so exactly one of them fills the list.
                if(inputData.length>=Config.TOTAL_INPUT_NUM){
                    for (int i=0;i<Config.TOTAL_INPUT_NUM;i++){
                        if(inputData[i]=='1'){
                            inputOpenList.add(i,true);
                            Config.TOTAL_OPEN_INPUT_NUM++;
                        }else{
                            inputOpenList.add(i,false);
                        }
                    }
                }

            }
            Config.INPUT_OPEN_LIST=inputOpenList;

            // Outputs follow the same rules as inputs, measured against TOTAL_OUTPUT_NUM.
            outputOpenList=new ArrayList();
            char[] outputData = customizationArray[1].toCharArray();
            if(!Config.ISLOGIN){
                for (int i=0;i<outputData.length;i++){
                    if(outputData[i]=='1'){
                        outputOpenList.add(i,true);
                        Config.TOTAL_OPEN_OUTPUT_NUM++;
                    }else{
                        outputOpenList.add(i,false);
                    }
                }
                Config.TOTAL_OUTPUT_NUM=outputData.length;
            }else {
                if(outputData.length<Config.TOTAL_OUTPUT_NUM){
                    for (int i=0;i<Config.TOTAL_OUTPUT_NUM;i++){
                        if(i<outputData.length){
                            if(outputData[i]=='1'){
                                outputOpenList.add(i,true);
                                Config.TOTAL_OPEN_OUTPUT_NUM++;
                            }else{
                                outputOpenList.add(i,false);
                            }
                        }else {
                            outputOpenList.add(i,true);
                            Config.TOTAL_OPEN_OUTPUT_NUM++;
                        }
                    }
                }
                if(outputData.length>=Config.TOTAL_OUTPUT_NUM){
                    for (int i=0;i<Config.TOTAL_OUTPUT_NUM;i++){
                        if(outputData[i]=='1'){
                            outputOpenList.add(i,true);
                            Config.TOTAL_OPEN_OUTPUT_NUM++;
                        }else{
                            outputOpenList.add(i,false);
                        }
                    }
                }
            }
            Config.OUTPUT_OPEN_LIST=outputOpenList;
        }else{
            // The defaults are written under the same key, replacing the unusable content; with a
            // login they are the device's own channels, all shown, as initData writes them.
            String data=Config.ISLOGIN?setDefaultLoginData():initDefaultDemoData();
            TextUtils.writeData2SDCard(getApplicationContext(),Config.APP_PATH,key,data);
        }
    }

    /**
     * Sets 16 base inputs and outputs plus any enabled extra channels, opens the first 8 of each
     * base set, and returns the matching file text. With no extra channels the result is
     * "1111111100000000split1111111100000000".
     */
    private String initDefaultDemoData(){
        initAddition(16,16);
        StringBuilder sb=new StringBuilder();
        Config.TOTAL_OPEN_INPUT_NUM=8;
        Config.TOTAL_OPEN_OUTPUT_NUM=8;
        inputOpenList=new ArrayList();
        for (int i=0;i<16;i++){
            if(i<=Config.TOTAL_OPEN_INPUT_NUM-1){
                inputOpenList.add(i,true);
                sb.append(1);
            }else {
                inputOpenList.add(i,false);
                sb.append(0);
            }
        }
        // Extra channels are appended as open; inputs get one fewer when IS_HAVE_AEC2 is 1,
        // matching the input total from initAddition.
        for (int i=0;i<(Config.ADDITION_CHANNEL_NUM-Config.IS_HAVE_AEC2);i++){
            inputOpenList.add(true);
            sb.append(1);
        }
        Config.INPUT_OPEN_LIST=inputOpenList;
        outputOpenList=new ArrayList();
        for (int i=0;i<16;i++){
            // The separator is written once, just before the first output character, so the text
            // splits into exactly two parts.
            if(i==0){
                sb.append("split");
            }
            if(i<=Config.TOTAL_OPEN_OUTPUT_NUM-1){
                outputOpenList.add(i,true);
                sb.append(1);
            }else{
                outputOpenList.add(i,false);
                sb.append(0);
            }
        }
        for (int i=0;i<Config.ADDITION_CHANNEL_NUM;i++){
            outputOpenList.add(true);
            sb.append(1);
        }
        Config.OUTPUT_OPEN_LIST=outputOpenList;
        return sb.toString();
    }

    /**
     * Marks every device channel open and returns the file text. With 16 base inputs and outputs
     * and AM, AEC and AEC2 set, ADDITION_CHANNEL_NUM is 3, TOTAL_INPUT_NUM 18 and TOTAL_OUTPUT_NUM
     * 19. The input loops then add 16 and 2 ones, and the output loops 16 and 3.
     */
    private String setDefaultLoginData(){
        StringBuilder sb=new StringBuilder();
        Config.TOTAL_OPEN_INPUT_NUM=Config.TOTAL_INPUT_NUM;
        Config.TOTAL_OPEN_OUTPUT_NUM=Config.TOTAL_OUTPUT_NUM;
        inputOpenList=new ArrayList();
        for (int i=0;i<(Config.TOTAL_OPEN_INPUT_NUM-Config.ADDITION_CHANNEL_NUM+Config.IS_HAVE_AEC2);i++){
            inputOpenList.add(i,true);
            sb.append(1);
        }
        for (int i=0;i<(Config.ADDITION_CHANNEL_NUM-Config.IS_HAVE_AEC2);i++){
            inputOpenList.add(true);
            sb.append(1);
        }
        Config.INPUT_OPEN_LIST=inputOpenList;
        outputOpenList=new ArrayList();
        // "split" is written only inside this loop, so when the base output count is zero the text
        // has no separator.
        for (int i=0;i<(Config.TOTAL_OPEN_OUTPUT_NUM-Config.ADDITION_CHANNEL_NUM);i++){
            if(i==0){
                sb.append("split");
            }
            outputOpenList.add(i,true);
            sb.append(1);
        }
        for (int i=0;i<Config.ADDITION_CHANNEL_NUM;i++){
            outputOpenList.add(true);
            sb.append(1);
        }
        Config.OUTPUT_OPEN_LIST=outputOpenList;
        return sb.toString();
    }

    /**
     * Counts the enabled extra channels into ADDITION_CHANNEL_NUM and sets the channel totals;
     * AEC2 adds an output channel but no input channel. When extra channels are switched off, all
     * six flags are cleared first and six false entries are still recorded. Both are counted
     * afresh on every call, so a second call (a repeated device info answer) does not add the same
     * channels again.
     */
    private void initAddition(int inputNum,int outputNum){
        Config.ADDITION_LIST=new ArrayList<Boolean>();
        Config.ADDITION_CHANNEL_NUM=0;
        if(Config.IS_OPEN_ADDITION){
            // The call order fixes ADDITION_LIST positions: AM, AFC, AEC, AEC2, ANS, USB.
            updateAdditionList(Config.IS_HAVE_AM);
            updateAdditionList(Config.IS_HAVE_AFC);
            updateAdditionList(Config.IS_HAVE_AEC);
            updateAdditionList(Config.IS_HAVE_AEC2);
            updateAdditionList(Config.IS_HAVE_ANS);
            updateAdditionList(Config.IS_HAVE_USB);
            Config.TOTAL_INPUT_NUM=Config.ADDITION_CHANNEL_NUM+inputNum-Config.IS_HAVE_AEC2;
            Config.TOTAL_OUTPUT_NUM=Config.ADDITION_CHANNEL_NUM+outputNum;
        }else {
            Config.IS_HAVE_AM=0;
            Config.IS_HAVE_AFC=0;
            Config.IS_HAVE_AEC=0;
            Config.IS_HAVE_AEC2=0;
            Config.IS_HAVE_ANS=0;
            Config.IS_HAVE_USB=0;

            updateAdditionList(Config.IS_HAVE_AM);
            updateAdditionList(Config.IS_HAVE_AFC);
            updateAdditionList(Config.IS_HAVE_AEC);
            updateAdditionList(Config.IS_HAVE_AEC2);
            updateAdditionList(Config.IS_HAVE_ANS);
            updateAdditionList(Config.IS_HAVE_USB);

            Config.TOTAL_INPUT_NUM=inputNum;
            Config.TOTAL_OUTPUT_NUM=outputNum;
        }
    }

    /**
     * Only the value 1 counts as present; any other value records false.
     */
    private void updateAdditionList(int is_have){
        if(is_have==1){
            Config.ADDITION_LIST.add(true);
            Config.ADDITION_CHANNEL_NUM++;
        }else {
            Config.ADDITION_LIST.add(false);
        }
    }

    private void initView(){
        viewPager = (MainViewPager) findViewById(R.id.viewPager);
    }

    private void initTitle(){
        main_title = (RelativeLayout) findViewById(R.id.main_title);
        ViewGroup.LayoutParams layoutParams = main_title.getLayoutParams();
        // The title takes 140/1300 of screen height, multiplied before dividing so integer
        // division keeps precision: 1920 px gives 268800/1300, truncated to 206.
        layoutParams.height = Config.SCREEN_HEIGHT * 140 / 1300;
        main_title.setLayoutParams(layoutParams);
        re_select_scene = (RelativeLayout) findViewById(R.id.select_scene);
        tv_scene = (TextView) findViewById(R.id.tv_scene);
        String[] datas=getResources().getStringArray(R.array.scene_data);
        lists=new ArrayList<String>();

        for (String s:datas){
            lists.add(s);
        }

        // The popup is a third of screen width and three fifths of height; the height is divided
        // first, so 1920 gives 384*3 = 1152.
        scenePopupWindow=new PopupWindowMore(MainActivity.this,lists,Config.SCREEN_WIDTH/3,Config.SCREEN_HEIGHT/5*3);
        scenePopupWindow.setOnSceneChoiceChangedListener(new PopupWindowMore.OnSceneChoiceChangedListener() {
            @Override
            public void onSceneChoiceChanged(int position, String choiceText) {
                // msgDealManager exists only after requestData, which needs a login, so the send
                // is guarded by the same flag. The value sent is the chosen scene, counted from 1
                // as the title counts it.
                if(Config.ISLOGIN){
                    msgDealManager.sendMsg(false,Config.SERVER_IP,128,position+1,new byte[]{});
                }
                tv_scene.setText(choiceText);
            }
        });
        re_select_scene.setOnClickListener(this);

        iv_login = (ImageView) findViewById(R.id.iv_login);
        iv_login.setOnClickListener(this);

        exitPopupWindow=new ExitPopupWindow(MainActivity.this,Config.SCREEN_WIDTH,Config.SCREEN_HEIGHT);
    }

    private void initBottom(){

        // The listener takes the pager, so initView must run first; initViewPager later feeds it
        // each selected page index.
        listener = new PageSelectedListener(MainActivity.this,getApplicationContext(),viewPager);
        listener.start();

    }

    private void initViewPager(){
        Log.e(TAG,"initViewPager: ");
        List<Fragment> fragments=new ArrayList<>();

        input_fg=new MainInPageFragment();
        output_fg=new MainOutPageFragment();
        matrix_fg=new MainMatrixPageFragment();
        settings_fg=new MainSettingsPageFragment();

        // All fragments share this one handler: they post to it (what 0 when ready) and receive
        // routed replies through their own handleMessage.
        input_fg.setHandler(handler);
        output_fg.setHandler(handler);
        matrix_fg.setHandler(handler);
        settings_fg.setHandler(handler);

        // The settings page's type becomes msg.what, so the change is routed by whichever handler
        // case matches it, such as -1 or -2, with the list as msg.obj.
        settings_fg.setOnXputOpenNumChangedListener(new MainSettingsPageFragment.OnXputOpenNumChangedListener() {
            @Override
            public void onXputOpenNumChanged(int type, ArrayList arrayList) {
                Log.e(TAG, "onXputOpenNumChanged: main = "+type);
                Message msg=new Message();
                msg.what=type;
                msg.obj=arrayList;
                handler.sendMessage(msg);
            }
        });

        fragments.add(input_fg);
        fragments.add(output_fg);
        fragments.add(matrix_fg);
        fragments.add(settings_fg);

        fragmentAdapter=new FragmentAdapter(getSupportFragmentManager(),fragments);

        viewPager.setSlideFlag(false);
        // A limit of 4 is at least pages minus one, so all four fragments stay created and can
        // take handler messages while off screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(Config.PAGE_INPUT);
        Config.PAGE_CURRENT=Config.PAGE_INPUT;
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Only touches no view has consumed reach here; they close the scene popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scenePopupWindow != null && scenePopupWindow.isShowing()) {
            scenePopupWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * With a login, Back closes whichever popup is open, or opens the exit popup instead of
     * leaving; without a login it finishes directly.
     */
    @Override
    public void onBackPressed() {
        if(Config.ISLOGIN){
            if(scenePopupWindow!=null&&scenePopupWindow.isShowing()||exitPopupWindow!=null&&exitPopupWindow.isShowing()){
                if(scenePopupWindow.isShowing()){
                    scenePopupWindow.dismiss();
                }
                if(exitPopupWindow.isShowing()){
                    exitPopupWindow.dismiss();
                }
            }else{
                exitPopupWindow.showAtLocation(tv_scene, Gravity.BOTTOM,0,0);
            }
        }else {
            finish();
        }

    }

    /**
     * The scene area toggles its popup; the login icon always opens the exit popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_scene:
                if(scenePopupWindow!=null&&scenePopupWindow.isShowing()){
                    scenePopupWindow.dismiss();
                }else {
                    scenePopupWindow.show(v, 0,  -60);
                }
                break;
            case R.id.iv_login:
                exitPopupWindow.showAtLocation(v, Gravity.BOTTOM,0,0);
                break;
        }
    }

    /**
     * Only unicast replies are handled and multicast ones are ignored. Parsing happens here, but
     * the fragments are reached only through the handler.
     */
    @Override
    public void onReceivedMsg(boolean isMulticast, TagNetMsg tagNetMsg) {
        if(!isMulticast){
            switch (tagNetMsg.getMsg_type()){
                case 4://心跳响应
                    Config.HEARTTIME++;
                    // Only the first heartbeat reply starts the watchdog. Every 7 s it checks
                    // whether any reply raised HEARTTIME since the last check: two replies give 2
                    // and the counter is reset, while 0 means none came, so the login is cleared
                    // and the activity finished. The loop keeps running after finish until
                    // onDestroy clears heartThreadFlag.
                    if(!heartStartFlag){
                        heartThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (heartThreadFlag){
                                    try {
                                        Thread.sleep(7*1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if(!heartThreadFlag){
                                        break;
                                    }
                                    if(Config.HEARTTIME==0){
                                        Config.ISLOGIN=false;
                                        MainActivity.this.finish();
                                        Log.e(TAG, "run: MainActivity心跳包线程结束退出");
                                    }else {
                                        Config.HEARTTIME=0;
                                    }
                                }
                            }
                        });
                        heartThread.start();
                        heartStartFlag=true;
                    }
                    break;
                case 17://获取设备信息响应
                    DeviceInfo deviceInfo = new DeviceInfo(tagNetMsg.getMsg_data());
                    int baudRate=deviceInfo.getBaudRate();
                    // Each capability flag is one bit of getBaudRate(): bit 6 AM, bit 0 AFC, bit 2
                    // AEC (copied to AEC2), bit 1 ANS, bit 16 USB, bit 19 IS_DANTE. For example,
                    // 0x45 gives AM 1, AFC 1, AEC 1 and ANS 0.
                    Config.IS_HAVE_AM=(baudRate&0x40)>>6;
                    Log.e(TAG,"onReceivedMsg:  Config.IS_HAVE_AM = "+Config.IS_HAVE_AM);
                    Config.IS_HAVE_AFC=baudRate&0x1;
                    Log.e(TAG,"onReceivedMsg:  Config.IS_HAVE_AFC = "+Config.IS_HAVE_AFC);
                    Config.IS_HAVE_AEC=(baudRate&0x4)>>>2;
                    Config.IS_HAVE_AEC2=Config.IS_HAVE_AEC;
                    Log.e(TAG,"onReceivedMsg:  Config.IS_HAVE_AEC = "+Config.IS_HAVE_AEC);
                    Config.IS_HAVE_ANS=(baudRate&0x2)>>>1;
                    Log.e(TAG,"onReceivedMsg:  Config.IS_HAVE_ANS = "+Config.IS_HAVE_ANS);
                    Config.IS_HAVE_USB=(baudRate&0x10000)>>>16;
                    Log.e(TAG,"onReceivedMsg:  Config.IS_HAVE_USB = "+Config.IS_HAVE_USB);
                    Config.IS_DANTE=(baudRate&0x80000)>>>19;
                    Log.e(TAG,"onReceivedMsg:  Config.IS_DANTE = "+Config.IS_DANTE);
                    // The flags must be set before initAddition counts them, and initData needs
                    // the totals initAddition sets.
                    initAddition(deviceInfo.getInput_channel(),deviceInfo.getOutput_channel());
                    initData();

                    // The -4 case in the handler also calls requestDetailData, so the detailed
                    // requests follow the channel setup.
                    Message inputListMsg = new Message();
                    inputListMsg.what = -4;
                    inputListMsg.obj = inputOpenList;
                    handler.sendMessage(inputListMsg);

                    Message outputListMsg = new Message();
                    outputListMsg.what = -5;
                    outputListMsg.obj = outputOpenList;
                    handler.sendMessage(outputListMsg);
                    break;
                case 59://获取当前场景信息响应
                    Log.e(TAG,"onReceivedMsg:获取当前场景信息响应 = "+(tagNetMsg.getMsg_tag()+256));
                    Message msgScene = new Message();
                    msgScene.what=59;
                    // The sum is boxed into msg.obj and read back as an Integer by the handler's
                    // case 59, which stores it as the current scene.
                    msgScene.obj=tagNetMsg.getMsg_tag()+256;
                    handler.sendMessage(msgScene);
                    break;
                case -127://场景切换响应
                    Log.e(TAG, "onReceivedMsg: 场景切换");
                    // After a scene switch every detailed value is requested again.
                    requestDetailData();
                    break;
                case 49://设备参数响应
                    Log.e(TAG,"onReceivedMsg: 参数响应");
                    DeviceParamData deviceParamData = new DeviceParamData(tagNetMsg.getMsg_data());
                    // Only data types 0 and 1 are forwarded, the two requested in
                    // requestDetailData.
                    if (deviceParamData.getData_type() == 0 || deviceParamData.getData_type() == 1) {
                        Message paramMsg = new Message();
                        paramMsg.what = 49;
                        paramMsg.obj = deviceParamData;
                        handler.sendMessage(paramMsg);
                    }
                    break;
                case 97:
                    VertexControlData vertexControlData = new VertexControlData(tagNetMsg.getMsg_data());
                    Message msgProcData=new Message();
                    msgProcData.what=97;
                    msgProcData.obj=vertexControlData;
                    handler.sendMessage(msgProcData);
                    break;
                case 101:
                    // The buffer length is passed along with the data.
                    LevelReportData levelReportData=new LevelReportData(tagNetMsg.getMsg_data(), tagNetMsg.getMsg_buflen());
                    Message msgLevelData=new Message();
                    msgLevelData.what=101;
                    msgLevelData.obj=levelReportData;
                    handler.sendMessage(msgLevelData);
                    break;
                case -12:
                    Log.e(TAG, "onReceivedMsg: 获取音频属性结构回应");
                    Log.e(TAG, "onReceivedMsg: index = "+tagNetMsg.getMsg_ack());
                    Message getProcParaMsg=new Message();
                    // Reposted as 244 so the handler's case 244 hands it to the matrix page.
                    getProcParaMsg.what=244;
                    getProcParaMsg.obj=tagNetMsg;
                    handler.sendMessage(getProcParaMsg);
                    break;
            }
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so messages are handled there. It receives the parsed replies from onReceivedMsg and the
     * fragments' own posts, and its case 96 sends the VertexControlData carried in msg.obj to the
     * device.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 96://发送控制数据请求， 参数 VertexControlData
                    VertexControlData vertexControlDataReq=(VertexControlData) msg.obj;
                    msgDealManager.sendMsg(false,Config.SERVER_IP,96,vertexControlDataReq.getVertexControlData());
                    break;
                case 97://控制数据回应，按 index 分发给对应页面
                    VertexControlData vertexControlDataRes=(VertexControlData) msg.obj;
                    // Routing by index: 0–15 go to the input page, 107, 112 and 116 to the matrix
                    // page, and 219–234 to the output page; any other index is dropped.
                    if(vertexControlDataRes.getIndex()>=0&&vertexControlDataRes.getIndex()<=15){
                        input_fg.handleMessage(msg);
                    }else if(vertexControlDataRes.getIndex()==107){
                        Log.e(TAG,"handleMessage: 参数控制响应，AutoMixer");
                        matrix_fg.handleMessage(msg);
                    }else if(vertexControlDataRes.getIndex()==112){
                        Log.e(TAG,"handleMessage: 参数控制响应，INAFCMixer");
                        matrix_fg.handleMessage(msg);
                    }else if(vertexControlDataRes.getIndex()==116){
                        Log.e(TAG,"handleMessage: 参数控制响应，AllMixer");
                        matrix_fg.handleMessage(msg);
                    }else if(vertexControlDataRes.getIndex()>=219&&vertexControlDataRes.getIndex()<=234){
                        output_fg.handleMessage(msg);
                    }
                    break;
                // Parameter replies reach the input, output and matrix pages but not settings.
                case 49:
                    input_fg.handleMessage(msg);
                    output_fg.handleMessage(msg);
                    matrix_fg.handleMessage(msg);
                    break;
                case 101:
                    input_fg.handleMessage(msg);
                    output_fg.handleMessage(msg);
                    break;
                    //场景返回处理
                case 59:
                    int select_scene = (Integer) msg.obj;//获取到当前场景号
                    Config.CURRENT_SCENE = select_scene;
                    tv_scene.setText("场景 "+select_scene);
                    break;
                case -1:
                    input_fg.handleMessage(msg);
                    matrix_fg.handleMessage(msg);
                    break;
                case -2:
                    output_fg.handleMessage(msg);
                    matrix_fg.handleMessage(msg);
                    break;
                case 0://fragment 准备完毕，四个都就绪后请求数据
                    fragmentReadyNum++;
                    Log.e(TAG, "handleMessage: fragmentReadyNum = "+fragmentReadyNum);
                    // Only the exact count 4 triggers: a fifth ready message makes it 5 and does
                    // nothing, and hasLoadData also blocks a repeat.
                    if(fragmentReadyNum==4){
                        if(Config.ISLOGIN&&!hasLoadData){
                            Log.e(TAG, "handleMessage: fragmentReadyNum = "+fragmentReadyNum);
                            requestData();
                            hasLoadData =true;
                        }
                    }
                    break;
                case -4:
                    input_fg.handleMessage(msg);
                    matrix_fg.handleMessage(msg);
                    settings_fg.handleMessage(msg);
                    Log.e(TAG, "handleMessage: 请求详细信息...");
                    // The input list was just delivered, so the detailed requests go out only
                    // after the pages have it.
                    requestDetailData();
                    break;
                case -5:
                    output_fg.handleMessage(msg);
                    matrix_fg.handleMessage(msg);
                    settings_fg.handleMessage(msg);
                    break;
                case 244:
                    matrix_fg.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Clears the login flag, closes any open popups, stops the watchdog loop and takes this screen
     * off the message manager, whose receiving the login screen still uses. The thread may still
     * finish its current sleep, but then sees the flag and ends without checking, so it cannot
     * clear the login of a later session.
     */
    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy: MainActivity--->onDestroy()");
        Config.ISLOGIN=false;
        if(exitPopupWindow!=null&&exitPopupWindow.isShowing()){
            exitPopupWindow.dismiss();
        }
        if(scenePopupWindow!=null&&scenePopupWindow.isShowing()){
            scenePopupWindow.dismiss();
        }
        if(heartThread!=null){
            heartThreadFlag=false;
        }
        if(msgDealManager!=null){
            msgDealManager.setOnReceivedMsgListener(null);
        }

        super.onDestroy();
    }

}
