/*
 * Polls, as a timer task, for the app in front, and once that is the settings app while this app's
 * input method is enabled, relaunches MainActivity in a fresh task and stops further runs. Each
 * run reads the foreground package through the activity manager got at construction. If every
 * lookup fails, the settings package stays assumed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.newos111.activity.MainActivity;

import java.util.List;
import java.util.TimerTask;

public class ForegroundWatchTask extends TimerTask {
    ActivityManager activityManager;
    Context context;

    @SuppressLint({"Instantiatable"})
    public ForegroundWatchTask(Context context, boolean flag) {
        this.context = context;
        this.activityManager = (ActivityManager) this.context.getSystemService("activity");
    }

    @Override
    public void run() {
        // Default kept when all lookups throw, so a failed read still allows the relaunch check.
        String packageName = "com.android.settings";
        List appList;
        try {
            appList = this.activityManager.getRunningTasks(1);
            if (!appList.isEmpty()) {
                ComponentName topActivity = ((ActivityManager.RunningTaskInfo) appList.get(0)).topActivity;
                topActivity.getPackageName().equals(this.context.getPackageName());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, the first running process's name stands in for the
                // foreground package.
                packageName = this.activityManager.getRunningAppProcesses().get(0).processName;
            } else {
                appList = this.activityManager.getRunningTasks(1);
                packageName = ((ActivityManager.RunningTaskInfo) appList.get(0)).topActivity.getPackageName();
            }
        } catch (Exception e) {
            // Fallback to the top activity of the most recent task when the primary lookup throws.
            try {
                appList = this.activityManager.getRunningTasks(1);
                packageName = ((ActivityManager.RunningTaskInfo) appList.get(0)).topActivity.getPackageName();
            } catch (Exception e1) {
                // keep the default package name
            }
        }
        // Once the keyboard is enabled while the settings screen is in front, return to the app
        if (packageName.equals("com.android.settings") && isInputMethodEnabled(this.context)) {
            Intent intent = new Intent(this.context, MainActivity.class);
            // NEW_TASK lets a non-activity context start an activity; CLEAR_TASK drops any
            // existing task for it first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.context.startActivity(intent);
            // Cancelling stops this timer task from running again, so the relaunch happens once.
            cancel();
        }
    }

    private boolean isInputMethodEnabled(Context ctx) {
        // Matches on the list's string form, so any entry whose text contains the package name
        // counts as enabled.
        if (((InputMethodManager) ctx.getSystemService("input_method")).getEnabledInputMethodList().toString().contains(ctx.getPackageName())) {
            return true;
        }
        return false;
    }
}
