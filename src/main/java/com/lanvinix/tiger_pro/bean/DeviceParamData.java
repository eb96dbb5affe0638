/*
 * Encodes and decodes device parameter messages that begin with a 2-byte data_type and a 2-byte
 * param. The short-pair constructor builds only that header for a request. The byte-array
 * constructor reads the header and then, by data_type, decodes names and switch bitmasks (0),
 * input and output gains (1), or input gains only (2). Each 4-byte bitmask group is expanded by
 * TypeChange.getBooleanArray into a flag array, and each gain is a 4-byte int read by
 * TypeChange.bytesToInt. The static helpers render bytes as per-byte bit strings, and setters
 * never re-encode deviceParamData.
 */
package com.lanvinix.tiger_pro.bean;

import com.lanvinix.tiger_pro.utils.TypeChange;

/*
* 设备参数解析相关*/
public class DeviceParamData {

    private short data_type;
    private short param;
    /**
     * Fixed shapes matching the type 0 layout: 8 scene names, 16 input names and 16 output names
     * of 16 bytes each, filled in place by the constructor.
     */
    private byte[][] scene_name = new byte[8][16];
    private byte[][] input_channel_name = new byte[16][16];
    private byte[][] output_channel_name = new byte[16][16];
    private byte[] input_mute;
    private byte[] input_phant;
    private byte[] output_mute;
    private byte[] output_invert;

    private byte[] expand_bypass;
    private byte[] parameq_bypass;
    private byte[] compr_bypass;
    private byte[] agc_bypass;
    private byte[] delay_bypass;
    private byte[] xover_bypass;
    private byte[] grapheq_bypass;
    private byte[] limit_bypass;
    private byte[] automix_on;
    private byte[] afcmix_on;
    private byte[] aecmix_on;
    private byte[] ansmix_on;
    /**
     * In type 0 each preallocated row is replaced by a decoded array; other types leave 32 rows of
     * zeros.
     */
    private byte[][] mixer_on = new byte[32][32];

    /**
     * 32 entries each: type 2 leaves output_gain all zero, and type 0 leaves both all zero.
     */
    private int[] input_gain = new int[32];
    private int[] output_gain = new int[32];
    private byte[] deviceParamData;

    /*由数据类型和参数生成4字节数据*/
    public DeviceParamData(short data_type, short param) {
        this.data_type = data_type;
        this.param = param;
        deviceParamData = new byte[4];
        byte[] bytes2Param = TypeChange.shortTobyte(data_type);
        System.arraycopy(bytes2Param, 0, deviceParamData, 0, 2);
        byte[] bytes2Command = TypeChange.shortTobyte(param);
        System.arraycopy(bytes2Command, 0, deviceParamData, 2, 2);
    }

