package com.norsalio.zaltato;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void startsWithItsLayout() {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
    }
}
