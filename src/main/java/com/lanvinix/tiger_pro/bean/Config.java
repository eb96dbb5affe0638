/*
 * Holds process-wide settings and state as static fields that other code reads and assigns
 * directly: socket message sizes and default header values, server and multicast addresses, login
 * and screen data, feature flags and the mixer channel layout. Non-final fields start at the
 * values given here and can be reassigned at run time, so a read sees whatever was last stored.
 * The sizes fit together: MAX_NET_MSG 1056 is MSG_LEN_CONSTANT 32 plus MAX_MSG_DATA 1024, and
 * DEVICE_INFO_LENGTH 20 is 16 version bytes plus two 2-byte channel counts.
 */
package com.lanvinix.tiger_pro.bean;

import java.util.ArrayList;

public class Config {
    //Socket数据相关

    //消息长度 是个固定值32
    public static int MSG_LEN_CONSTANT = 32;
    //消息数据最大长度
    public static int MAX_MSG_DATA = 1024;
    //网络数据最大长度
    public static int MAX_NET_MSG = 1056;

    //以下是消息头成员的默认参数
    //msg_sub，可选sub
    public static int MSG_SUB_DEFAULT = 0;
    //msg_tag 默认值0
    public static int MSG_TAG_DEFAULT = 0;
    //msg_num 默认值0
    public static int MSG_NUM_DEFAULT = 0;
    //msg_totalnum，单包时为1
    public static int MSG_TOTALNUM_DEFAULT = 1;
    //msg_ack 默认值0
    public static int MSG_ACK_DEFAULT = 0;
    //msg_crc 默认值0
    public static int MSG_CRC_DEFAULT = 0;

    public static int PAGE_CURRENT = 0;
    /**
     * Starts at -1, outside the 0 to 3 range of the PAGE_ constants below, while PAGE_CURRENT
     * starts at 0, the input page.
     */
    public static int PAGE_LAST = -1;

    public static final int PAGE_INPUT = 0;
    public static final int PAGE_OUTPUT = 1;
    public static final int PAGE_MATRIX = 2;
    public static final int PAGE_SETTINGS = 3;

    public static String APP_PATH;

    public static boolean ISLOGIN = false;


    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    public static int LAST_ITEM = -1;
    public static int CURRENT_SCENE = 1;

    public static int TOTAL_INPUT_NUM = 0;
    public static int TOTAL_OUTPUT_NUM;
    public static int TOTAL_OPEN_INPUT_NUM = 0;
    public static int TOTAL_OPEN_OUTPUT_NUM = 0;


    /**
     * Raw ArrayList types with no element type, and null until some other code assigns them.
     */
    public static ArrayList INPUT_OPEN_LIST;
    public static ArrayList OUTPUT_OPEN_LIST;


    public static int SERVER_PORT = 5060;

    //组播ip
    public static String SERVER_MULTICAST_IP = "230.0.0.11";
    public static String SERVER_IP;
    //组播端口5061
    public static int SERVER_MULTICAST_PORT = 5061;

    public static String LOCAL_IP;
    public static int LOCAL_CURRENT_PORT;
    public static int LOCAL_IP_INT;

    public static boolean THREAD_EXECUTOR_FLAG = true;
    public static int HEARTTIME = 0;

    public static ArrayList ADDITION_LIST;


    //用户类型
    public static final int USER_TYPE = 0;
    //用户账户长度
    public static final int USER_NAME_LENGTH = 16;
    //用户密码长度
    public static final int USER_PWD_LENGTH = 16;
    //用户信息数组总长度
    public static final int USER_LENGTH = 36;
    /**
     * Null until assigned; USER_LENGTH of 36 above is the 16-byte name plus the 16-byte password
     * plus four more bytes.
     */
    public static String USER_NAME;
    public static String USER_PWD;

    public static boolean IS_OPEN_ADDITION = true;
    /**
     * These flags are ints rather than booleans, all 1 here except IS_DANTE at 0, so callers
     * compare them against numbers.
     */
    public static int IS_DANTE = 0;
    public static int IS_HAVE_AM = 1;
    public static int IS_HAVE_AFC = 1;
    public static int IS_HAVE_AEC = 1;
    public static int IS_HAVE_AEC2 = 1;
    public static int IS_HAVE_ANS = 1;
    public static int IS_HAVE_USB = 1;
    public static int ADDITION_CHANNEL_NUM = 0;


    //版本号长度
    public static final int DEVICE_INFO_VERSION_LENGTH = 16;
    //设备信息长度
    public static final int DEVICE_INFO_LENGTH = 20;
    //顶点控制面板数据长度
    public static final int VERTEX_CONTROL_DATA_LENGTH = 28;

    public static String ROOT_PATH;
    public static String APP_DATA_SCENE_FILENAME;
    public static String APP_DATA_LOGIN_FILENAME;
    public static String APP_DATA_XPUTOPEN_FILENAME;

    /**
     * None of these mixer buffers is allocated here, so they stay null until filled; rows are
     * addressed with the channel index constants below.
     */
    public static byte[][] ALL_MIXER_DATA;
    public static byte[][] INAFCMIXER_DATA;
    public static byte[] AUTOMIXER_DATA;
    public static int AUTOMIXER_BYPASS;
    //设备参数增益相关
    public static final int ALL_MIXER_INPUT_NUM = 29;//入口总通道
    public static final int ALL_MIXER_OUTPUT_NUM = 24;//出口总通道
    public static final int ALL_MIXER_INPUT_AFC_INDEX = 16;
    public static final int ALL_MIXER_INPUT_ANS_INDEX = 17;
    public static final int ALL_MIXER_INPUT_AEC_INDEX = 18;
    public static final int ALL_MIXER_INPUT_AM_INDEX = 19;
    public static final int ALL_MIXER_INPUT_USB_INDEX = 21;

    public static final int ALL_MIXER_OUTPUT_USB_INDEX = 16;

    /**
     * The AFC mixer has 18 entries with AM at 16, and 4 exits at indices 0 to 3 for AFC, ANS, AEC
     * and AEC2.
     */
    public static final int INAFCMIXER_INPUT_AM_INDEX = 16;//afc混音入口编号 AM编号为16
    public static final int INAFCMIXER_INPUT_NUM = 18;//afc混音入口总通道
    public static final int INAFCMIXER_OUTPUT_NUM = 4;//afc混音出口总通道
    public static final int INAFCMIXER_OUTPUT_AFC_INDEX = 0;
    public static final int INAFCMIXER_OUTPUT_ANS_INDEX = 1;
    public static final int INAFCMIXER_OUTPUT_AEC_INDEX = 2;
    public static final int INAFCMIXER_OUTPUT_AEC2_INDEX = 3;
}
