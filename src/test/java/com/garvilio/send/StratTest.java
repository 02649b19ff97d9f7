/*
 * Starts Strat through Host.start, the same way the launcher does, and checks the untouched main
 * screen: the 闪件 toolbar title, a list with zero rows, the fragmainTextView2 text shown and the
 * fragmainLinearLayout1 layout hidden, and the two bottom tab labels.
 */
package com.garvilio.send;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Strat, started as the launcher starts it, shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StratTest {

    @Test
    public void startShowsMainScreen() {
        Strat strat = Host.start();
        assertEquals("闪件", ((Toolbar) strat.findViewById(R.id.mainToolbar1)).getTitle());
        assertEquals(0, ((RecyclerView) strat.findViewById(R.id.fragm_rcy)).getAdapter().getItemCount());
        // With no rows yet, this text is the visible part of the list area, and TransferTest shows
        // both of these views hidden once a transfer has finished.
        assertEquals(View.VISIBLE, strat.findViewById(R.id.fragmainTextView2).getVisibility());
        assertEquals(View.GONE, strat.findViewById(R.id.fragmainLinearLayout1).getVisibility());
        assertEquals("记录", ((TextView) strat.findViewById(R.id.bottmrecordtext)).getText());
        assertEquals("文件", ((TextView) strat.findViewById(R.id.bottmfiletext)).getText());
        assertEquals(View.VISIBLE, strat.findViewById(R.id.bottmf).getVisibility());
    }
}
