package com.garvilio.send.Adapter;

import android.graphics.drawable.Drawable;

/**
 * One installed-app entry: name, icon, size text and a check flag that defaults to false.
 */
public class appMsg {
    private String content;
    /**
     * Despite its name, this field holds the app icon returned by getDrawable.
     */
    private Drawable type;
    private boolean ischeck;
    private String ApkSize;

    public appMsg(String content,Drawable type,String size){
        this.content=content;
        this.type=type;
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
        return type;
    }
}
