/*
 * Decodes a type 101 level report. The first half of the bufLen body bytes holds one level per
 * input, the second half one per output, each an unsigned byte from 0 (silent) to 100 (full).
 */
package com.lanvinix.tiger_pro.bean;

public class LevelReportData {
    private int[] inputLevel;
    private int[] outputLevel;

    public LevelReportData(byte[] data, int bufLen) {
        int half = Math.min(bufLen, data.length) / 2;
        inputLevel = new int[half];
        outputLevel = new int[half];
        for (int i = 0; i < half; i++) {
            inputLevel[i] = data[i] & 0xFF;
            outputLevel[i] = data[half + i] & 0xFF;
        }
    }

    public int[] getInputLevel() {
        return inputLevel;
    }

    public int[] getOutputLevel() {
        return outputLevel;
    }
}
