/*
 * Shows the receive and send steps, and where received files end up, as one padded TextView built
 * in code; the text refers to the 文件 and 记录 tabs and to the 闪件 folder on the storage card.
 */
package com.garvilio.send.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * 帮助: how to receive and send.
 */
public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("接收: 关闭 WiFi, 打开热点, 点击底部中间按钮, 选择接收, 开启接收服务。\n\n"
                + "发送: 点击底部中间按钮, 选择发送, 连接接收方的热点; "
                + "然后在「文件」中选择应用、音乐、视频或文件, 点击发送。\n\n"
                + "收到的文件保存在存储卡的「闪件」文件夹, 在「记录」中点击打开。");
        setContentView(text);
    }
}
