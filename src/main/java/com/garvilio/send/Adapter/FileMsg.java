/*
 * Holds one list entry: a path, the File built from it, an optional bitmap, and a flag that
 * MYAdapter uses to choose between the folder icon and the bitmap. The shown name and size are
 * read through the File each time they are asked for.
 */
package com.garvilio.send.Adapter;

import android.graphics.Bitmap;

import com.garvilio.send.Data.ConstantData;

import java.io.File;

public class FileMsg {
    private File file;
    private Bitmap drawable;
    public  boolean folderIcon=true;
    public String path;

    public FileMsg(Bitmap drawable,boolean folderIcon,String path){
        file=new File(path);
        this.drawable=drawable;
        this.folderIcon=folderIcon;
        this.path=path;
    }


    public String getContent(){
        return file.getName();
    }

    public String getString() { return path;}

    public String getpath(){return path;}

    public Bitmap getDrawable(){
        return drawable;
    }

    public String getFileSize(){
        // File.length() returns 0 for a path that does not exist, so a missing file shows whatever
        // ConstantData formats for 0.
        return ConstantData.getFileSize(file.length());
    }
    public String getAudioVideotime(){
        return  "";
    }
    public void setBitmp(Bitmap bit){
        this.drawable=bit;
    }
}
