/*
 * Sends an uncaught exception to the default handler and checks that it starts the crash prompt
 * and kills the process. The prompt shows the error text, its retry button relaunches the app and
 * finishes the prompt, and its exit button finishes the prompt and kills the process again.
 */
package com.m.wokankan.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.m.wokankan.MeTest;
import com.m.wokankan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

public class CrashPromptActivityTest extends MeTest {

    @Test
    public void uncaughtErrorOpensThePromptWhichRelaunchesOrExits() {
        // The handler is called directly, so the test thread keeps running after the error.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashPromptActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The kill record is cleared so that the final check sees only the kill done by the exit
        // button.
        ShadowProcess.clearKilledProcesses();

        CrashPromptActivity p = start(CrashPromptActivity.class, i);
        assertTrue(text(p, R.id.t).startsWith("程序内部发生错误\njava.lang.IllegalStateException: boom"));
        click(p, R.id.trya);
        assertRelaunched(p);
        assertTrue(p.isFinishing());

        // A new prompt is started from the same intent to test the exit path.
        p = start(CrashPromptActivity.class, i);
        click(p, R.id.exit);
        assertTrue(p.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
