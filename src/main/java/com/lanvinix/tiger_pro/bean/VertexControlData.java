/*
 * One control command or change report (types 96, 97 and the 244 request) in
 * Config.VERTEX_CONTROL_DATA_LENGTH (28) bytes: index, item and count as 4-byte ints at 0, 4 and 8,
 * then four 4-byte values at 12-27. A decoded one keeps only the first count values (at most
 * four), so getVal().length tells how many were sent.
 * Indexes: 0-15 are the inputs and 219-234 the outputs, 116 the all-mixer, 112 the processor mixer
 * and 107 the automixer. For an input or output, item ITEM_GAIN carries the gain in val[0] in
 * 0.1 dB steps from GAIN_MIN to GAIN_MAX, and item ITEM_MUTE carries 1 (muted) or 0 in val[0].
 */
package com.lanvinix.tiger_pro.bean;

import com.lanvinix.tiger_pro.utils.TypeChange;

public class VertexControlData {
    public static final int ITEM_GAIN = 1;
    public static final int ITEM_MUTE = 2;
    public static final int GAIN_MIN = -600;
    public static final int GAIN_MAX = 120;
    public static final int OUTPUT_INDEX_START = 219;

    private int index;
    private int item;
    private int count;
    private int[] val;
    private byte[] vertexControlData = new byte[Config.VERTEX_CONTROL_DATA_LENGTH];

    public VertexControlData(int index, int item, int count, int[] val) {
        this.index = index;
        this.item = item;
        this.count = count;
        this.val = val;
        System.arraycopy(TypeChange.intToByte(index), 0, vertexControlData, 0, 4);
        System.arraycopy(TypeChange.intToByte(item), 0, vertexControlData, 4, 4);
        System.arraycopy(TypeChange.intToByte(count), 0, vertexControlData, 8, 4);
        for (int i = 0; i < val.length && i < 4; i++) {
            System.arraycopy(TypeChange.intToByte(val[i]), 0, vertexControlData, 12 + 4 * i, 4);
        }
    }

    /*解析顶点控制数据*/
    public VertexControlData(byte[] data) {
        this.vertexControlData = data;
        index = TypeChange.bytesToInt(data, 0);
        item = TypeChange.bytesToInt(data, 4);
        count = TypeChange.bytesToInt(data, 8);
        val = new int[Math.max(0, Math.min(count, 4))];
        for (int i = 0; i < val.length; i++) {
            val[i] = TypeChange.bytesToInt(data, 12 + 4 * i);
        }
    }

    public byte[] getVertexControlData() {
        return vertexControlData;
    }

    public int getIndex() {
        return index;
    }

    public int getItem() {
        return item;
    }

    public int[] getVal() {
        return val;
    }
}
