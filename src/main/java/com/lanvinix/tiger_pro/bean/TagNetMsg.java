/*
 * One UDP frame: a 32-byte header (Config.MSG_LEN_CONSTANT) followed by the body. The header
 * layout, little-endian as TypeChange writes it:
 *   0 msg_len (int, header plus body)   4 msg_datalen (int)   8 msg_buflen (int)
 *  12 msg_src (int, sender's IP)        16 msg_type (byte)    17 msg_sub (byte)
 *  18 msg_tag (short)                   20 msg_num (short)    22 msg_totalnum (short)
 *  24 msg_ack (int)                     28 msg_crc (int)
 * The type is one signed byte, so 128 reads back as -128, 129 as -127 and 244 as -12. The long
 * constructor encodes a frame from fields, the byte-array constructor decodes a received one.
 */
package com.lanvinix.tiger_pro.bean;

import com.lanvinix.tiger_pro.utils.TypeChange;

public class TagNetMsg {
    private int msg_len;
    private int msg_datalen;
    private int msg_buflen;
    private int msg_src;
    private byte msg_type;
    private byte msg_sub;
    private short msg_tag;
    private short msg_num;
    private short msg_totalnum;
    private int msg_ack;
    private int msg_crc;
    private byte[] msg_data;
    private byte[] tagNetMsg;

    public TagNetMsg(int len, int dataLen, int bufLen, int src, int type, int sub, int tag, int num,
                     int totalNum, int ack, int crc, byte[] data) {
        msg_len = len;
        msg_datalen = dataLen;
        msg_buflen = bufLen;
        msg_src = src;
        msg_type = (byte) type;
        msg_sub = (byte) sub;
        msg_tag = (short) tag;
        msg_num = (short) num;
        msg_totalnum = (short) totalNum;
        msg_ack = ack;
        msg_crc = crc;
        msg_data = data;
        tagNetMsg = new byte[Config.MSG_LEN_CONSTANT + data.length];
        System.arraycopy(TypeChange.intToByte(len), 0, tagNetMsg, 0, 4);
        System.arraycopy(TypeChange.intToByte(dataLen), 0, tagNetMsg, 4, 4);
        System.arraycopy(TypeChange.intToByte(bufLen), 0, tagNetMsg, 8, 4);
        System.arraycopy(TypeChange.intToByte(src), 0, tagNetMsg, 12, 4);
        tagNetMsg[16] = msg_type;
        tagNetMsg[17] = msg_sub;
        System.arraycopy(TypeChange.shortTobyte(msg_tag), 0, tagNetMsg, 18, 2);
        System.arraycopy(TypeChange.shortTobyte(msg_num), 0, tagNetMsg, 20, 2);
        System.arraycopy(TypeChange.shortTobyte(msg_totalnum), 0, tagNetMsg, 22, 2);
        System.arraycopy(TypeChange.intToByte(ack), 0, tagNetMsg, 24, 4);
        System.arraycopy(TypeChange.intToByte(crc), 0, tagNetMsg, 28, 4);
        System.arraycopy(data, 0, tagNetMsg, Config.MSG_LEN_CONSTANT, data.length);
    }

    /*解析收到的数据包，数据部分为头部之后的全部字节*/
    public TagNetMsg(byte[] tagNetMsg) {
        this.tagNetMsg = tagNetMsg;
        byte[] bytes2 = new byte[2];
        msg_len = TypeChange.bytesToInt(tagNetMsg, 0);
        msg_datalen = TypeChange.bytesToInt(tagNetMsg, 4);
        msg_buflen = TypeChange.bytesToInt(tagNetMsg, 8);
        msg_src = TypeChange.bytesToInt(tagNetMsg, 12);
        msg_type = tagNetMsg[16];
        msg_sub = tagNetMsg[17];
        System.arraycopy(tagNetMsg, 18, bytes2, 0, 2);
        msg_tag = TypeChange.byteToshort(bytes2);
        System.arraycopy(tagNetMsg, 20, bytes2, 0, 2);
        msg_num = TypeChange.byteToshort(bytes2);
        System.arraycopy(tagNetMsg, 22, bytes2, 0, 2);
        msg_totalnum = TypeChange.byteToshort(bytes2);
        msg_ack = TypeChange.bytesToInt(tagNetMsg, 24);
        msg_crc = TypeChange.bytesToInt(tagNetMsg, 28);
        msg_data = new byte[tagNetMsg.length - Config.MSG_LEN_CONSTANT];
        System.arraycopy(tagNetMsg, Config.MSG_LEN_CONSTANT, msg_data, 0, msg_data.length);
    }

    public byte[] getTagNetMsg() {
        return tagNetMsg;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public int getMsg_sub() {
        return msg_sub;
    }

    public int getMsg_tag() {
        return msg_tag;
    }

    public int getMsg_ack() {
        return msg_ack;
    }

    public int getMsg_src() {
        return msg_src;
    }

    public int getMsg_buflen() {
        return msg_buflen;
    }

    public byte[] getMsg_data() {
        return msg_data;
    }
}
