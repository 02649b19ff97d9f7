/*
 * Subclass of MainActivity whose onCreate only defers to MainActivity's.
 */
package com.garvilio.send;

import android.os.Bundle;

import com.garvilio.send.Activity.MainActivity;

public class Strat extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
