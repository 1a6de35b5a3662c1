/*
 * Builds ScanResultActivity and TestActivity through setup and checks that each sets exactly one
 * content view whose root is a LinearLayout.
 */
package com.zaltato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltato.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlainScreensTest extends AppTestCase {

    @Test
    public void scanResultAndTestScreensShowTheirLayouts() {
        Activity[] screens = {Robolectric.buildActivity(ScanResultActivity.class).setup().get(),
                Robolectric.buildActivity(TestActivity.class).setup().get()};
        for (Activity screen : screens) {
            ViewGroup content = screen.findViewById(android.R.id.content);
            // android.R.id.content is the frame that setContentView fills, so one child means one
            // layout was set.
            assertEquals(1, content.getChildCount());
            assertTrue(content.getChildAt(0) instanceof LinearLayout);
        }
    }
}
