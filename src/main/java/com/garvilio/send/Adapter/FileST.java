/*
 * Serializable record of a file path, a name, a length in bytes and a separate int size.
 */
package com.garvilio.send.Adapter;

import java.io.Serializable;

public class FileST implements Serializable {
    private String filePath;
    private String FileName;
    private long fileLength;

    private int size;

    public void setFileSize(int s){
        this.size=s;
    }
    public int getFileSize(){
        return size;
    }

    /**
     * The size argument goes into fileLength, not into the int size field. setFileSize and
     * getFileSize use that int field, so the two values are independent.
     */
    public FileST(String fic,long size,String name){
        this.filePath=fic;
        this.fileLength=size;
        this.FileName = name;
    }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath){ this.filePath = filePath; }
    public String getFileName() { return FileName; }
    public long getFileLength(){ return fileLength; }
    public void setFileLength(long fileLength){ this.fileLength = fileLength; }
    public void setFileName(String fileName){ this.FileName = fileName; }
}
