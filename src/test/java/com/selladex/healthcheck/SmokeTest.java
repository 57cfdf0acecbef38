package com.selladex.healthcheck;

import static org.junit.Assert.*;

import com.selladex.healthcheck.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        try (ContentServer server = new ContentServer()) {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            ContentServer.waitFor(() -> a.findViewById(R.id.ll_knowledge).getVisibility() == 0);
            assertNotNull(a);
        }
    }
}
