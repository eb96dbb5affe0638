/*
 * Runs the login screen: it finds devices on the local network by multicast, lets the user pick
 * one and checks the user's credentials against it before opening MainActivity. onResume, and each
 * search or login tap, binds the activity to the shared MsgDealManager. Replies from the manager
 * reach onReceivedMsg and are forwarded as Handler messages, so all screen updates happen in
 * handleMessage. Delayed handler messages drive both flows: code 16 ends a three-second search
 * window, and code -1 ends a five-second login wait unless the login reply, code 1, arrives first.
 * Screen size, local address, paths and credentials go into static Config fields, and a previously
 * saved IP, user name and password are loaded from a file in the app's files directory.
 */
package com.lanvinix.tiger_pro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.adapter.IPAddressAdapter;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.DeviceInfo;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.bean.UserData;
import com.lanvinix.tiger_pro.udp.MsgDealManager;
import com.lanvinix.tiger_pro.utils.DataUtils;
import com.lanvinix.tiger_pro.utils.PhoneState;
import com.lanvinix.tiger_pro.utils.TextUtils;
import com.lanvinix.tiger_pro.widget.LoadMoreIPAddressPopupWindow;
import com.lanvinix.tiger_pro.widget.SingleToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnClickListener, MsgDealManager.OnReceivedMsgListener, IPAddressAdapter.OnIPAddressItemClickedCallBack, View.OnFocusChangeListener {
    private EditText et_ip, et_user_name, et_pwd;
    private TextView login, demo;
    private ImageView search;
    private InputMethodManager inputManager;
    private String localIP;
    private int localIntIP;
    private String rootPath;
    private ProgressDialog searchDialog, loginDialog;
    private boolean isSearching, isLogining;
    /**
     * Addresses shown in the popup list; refilled from IPSet when a search window ends and emptied
     * at the start of the next search.
     */
    private ArrayList IPList = new ArrayList();
    /**
     * Collects addresses from device replies during a search; because it is a set, a device that
     * answers twice is listed only once.
     */
    private Set<String> IPSet = new HashSet<String>();
    private Handler handler;
    private LoadMoreIPAddressPopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        localIP = PhoneState.getLocalHostIp(getApplicationContext());
        localIntIP = PhoneState.getLocalHostIpInt(getApplicationContext());
        Config.LOCAL_IP = localIP;
        Config.LOCAL_IP_INT = localIntIP;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Config.SCREEN_WIDTH = dm.widthPixels;
        Config.SCREEN_HEIGHT = dm.heightPixels;

        // Set here and cleared again in onDestroy, so it stays true while this activity is alive.
        Config.THREAD_EXECUTOR_FLAG = true;
        // initView must run first, because initData writes the saved values into the EditTexts
        // that initView looks up.
        initView();
        initData();
    }

    private MsgDealManager msgDealManager;

    private boolean hasInitNetwork = false;

    /**
     * Runs on every onResume and before every search or login, so each call registers this
     * activity with the shared manager again and replaces handler with a new instance. It must run
     * before handler or msgDealManager is used. The Handler is created on the calling UI thread,
     * so handleMessage can touch views.
     */
    private void initNetwork() {
        msgDealManager = MsgDealManager.getInstance();
        msgDealManager.setOnReceivedMsgListener(this);
        msgDealManager.setActivity(LoginActivity.this);
        msgDealManager.startReceiveMsg();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Login time-out, posted five seconds after a login request; it acts only if
                    // the login dialog is still showing, since a reply with code 1 has already
                    // closed it.
                    case -1:
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                            SingleToast.show(getApplicationContext(), "连接超时，请检查设备是否在线后重试！", Toast.LENGTH_SHORT);
                            login.setClickable(true);
                        }
                        break;
                    // End of the three-second search window; 16 is both the request type sent by
                    // the search button and this delayed message.
                    case 16:
                        search.setClickable(true);
                        searchDialog.dismiss();
                        if (IPSet.size() == 0) {
                            SingleToast.show(getApplicationContext(), "暂未检测到设备...", Toast.LENGTH_SHORT);
                        } else {
                            search.setImageResource(R.mipmap.up_search);
                            Log.e("Tiger_Pro", "handleMessage: " + IPSet.size());
                            // Moves every collected address into IPList and empties IPSet, so
                            // replies that arrive late start a fresh set.
                            Iterator iter = IPSet.iterator();
                            while (iter.hasNext()) {
                                IPList.add(iter.next());
                                iter.remove();
                            }
                            // The popup is 20 px wider than the IP field and three and a half
                            // field heights tall; for a 400×80 field that is 420×280, placed 10 px
                            // left of the field and directly below it.
                            popupWindow = new LoadMoreIPAddressPopupWindow(LoginActivity.this, getApplicationContext(), (et_ip.getWidth() + 20), (3 * et_ip.getHeight() + et_ip.getHeight() / 2));
                            int[] location = new int[2];
                            et_ip.getLocationInWindow(location);
                            popupWindow.setListViewAdapter(IPList);
                            popupWindow.showAtLocation(et_ip, Gravity.NO_GRAVITY, location[0] - 10, location[1] + et_ip.getHeight());
                            // The arrow icon switches to up while the list is open and back to
                            // down when it closes, including after an item is picked.
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    search.setImageResource(R.mipmap.down_search);

                                }
                            });
                        }
                        break;
                    case 17:
                        TagNetMsg tagNetMsg = (TagNetMsg) msg.obj;
                        // A device reply: its payload is parsed into DeviceInfo, and only an
                        // address that getIPAddress can pull out of the reported IP bytes is kept.
                        DeviceInfo info = new DeviceInfo(tagNetMsg.getMsg_data());
                        String ip = getIPAddress(new String(info.getNcIP()));
                        if (ip != null) {
                            IPSet.add(ip);
                            Log.e("Tiger_Pro", "MSG_GET_DEV_RES: " + IPSet.size());
                        }
                        break;
                    case 1:
                        TagNetMsg loginMsg = (TagNetMsg) msg.obj;
                        // The answer came, so this try's time-out must not end a retry's dialog.
                        handler.removeMessages(-1);
                        // A sub-code of 0 counts as success; any other value shows the "check IP,
                        // account and network" toast.
                        if (loginMsg.getMsg_sub() == 0) {
                            Log.e("Tiger_Pro", "onReceivedMsg: 鉴权成功！");
                            // The server address is read from the field when the reply arrives,
                            // not when the request was sent.
                            Config.SERVER_IP = et_ip.getText().toString();
                            Log.e("Tiger_Pro", "handleMessage: Config.SERVER_IP = " + Config.SERVER_IP);
                            Config.ISLOGIN = true;
                            DataUtils.writeLoginData2SDCard(getApplicationContext());
                            goToMainActivity();
                        } else {
                            SingleToast.show(getApplicationContext(), "请确认IP地址和帐号密码或检查设备是否在局域网内!", Toast.LENGTH_SHORT);
                        }
                        // Runs for both outcomes, so a failed login also closes the dialog and
                        // makes the button clickable again.
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        isLogining = false;
                        login.setClickable(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Tiger_Pro", "onResume:  Config.THREAD_EXECUTOR_FLAG = " + Config.THREAD_EXECUTOR_FLAG);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        hasInitNetwork = false;

        // Without Wi-Fi, no network setup happens here; the search and login buttons check Wi-Fi
        // again themselves.
        if (PhoneState.isWiFiActive(getApplicationContext())) {
            initNetwork();
        } else {
            SingleToast.show(getApplicationContext(), "请连接WIFI", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sets the storage paths in Config, then fills the three fields from the saved login file if
     * it exists. The file is expected to hold the IP, the marker LAST_USER_NAME, the name, the
     * marker LAST_USER_PWD, then the password.
     */
    private void initData() {
        String fileName = "/TigerProLoginDATA";
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Config.ROOT_PATH = rootPath;
        Config.APP_PATH = rootPath + "/S-TRACK";
        Config.APP_DATA_LOGIN_FILENAME = fileName;
        File file = new File(getFilesDir().getPath() + fileName);
        if (file.exists()) {
            Log.e("Tiger_Pro", "initData: 目标文件已经存在，开始读取数据...");
            String s = TextUtils.readDataFromSDCard(getApplicationContext(), getFilesDir().getPath(), fileName);
            String[] s1 = s.split("LAST_USER_NAME");
            // String.split drops trailing empty parts, so text with nothing after a marker gives a
            // length of 1 and the fields stay empty.
            if (s1.length != 2) {
                return;
            }
            String[] s2 = s1[1].split("LAST_USER_PWD");
            if (s2.length != 2) {
                return;
            }
            // A stored literal "null" means no value; a missing IP clears all three fields, and a
            // missing name or password clears both credentials.
            if (s1[0].equals("null") || s1[0] == null) {
                et_ip.setText("");
                et_user_name.setText("");
                et_pwd.setText("");
            } else {
                et_ip.setText(s1[0]);
                et_ip.setSelection(et_ip.getText().length());
                if (s2[0].equals("null") || s2[0] == null) {
                    et_user_name.setText("");
                    et_pwd.setText("");
                } else {
                    et_user_name.setText(s2[0]);
                    if (s2[1].equals("null") || s2[1] == null) {
                        et_user_name.setText("");
                        et_pwd.setText("");
                    } else {
                        et_pwd.setText(s2[1]);
                    }

                }

            }
        }
    }

    private void initView() {
        et_ip = (EditText) findViewById(R.id.ip);
        et_user_name = (EditText) findViewById(R.id.user_name);
        et_pwd = (EditText) findViewById(R.id.pwd);
        search = (ImageView) findViewById(R.id.search);
        // Opens the keyboard on the IP field after 300 ms, using the inputManager that onResume
        // assigns.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputManager.showSoftInput(et_ip, 0);
            }
        }, 300);
        et_ip.setOnFocusChangeListener(this);
        et_user_name.setOnFocusChangeListener(this);
        et_pwd.setOnFocusChangeListener(this);
        search.setOnClickListener(this);
        login = (TextView) findViewById(R.id.login);
        demo = (TextView) findViewById(R.id.demo);
        login.setOnClickListener(this);
        demo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                if (PhoneState.isWiFiActive(getApplicationContext())) {
                    initNetwork();
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(et_ip.getWindowToken(), 0);
                    }
                    if (IPSet.size() != 0) {
                        IPSet.clear();

                    }
                    if (IPList.size() != 0) {
                        IPList.clear();
                    }
                    // Sends a multicast request of type 16 with an empty payload; devices answer
                    // with type 17, which onReceivedMsg forwards.
                    msgDealManager.sendMsg(true, Config.SERVER_MULTICAST_IP, 16, new byte[0]);
                    isSearching = true;
                    search.setClickable(false);
                    searchDialog = ProgressDialog.show(
                            this, null,
                            "正在搜索，请稍等...",
                            true, false);
                    // The popup is built only after this three-second window, from whatever
                    // replies arrived in time.
                    handler.sendEmptyMessageDelayed(16, 3000);
                } else {
                    SingleToast.show(getApplicationContext(), "请连接WIFI后重试", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.login:
                if (PhoneState.isWiFiActive(getApplicationContext())) {
                    initNetwork();
                    // A field counts as filled when its text is not empty; whitespace alone
                    // passes.
                    if (isHasContent(et_ip) && isHasContent(et_user_name) && isHasContent(et_pwd)) {
                        loginDialog = ProgressDialog.show(
                                this, null,
                                "登录中...",
                                true, false);
                        // The time-out is posted before the request is sent, so a reply can always
                        // cancel it.
                        handler.sendEmptyMessageDelayed(-1, 5000);
                        // Sent as a unicast message of type 0 to the address typed by the user,
                        // with the packed user type, name and password as payload.
                        msgDealManager.sendMsg(false, et_ip.getText().toString(), 0, getUserData().getUserdata());
                        isLogining = true;
                        login.setClickable(false);

                    } else {
                        SingleToast.show(getApplicationContext(), "IP地址及用户名、密码不能为空!", Toast.LENGTH_SHORT);
                    }
                } else {
                    SingleToast.show(getApplicationContext(), "请连接WIFI后重试", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.demo:
                // The demo button opens the main screen with ISLOGIN false and no device check.
                Config.ISLOGIN = false;
                goToMainActivity();
                break;
        }
    }

    @Override
    public void onReceivedMsg(boolean isMulticast, final TagNetMsg tagNetMsg) {
        Log.e("Tiger_Pro", "onReceivedMsg: LoginActivity收到消息");
        // Only multicast type 17 (device reply) and unicast type 1 (login reply) are passed on;
        // all other messages are ignored here.
        if (isMulticast && tagNetMsg.getMsg_type() == 17) {
            Message msg = new Message();
            msg.what = 17;
            msg.obj = tagNetMsg;
            handler.sendMessage(msg);
        } else if (!isMulticast && tagNetMsg.getMsg_type() == 1) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = tagNetMsg;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onItemClicked(String str) {
        et_ip.setText(str);
        et_ip.setSelection(et_ip.getText().length());
        popupWindow.dismiss();
    }

    private UserData getUserData() {
        // Stores the credentials in Config as a side effect, then packs them as bytes in the
        // platform's default charset.
        Config.USER_NAME = et_user_name.getText().toString();
        Config.USER_PWD = et_pwd.getText().toString();
        return new UserData(Config.USER_TYPE, Config.USER_NAME.getBytes(), Config.USER_PWD.getBytes());
    }

    private void goToMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
    }

    private boolean isHasContent(EditText editText) {
        if (editText.getText().toString().equals("") || editText.getText().toString() == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, matching the set in onCreate.
        Config.THREAD_EXECUTOR_FLAG = false;
        super.onDestroy();
        Log.e("Tiger_Pro", "onDestroy: THREAD_EXECUTOR_FLAG = " + Config.THREAD_EXECUTOR_FLAG);
    }

    /**
     * 使用正则表达式从字符串中提取第一个IPv4格式的地址。
     *
     * @param str 要查找的字符串
     * @return 找到的IP地址，未找到时返回null
     */
    private String getIPAddress(String str) {
        String regEx = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        // 把正则表达式转换成正则表达式对象
        Pattern pat = Pattern.compile(regEx);
        // 获取字符串的匹配对象
        Matcher mat = pat.matcher(str);
        // 如果找到则返回true否则false
        if (mat.find()) {
            Log.e("Tiger_Pro", "onReceivedMsg: str = " + mat.group(0));
            return mat.group(0);
        } else {
            return null;
        }

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.ip:
                if (hasFocus) {
                    et_ip.setSelection(et_ip.getText().length());
                }
                break;
            case R.id.user_name:
                if (hasFocus) {
                    et_user_name.setSelection(et_user_name.getText().length());
                }
                break;
            case R.id.pwd:
                if (hasFocus) {
                    et_pwd.setSelection(et_pwd.getText().length());
                }
                break;
        }
    }
}
