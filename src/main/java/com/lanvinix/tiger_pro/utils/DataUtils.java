/*
 * Saves the last good login as "<ip>LAST_USER_NAME<user>LAST_USER_PWD<password>", the text
 * LoginActivity.initData splits to refill its fields. It holds the password, so it is kept in the
 * app's own files folder, which other apps cannot read.
 */
package com.lanvinix.tiger_pro.utils;

import android.content.Context;

import com.lanvinix.tiger_pro.bean.Config;

public class DataUtils {

    public static void writeLoginData2SDCard(Context context) {
        String data = Config.SERVER_IP + "LAST_USER_NAME" + Config.USER_NAME + "LAST_USER_PWD" + Config.USER_PWD;
        TextUtils.writeData2SDCard(context, context.getFilesDir().getPath(), Config.APP_DATA_LOGIN_FILENAME, data);
    }
}
