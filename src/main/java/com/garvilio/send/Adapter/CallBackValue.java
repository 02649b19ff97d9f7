package com.garvilio.send.Adapter;

/**
 * Callback interface for passing values back to whoever implements it.
 */
public interface CallBackValue {
     void SendMessageValue(String path,String fileName);
    void  FileX();
    void AppArrayName(int name);
}
