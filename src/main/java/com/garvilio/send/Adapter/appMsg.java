/*
 * Plain data object for one list entry: a content string, a Drawable icon, a preformatted size
 * string, and a check flag that appAdap reads to show its check mark.
 */
package com.garvilio.send.Adapter;

import android.graphics.drawable.Drawable;

public class appMsg {
    private String content;
    private Drawable icon;
    /**
     * Stays false until setIscheck is called.
     */
    private boolean ischeck;
    private String ApkSize;

    public appMsg(String content,Drawable icon,String size){
        this.content=content;
        this.icon=icon;
        this.ApkSize=size;
    }

    public void setIscheck(boolean b){
        this.ischeck=b;
    }

    public boolean ischeck(){
        return this.ischeck;
    }

    public String getApksize(){
        return ApkSize;
    }

    public String getContent(){
        return content;
    }

    public Drawable getDrawable(){
        return icon;
    }
}
