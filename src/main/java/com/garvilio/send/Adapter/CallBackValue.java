/*
 * Declares three callbacks, taking a path and file name, nothing, and an int.
 */
package com.garvilio.send.Adapter;

public interface CallBackValue {
     void sendFile(String path,String fileName);
    void  pickFile();
    void onSelectionChanged(int name);
}
