/*
 * The login body: the user type as a 4-byte int at 0, the user name at 4 and the password at 20,
 * each NUL-padded (and cut) to 16 bytes, in Config.USER_LENGTH (36) bytes.
 */
package com.lanvinix.tiger_pro.bean;

import com.lanvinix.tiger_pro.utils.TypeChange;

public class UserData {
    private byte[] userdata = new byte[Config.USER_LENGTH];

    public UserData(int type, byte[] name, byte[] pwd) {
        System.arraycopy(TypeChange.intToByte(type), 0, userdata, 0, 4);
        System.arraycopy(name, 0, userdata, 4, Math.min(name.length, Config.USER_NAME_LENGTH));
        System.arraycopy(pwd, 0, userdata, 4 + Config.USER_NAME_LENGTH, Math.min(pwd.length, Config.USER_PWD_LENGTH));
    }

    public byte[] getUserdata() {
        return userdata;
    }
}
