/*
 * Robolectric tests of ForegroundWatchTask that fake the host's enabled input methods, running
 * processes and top task, then check which activities get started. One test drives MainActivity's
 * launcher start end to end, and the other calls run directly on three setups that must start
 * nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.newos111.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundWatchTaskTest {
    Application app = RuntimeEnvironment.getApplication();
    String settings = "com.android.settings";

    /**
     * Each call replaces the fakes. Enabled input methods are one entry for this app's package or
     * none, frontProcess is the only running process (none when null), and topTask is the package
     * of the only task's top activity.
     */
    void host(boolean keyboardEnabled, String frontProcess, String topTask) {
        shadowOf((InputMethodManager) app.getSystemService("input_method")).setEnabledInputMethodInfoList(keyboardEnabled
                ? List.of(new InputMethodInfo(app.getPackageName(), "Ime", "Ime", null)) : List.of());
        var activityManager = shadowOf((ActivityManager) app.getSystemService("activity"));
        activityManager.setProcesses(frontProcess == null ? List.of() : List.of(new ActivityManager.RunningAppProcessInfo(frontProcess, 1, null)));
        var task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(topTask, "Top");
        activityManager.setTasks(List.of(task));
    }

    @Test
    public void launcherStartOpensKeyboardSettingsAndReturnsOnceEnabled() throws Exception {
        host(true, settings, app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Waiting 1800 ms lets the 500 ms timer fire several times before the started intents are
        // read.
        Thread.sleep(1800);
        var started = shadowOf(app);
        var back = started.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The return intent's flags must equal this exact int.
        assertEquals(268468224, back.getFlags());
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", started.getNextStartedActivity().getAction());
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void startsNothingUnlessEnabledWithSettingsInFront() {
        // Calling run directly skips the timer, so each setup gets exactly one check.
        var task = new ForegroundWatchTask(app, false);
        host(false, settings, settings);
        task.run();
        // The keyboard is enabled, but another process is in front even though settings is the top
        // task.
        host(true, "other.app", settings);
        task.run();
        // The keyboard is enabled, with no running process at all.
        host(true, null, "other.app");
        task.run();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
