/*
 * Mutable holder for a path, a top bitmap and a count kept in ImageSize, which starts at 0.
 */
package com.garvilio.send.Adapter;

import android.graphics.Bitmap;

public class ImageFile {
    private Bitmap Topimage;
    private String NamePath;
    private long ImageSize=0;
    public void setNamePath(String na){
        this.NamePath=na;
    }
    public void setImageSize(long s){ this.ImageSize=s;}

    /**
     * Adds one to ImageSize, counting up from 0 or from the value last given to setImageSize.
     */
    public void setImageSizeS(){ this.ImageSize++; }

    public void setTopimage(Bitmap b){
        this.Topimage=b;
    }
    public String getNamePath(){
        return NamePath;
    }

    public long getImageSize() { return ImageSize; }

    public Bitmap getTopimage(){
        return Topimage;
    }
}
