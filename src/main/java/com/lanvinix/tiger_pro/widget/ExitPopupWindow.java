/*
 * Logout confirmation for the main screen. Covers the screen (MainActivity passes the screen size)
 * with a dimmed backdrop and a panel at the bottom holding a prompt and two buttons. Confirm sends
 * the type 2 exit request when logged in, clears Config.ISLOGIN, dismisses and finishes the
 * activity so the login screen shows again; cancel only dismisses.
 */
package com.lanvinix.tiger_pro.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.udp.MsgDealManager;

public class ExitPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;

    public ExitPopupWindow(Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_exit, null);
        TextView confirm = (TextView) view.findViewById(R.id.exit_popup_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.exit_popup_cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setContentView(view);
        // 背景透明，由布局自己画半透明遮罩；需要背景返回键才能关闭
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_popup_confirm:
                if (Config.ISLOGIN) {
                    Log.e("Tiger_Pro", "onClick: 发送退出登录请求");
                    // 退出登录请求(type 2)，设备回复type 3
                    MsgDealManager.getInstance().sendMsg(false, Config.SERVER_IP, 2, new byte[0]);
                }
                Config.ISLOGIN = false;
                dismiss();
                activity.finish();
                break;
            case R.id.exit_popup_cancel:
                dismiss();
                break;
        }
    }
}
