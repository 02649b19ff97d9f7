package com.garvilio.send.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list.
 */
public class mLinearLayoutManager extends LinearLayoutManager {

    public mLinearLayoutManager(Context context) {
        super(context);
    }
}
