package com.garvilio.send.Adapter;

/**
 * One chat line for MsgAdapter: type 0 shows on the left, type 1 on the right.
 */
public class Msg {
    private String content;
    private int type;

    public Msg(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
