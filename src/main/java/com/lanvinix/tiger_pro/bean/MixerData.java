/*
 * Decodes a mixer block, the body of a 244 answer for index 116 (all-mixer) or 112 (processor
 * mixer): 32 rows of one 4-byte flag group each, row r at 4*r, expanded by
 * TypeChange.getBooleanArray into 32 bytes. getInputMask()[row][input] is 0 when that input is
 * routed to the row's output and 1 when it is not, as Config.ALL_MIXER_DATA and INAFCMIXER_DATA
 * hold it.
 */
package com.lanvinix.tiger_pro.bean;

import com.lanvinix.tiger_pro.utils.TypeChange;

public class MixerData {
    private byte[][] inputMask = new byte[32][32];

    public MixerData(byte[] data) {
        byte[] bytes4 = new byte[4];
        for (int i = 0; i < inputMask.length; i++) {
            System.arraycopy(data, 4 * i, bytes4, 0, 4);
            inputMask[i] = TypeChange.getBooleanArray(bytes4);
        }
    }

    public byte[][] getInputMask() {
        return inputMask;
    }
}
