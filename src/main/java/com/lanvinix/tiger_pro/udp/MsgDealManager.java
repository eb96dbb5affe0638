/*
 * Connects Client to the UI. It is a singleton that registers itself as Client's only callback
 * when created, starts Client's loops, builds outgoing TagNetMsg frames, and filters incoming
 * messages before passing them to one OnReceivedMsgListener. setActivity must be called before
 * startReceiveMsg and before any type 97 message arrives, since both use activity without a null
 * check. Incoming messages arrive on Client's worker threads, so the listener runs off the Android
 * main thread and must post any view changes there.
 */
package com.lanvinix.tiger_pro.udp;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.utils.PhoneState;
import com.lanvinix.tiger_pro.widget.SingleToast;

/**
 * 该类用来处理所有 收发消息
 */
public class MsgDealManager implements Client.ReceivedMsgCallBack {

    private static final String TAG = "Tiger_Pro";

    private static volatile MsgDealManager instance = null;
    /**
     * Each branch of receivedMsg sets this before it is read, and its value decides whether the
     * current message reaches the listener.
     */
    private boolean forward = true;

    /**
     * 监听器，当收到相应的消息后，会通过此接口函数返回给调用函数
     */
    private OnReceivedMsgListener listener;

    /**
     * 此单例类用来处理socket的消息发送和接收
     */
    private Client client;

    /**
     * 上下文
     */
    private Activity activity;

    private MsgDealManager() {
        client = Client.getInstance();
        // Replaces any callback set on the Client before.
        client.setReceivedMsgCallBack(this);
    }

    /**
     * 单例模式-双重检验
     * @return 该类的实例
     */
    public static MsgDealManager getInstance() {
        if (instance == null) {
            synchronized (MsgDealManager.class) {
                if (instance == null) {
                    instance = new MsgDealManager();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void startReceiveMsg() {
        // Without WiFi no loop starts and only a toast is shown, so a later call can still start
        // them. A second call with WiFi queues second copies of each loop behind the first ones on
        // the same single-thread executors.
        if (PhoneState.isWiFiActive(activity.getApplicationContext())) {
            client.startReceiveMsg();
            client.startHandleMsg();
            client.startReceiveMulticastMsg();
        } else {
            SingleToast.show(activity.getApplicationContext(), "请连接WIFI", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 向服务端的目标ip地址发送消息
     *
     * @param serviceIP   目标ip地址
     * @param requestType 要发送的包的类型
     * @param msg_data    要发送的包中的数据
     */
    public void sendMsg(boolean isMulticast, String serviceIP, int requestType, byte[] msg_data) {

        // msg_data must not be null; pass an empty array for a message with no body, as the
        // heartbeat reply does.
        int dataLength = msg_data.length;

        // The total length is MSG_LEN_CONSTANT plus the body length; an empty body gives just
        // MSG_LEN_CONSTANT. The body length fills two header fields, and the source field is this
        // device's IP from Config.LOCAL_IP_INT.
        TagNetMsg msg = new TagNetMsg(
                Config.MSG_LEN_CONSTANT + dataLength,
                dataLength,
                dataLength,
                Config.LOCAL_IP_INT,
                requestType,
                Config.MSG_SUB_DEFAULT,
                Config.MSG_TAG_DEFAULT,
                Config.MSG_NUM_DEFAULT,
                Config.MSG_TOTALNUM_DEFAULT,
                Config.MSG_ACK_DEFAULT,
                Config.MSG_CRC_DEFAULT,
                msg_data
        );
        // Returns as soon as the frame is queued on the Client's send executor, before the send
        // happens.
        client.sendMsgToServer(isMulticast, serviceIP, msg.getTagNetMsg());
    }

    /**
     * 向服务端的目标ip地址发送消息
     *
     * @param serviceIP   目标ip地址
     * @param requestType 要发送的包的类型
     * @param msg_data    要发送的包中的数据
     */
    public void sendMsg(boolean isMulticast, String serviceIP, int requestType, int msg_tag, byte[] msg_data) {

        int dataLength = msg_data.length;

        // Built the same way as the overload above, except that the caller supplies the tag field.
        TagNetMsg msg = new TagNetMsg(
                Config.MSG_LEN_CONSTANT + dataLength,
                dataLength,
                dataLength,
                Config.LOCAL_IP_INT,
                requestType,
                Config.MSG_SUB_DEFAULT,
                msg_tag,
                Config.MSG_NUM_DEFAULT,
                Config.MSG_TOTALNUM_DEFAULT,
                Config.MSG_ACK_DEFAULT,
                Config.MSG_CRC_DEFAULT,
                msg_data
        );
        client.sendMsgToServer(isMulticast, serviceIP, msg.getTagNetMsg());
    }

    /**
     * 添加监听器的add方法
     *
     * @param listener 接口OnReceivedMsgListener的实例
     */
    public void setOnReceivedMsgListener(OnReceivedMsgListener listener) {
        this.listener = listener;
    }

    /**
     * 此接口用来传递某些函数得不到的参数
     */
    public interface OnReceivedMsgListener {
        public void onReceivedMsg(boolean isMulticast, TagNetMsg netMsg);
    }

    /**
     * 该函数是Client类中静态接口函数的具体实现，主要用来接收处理后的消息
     *
     * @param netMsg 某个UDP协议实体类
     */
    @Override
    public void receivedMsg(boolean isMulticast, TagNetMsg netMsg) {

        // Every branch decides whether the message is forwarded; only type 3, and type 97 sent
        // from this device, set forward false.
        switch (netMsg.getMsg_type()) {
            case 4:
                /*  接受心跳请求包，已登录时回复心跳响应*/
                forward = true;
                if (Config.ISLOGIN){
                    // The reply is type 5 with an empty body, sent unicast to Config.SERVER_IP; it
                    // goes out only while logged in, but the heartbeat is forwarded either way.
                    sendMsg(false,Config.SERVER_IP, 5, new byte[0]);
                    Log.e(TAG, "receivedMsg: send❤MsgManager");
                }

                break;
            case 1:
                /*  接收鉴权响应包*/
                Log.e(TAG, "MsgDealManager.receivedMsg: 鉴权响应");
                forward = true;
                break;
            case 3:
                /*  接收退出响应包*/
                forward = false;
                Log.e(TAG, "MsgDealManager.receivedMsg: 退出响应");
                break;
            case -127:
                forward = true;
                break;
            case 17:
                forward = true;
                break;
            case 97:
                Log.e(TAG, "MsgType.MSG_SET_VERTEX_RES: 源地址为：" + (netMsg.getMsg_src() == PhoneState.getLocalHostIpInt(activity) ? "为本机地址，不需要处理该消息!" : (PhoneState.FormatString(netMsg.getMsg_src()) + "," + "需要处理该消息!")));
                // Compares the message's source field with this device's IP as an int, so a type
                // 97 message this device sent itself is not forwarded.
                if (netMsg.getMsg_src() == PhoneState.getLocalHostIpInt(activity)) {
                    forward = false;
                } else {
                    forward = true;
                }
                break;
            case 49:
                forward = true;

                break;
            case 59:
                forward = true;
                break;
            case 101:
                forward = true;
                break;
            default:
                forward = true;
                break;
        }
        // With no listener set, a message that passed the filter is dropped silently.
        if (forward){
            if (listener != null) {
                listener.onReceivedMsg(isMulticast, netMsg);
            }
        }

    }
}
