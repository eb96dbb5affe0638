/*
 * Decodes an auto-mixer parameter block from the device into fields. Five 4-byte integers at
 * offsets 0, 4, 8, 12 and 16 become bypass, slope, response, channel and gain_out. The 4-byte
 * groups at 20 and 24 are expanded by TypeChange.getBooleanArray into per-channel flag arrays for
 * autoMix and mute. Getters and setters touch only these fields, and the raw array is kept as
 * given and never rewritten.
 */
package com.lanvinix.tiger_pro.bean;

import android.util.Log;

import com.lanvinix.tiger_pro.utils.TypeChange;

/*
 * 自动混音数据解析
 * */
public class AutoMixerData {
    private int bypass;
    private int slope;
    private int response;
    private int channel;
    private int gain_out;
    private byte[] autoMix;
    private short[] priority = new short[32];
    private short[] gain = new short[32];
    private byte[] mute;
    private byte[] autoMixerData;

    /**
     * Needs at least 28 bytes, seven 4-byte groups at offsets 0 to 27; a shorter array makes
     * System.arraycopy throw ArrayIndexOutOfBoundsException.
     */
    public AutoMixerData(byte[] data) {
        this.autoMixerData = data;
        // One scratch buffer serves every field because each copy refills all four bytes before
        // decoding, so nothing from the previous field carries into the next.
        byte[] bytes4 = new byte[4];

        System.arraycopy(data, 0, bytes4, 0, 4);
        bypass = TypeChange.bytesToInt(bytes4, 0);
        Log.e("ContentValues", "AutoMixerData: bypass = " + bypass);
        System.arraycopy(data, 4, bytes4, 0, 4);
        slope = TypeChange.bytesToInt(bytes4, 0);
        System.arraycopy(data, 8, bytes4, 0, 4);
        response = TypeChange.bytesToInt(bytes4, 0);
        System.arraycopy(data, 12, bytes4, 0, 4);
        channel = TypeChange.bytesToInt(bytes4, 0);
        System.arraycopy(data, 16, bytes4, 0, 4);
        gain_out = TypeChange.bytesToInt(bytes4, 0);
        System.arraycopy(data, 20, bytes4, 0, 4);
        autoMix = TypeChange.getBooleanArray(bytes4);

        System.arraycopy(data, 24, bytes4, 0, 4);
        mute = TypeChange.getBooleanArray(bytes4);
    }

    public int getBypass() {
        return bypass;
    }

    public void setBypass(int bypass) {
        this.bypass = bypass;
    }

    public int getSlope() {
        return slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getGain_out() {
        return gain_out;
    }

    public void setGain_out(int gain_out) {
        this.gain_out = gain_out;
    }

    public byte[] getAutoMix() {
        return autoMix;
    }

    /**
     * Replaces the field only; autoMixerData still holds the flags it was parsed from.
     */
    public void setAutoMix(byte[] autoMix) {
        this.autoMix = autoMix;
    }

    public byte[] getMute() {
        return mute;
    }

    public void setMute(byte[] mute) {
        this.mute = mute;
    }

}
