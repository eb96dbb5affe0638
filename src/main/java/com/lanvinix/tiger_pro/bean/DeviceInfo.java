/*
 * Converts the device-information record between fields and a 176-byte buffer in both directions.
 * The layout is version at bytes 0-15, input and output channel counts as 2-byte shorts at 16 and
 * 18, controller IP at 40-55, and baud rate as a 4-byte int at 172-175; other bytes are never
 * written. One constructor encodes fields into the preallocated buffer and the other decodes a
 * received buffer. The five-argument getDeviceInfoData re-encodes into whatever buffer the object
 * already holds.
 */
package com.lanvinix.tiger_pro.bean;

import com.lanvinix.tiger_pro.utils.TypeChange;

/**
 * 专门存放设备信息
 * 1、版本号
 * 2、输入通道个数
 * 3、输出通道个数
 * 4、网络控制器IP
 * 5、波特率
 * */

public class DeviceInfo {
    private byte[] version = new byte[Config.DEVICE_INFO_VERSION_LENGTH];
    private short input_channel;
    private short output_channel;
    private byte[] ncIP = new byte[16];
    // 波特率写在偏移172处，共需176字节
    private byte[] deviceInfoData = new byte[176];
    private int baudRate;
    /**
     * version 版本号
     * input_channel 输入通道个数
     * output_channel 输出通道个数
     * ncIP 网络控制器的IP
     * baudRate  波特率
     */
    public DeviceInfo(byte[] version, short input_channel, short output_channel, byte[] ncIP, int baudRate) {
        this.version = version;
        this.input_channel = input_channel;
        this.output_channel = output_channel;
        this.ncIP = ncIP;
        this.baudRate = baudRate;
        byte[] bytes2Input = TypeChange.shortTobyte(input_channel);
        byte[] bytes2Output = TypeChange.shortTobyte(output_channel);
        byte[] bytes4 = TypeChange.intToByte(baudRate);
        System.arraycopy(version, 0, deviceInfoData, 0, version.length);
        System.arraycopy(bytes2Input, 0, deviceInfoData, 16, bytes2Input.length);
        System.arraycopy(bytes2Output, 0, deviceInfoData, 18, bytes2Output.length);
        System.arraycopy(ncIP, 0, deviceInfoData, 40, ncIP.length);
        System.arraycopy(bytes4, 0, deviceInfoData, 172, bytes4.length);
    }

    /*从字节数组解析设备信息*/
    public DeviceInfo(byte[] deviceInfoData) {
        this.deviceInfoData = deviceInfoData;
        byte[] tempVersion = new byte[Config.DEVICE_INFO_VERSION_LENGTH];
        byte[] tempInput = new byte[2];
        byte[] tempOutput = new byte[2];
        byte[] tempNcIP = new byte[16];
        byte[] bytes4 = new byte[4];
        System.arraycopy(deviceInfoData, 0, tempVersion, 0, tempVersion.length);
        version = tempVersion;
        System.arraycopy(deviceInfoData, 16, tempInput, 0, tempInput.length);
        input_channel = TypeChange.byteToshort(tempInput);
        System.arraycopy(deviceInfoData, 18, tempOutput, 0, tempOutput.length);
        output_channel = TypeChange.byteToshort(tempOutput);
        System.arraycopy(deviceInfoData, 40, tempNcIP, 0, tempNcIP.length);
        ncIP = tempNcIP;
        System.arraycopy(deviceInfoData, 172, bytes4, 0, bytes4.length);
        baudRate = TypeChange.bytesToInt(bytes4, 0);
    }

    //转换为字节数组
    public byte[] getDeviceInfoData(byte[] version, short input_channel, short output_channel, byte[] ncIP, int baudRate) {
        this.version = version;
        this.input_channel = input_channel;
        this.output_channel = output_channel;
        this.ncIP = ncIP;
        this.baudRate = baudRate;
        byte[] bytes2Input = TypeChange.shortTobyte(input_channel);
        byte[] bytes2Output = TypeChange.shortTobyte(output_channel);
        byte[] bytes4 = TypeChange.intToByte(baudRate);
        System.arraycopy(version, 0, deviceInfoData, 0, version.length);
        System.arraycopy(bytes2Input, 0, deviceInfoData, 16, bytes2Input.length);
        System.arraycopy(bytes2Output, 0, deviceInfoData, 18, bytes2Output.length);
        System.arraycopy(ncIP, 0, deviceInfoData, 40, ncIP.length);
        System.arraycopy(bytes4, 0, deviceInfoData, 172, bytes4.length);
        return deviceInfoData;
    }

    public short getInput_channel() {
        return input_channel;
    }

    /**
     * Setters here change only the field; call the five-argument getDeviceInfoData to bring the
     * byte buffer up to date.
     */
    public void setInput_channel(short input_channel) {
        this.input_channel = input_channel;
    }

    public short getOutput_channel() {
        return output_channel;
    }

    public void setOutput_channel(short output_channel) {
        this.output_channel = output_channel;
    }

    public byte[] getDeviceInfoData() {
        return deviceInfoData;
    }

    /**
     * Swaps the buffer without decoding it, so the fields still describe the old data.
     */
    public void setDeviceInfoData(byte[] deviceInfoData) {
        this.deviceInfoData = deviceInfoData;
    }

    public byte[] getNcIP() {
        return ncIP;
    }

    public void setNcIP(byte[] ncIP) {
        this.ncIP = ncIP;
    }


    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }
}
