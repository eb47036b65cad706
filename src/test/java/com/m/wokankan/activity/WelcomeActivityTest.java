package com.m.wokankan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;

import com.m.wokankan.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends ServerTest {

    @Test
    public void launcherShowsItsScreenThenTheGuideOnFirstRun() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup content = welcome.findViewById(android.R.id.content);
        assertNotNull(content.getChildAt(0));
        Intent next = nextStarted(welcome);
        assertEquals(NewGuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