    /*解析设备参数数据*/
    public DeviceParamData(byte[] deviceParamData) {
        this.deviceParamData = deviceParamData;
        byte[] bytes2Param = new byte[2];
        byte[] bytes4 = new byte[4];
        System.arraycopy(deviceParamData, 0, bytes2Param, 0, bytes2Param.length);
        data_type = TypeChange.byteToshort(bytes2Param);
        System.arraycopy(deviceParamData, 2, bytes2Param, 0, bytes2Param.length);
        param = TypeChange.byteToshort(bytes2Param);
        switch (data_type) {
            case 0://场景名、通道名及各开关状态
                for (int i = 0; i < scene_name.length; i++) {
                    // Name i starts at 4 + 16*i, so the 8 scene names fill bytes 4-131 and the
                    // input names begin right after at 132, ending at 387.
                    System.arraycopy(deviceParamData, scene_name[i].length * i + 4, scene_name[i], 0, scene_name[i].length);
                }
                for (int i = 0; i < input_channel_name.length; i++) {
                    System.arraycopy(deviceParamData, input_channel_name[i].length * i + 132, input_channel_name[i], 0, input_channel_name[i].length);
                }
                for (int i = 0; i < output_channel_name.length; i++) {
                    // Output names start at 388, which is 132 + 16*16, and end at 643, just before
                    // the first bitmask at 644.
                    System.arraycopy(deviceParamData, output_channel_name[i].length * i + 388, output_channel_name[i], 0, output_channel_name[i].length);
                }
                // From 644 on, each 4-byte group holds one flag set: input mute, phantom, output
                // mute, invert, then eight bypass sets up to 688, and four mix-on sets at 692-707.
                System.arraycopy(deviceParamData, 644, bytes4, 0, bytes4.length);
                input_mute = TypeChange.getBooleanArray(bytes4);

                System.arraycopy(deviceParamData, 648, bytes4, 0, bytes4.length);
                input_phant = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 652, bytes4, 0, bytes4.length);
                output_mute = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 656, bytes4, 0, bytes4.length);
                output_invert = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 660, bytes4, 0, bytes4.length);
                expand_bypass = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 664, bytes4, 0, bytes4.length);
                parameq_bypass = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 668, bytes4, 0, bytes4.length);
                compr_bypass = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 672, bytes4, 0, bytes4.length);
                agc_bypass = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 676, bytes4, 0, bytes4.length);
                delay_bypass = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 680, bytes4, 0, bytes4.length);
                xover_bypass = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 684, bytes4, 0, bytes4.length);
                grapheq_bypass = TypeChange.getBooleanArray(bytes4);
                System.arraycopy(deviceParamData, 688, bytes4, 0, bytes4.length);
                limit_bypass = TypeChange.getBooleanArray(bytes4);
                // Row i comes from 708 + 4*i, so the 32 mixer rows span 708-835; reading these
                // before the 692-704 groups makes no difference because every read refills bytes4
                // first.
                for (int i = 0; i < mixer_on.length; i++) {
                    System.arraycopy(deviceParamData, bytes4.length * i + 708, bytes4, 0, bytes4.length);
                    mixer_on[i] = TypeChange.getBooleanArray(bytes4);
                }

                System.arraycopy(deviceParamData, 692, bytes4, 0, bytes4.length);
                automix_on = TypeChange.getBooleanArray(bytes4);

                System.arraycopy(deviceParamData, 696, bytes4, 0, bytes4.length);
                afcmix_on = TypeChange.getBooleanArray(bytes4);

                System.arraycopy(deviceParamData, 700, bytes4, 0, bytes4.length);
                aecmix_on = TypeChange.getBooleanArray(bytes4);

                System.arraycopy(deviceParamData, 704, bytes4, 0, bytes4.length);
                ansmix_on = TypeChange.getBooleanArray(bytes4);

                break;
            case 1://入口与出口增益

                for (int i = 0; i < input_gain.length; i++) {
                    // Input gain i is read from 4 + 4*i, so gain 31 sits at 128-131; output gains
                    // follow at 132 + 4*i and end at 259.
                    System.arraycopy(deviceParamData, bytes4.length * i + 4, bytes4, 0, bytes4.length);
                    input_gain[i] = TypeChange.bytesToInt(bytes4, 0);
                }

                for (int i = 0; i < output_gain.length; i++) {
                    System.arraycopy(deviceParamData, bytes4.length * i + 132, bytes4, 0, bytes4.length);
                    output_gain[i] = TypeChange.bytesToInt(bytes4, 0);
                }

                break;
            // Uses the same input-gain layout as type 1 but skips the output region, so a 132-byte
            // message is enough.
            case 2://仅入口增益
                for (int i = 0; i < input_gain.length; i++) {
                    System.arraycopy(deviceParamData, bytes4.length * i + 4, bytes4, 0, bytes4.length);
                    input_gain[i] = TypeChange.bytesToInt(bytes4, 0);
                }
                break;
        }
    }

    /**
     * 将字节数组转换为逐字节反转的二进制串，并返回其字节
     */
    public static byte[] getItem(String community, byte[] temp) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < temp.length; i++) {
            String s = Integer.toBinaryString(temp[i]);
            sb.append(TypeChange.getReverseStr(TypeChange.format(s)));
        }
        return sb.toString().getBytes();
    }

    /**
     * Builds the same bit string as getItem but returns it as a String, with no charset encoding
     * step.
     */
    public static String getItemString(String community, byte[] temp) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < temp.length; i++) {
            String s = Integer.toBinaryString(temp[i]);
            sb.append(TypeChange.getReverseStr(TypeChange.format(s)));
        }
        return sb.toString();
    }

    public short getData_type() {
        return data_type;
    }

    public void setData_type(short data_type) {
        this.data_type = data_type;
    }

    public short getParam() {
        return param;
    }

    public void setParam(short param) {
        this.param = param;
    }

    public byte[][] getScene_name() {
        return scene_name;
    }

    public void setScene_name(byte[][] scene_name) {
        this.scene_name = scene_name;
    }

    public byte[][] getInput_channel_name() {
        return input_channel_name;
    }

    public void setInput_channel_name(byte[][] input_channel_name) {
        this.input_channel_name = input_channel_name;
    }

    public byte[][] getOutput_channel_name() {
        return output_channel_name;
    }

    public void setOutput_channel_name(byte[][] output_channel_name) {
        this.output_channel_name = output_channel_name;
    }

    public byte[] getInput_mute() {
        return input_mute;
    }

    /**
     * Like every setter here, this replaces the field only; deviceParamData keeps the bytes it was
     * built from.
     */
    public void setInput_mute(byte[] input_mute) {
        this.input_mute = input_mute;
    }

    public byte[] getInput_phant() {
        return input_phant;
    }

    public void setInput_phant(byte[] input_phant) {
        this.input_phant = input_phant;
    }

    public byte[] getOutput_mute() {
        return output_mute;
    }

    public void setOutput_mute(byte[] output_mute) {
        this.output_mute = output_mute;
    }

    public byte[] getOutput_invert() {
        return output_invert;
    }

    public void setOutput_invert(byte[] output_invert) {
        this.output_invert = output_invert;
    }

    public byte[] getExpand_bypass() {
        return expand_bypass;
    }

    public void setExpand_bypass(byte[] expand_bypass) {
        this.expand_bypass = expand_bypass;
    }

    public byte[] getParameq_bypass() {
        return parameq_bypass;
    }

    public void setParameq_bypass(byte[] parameq_bypass) {
        this.parameq_bypass = parameq_bypass;
    }

    public byte[] getCompr_bypass() {
        return compr_bypass;
    }

    public void setCompr_bypass(byte[] compr_bypass) {
        this.compr_bypass = compr_bypass;
    }

    public byte[] getAgc_bypass() {
        return agc_bypass;
    }

    public void setAgc_bypass(byte[] agc_bypass) {
        this.agc_bypass = agc_bypass;
    }

    public byte[] getDelay_bypass() {
        return delay_bypass;
    }

    public void setDelay_bypass(byte[] delay_bypass) {
        this.delay_bypass = delay_bypass;
    }

    public byte[] getXover_bypass() {
        return xover_bypass;
    }

    public void setXover_bypass(byte[] xover_bypass) {
        this.xover_bypass = xover_bypass;
    }

    public byte[] getGrapheq_bypass() {
        return grapheq_bypass;
    }

    public void setGrapheq_bypass(byte[] grapheq_bypass) {
        this.grapheq_bypass = grapheq_bypass;
    }

    public byte[] getLimit_bypass() {
        return limit_bypass;
    }

    public void setLimit_bypass(byte[] limit_bypass) {
        this.limit_bypass = limit_bypass;
    }

    public byte[] getAutomix_on() {
        return automix_on;
    }

    public void setAutomix_on(byte[] automix_on) {
        this.automix_on = automix_on;
    }

    public byte[] getAfcmix_on() {
        return afcmix_on;
    }

    public void setAfcmix_on(byte[] afcmix_on) {
        this.afcmix_on = afcmix_on;
    }

    public byte[] getAecmix_on() {
        return aecmix_on;
    }

    public void setAecmix_on(byte[] aecmix_on) {
        this.aecmix_on = aecmix_on;
    }

    public byte[] getAnsmix_on() {
        return ansmix_on;
    }

    public void setAnsmix_on(byte[] ansmix_on) {
        this.ansmix_on = ansmix_on;
    }

    public byte[][] getMixer_on() {
        return mixer_on;
    }

    public void setMixer_on(byte[][] mixer_on) {
        this.mixer_on = mixer_on;
    }

    public int[] getInput_gain() {
        return input_gain;
    }

    public void setInput_gain(int[] input_gain) {
        this.input_gain = input_gain;
    }

    public int[] getOutput_gain() {
        return output_gain;
    }

    public void setOutput_gain(int[] output_gain) {
        this.output_gain = output_gain;
    }

    public byte[] getDeviceParamData() {
        return deviceParamData;
    }

    /**
     * Replaces the stored bytes without decoding them, so the fields keep describing the previous
     * message.
     */
    public void setDeviceParamData(byte[] deviceParamData) {
        this.deviceParamData = deviceParamData;
    }
}
