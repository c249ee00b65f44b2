/*
 * Holds process-wide state: crash reporting is set up through the ACRA annotation, and onCreate
 * opens the shared preference store and stamps the first interaction time. Screens record user
 * activity with updateLastInteraction. A polling thread started by startUserInactivityDetectThread
 * compares getIdleTime with a five-minute limit and, for a logged-in user, clears the session and
 * opens login on a fresh task. initView swaps the platform's built-in Typeface constants by
 * reflection, so text drawn with those default families uses one bundled font asset.
 */
package ma.s2m.egate.agent.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.Toast;

import java.lang.reflect.Field;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.model.User;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formUri = "https://collector.tracepot.com/YOUR_TRACEPOT_ID",
        logcatArguments = {"-t", "100", "-v", "long", "ActivityManager:I", "MyApp:D", "*:S"},
        // send report automatically:
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text
)
public class CustomApp extends Application {

    // Written on whichever thread calls updateLastInteraction and read by the detection thread;
    // volatile makes the 64-bit writes atomic and visible across threads.
    private volatile long lastInteraction;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so DataStore is ready before any screen calls it.
        DataStore.init(this);
        // Idle time counts from launch until the first screen reports activity.
        updateLastInteraction();
    }

    public void initView() {
        try {
            // All four families point at the same bold asset, so monospace and serif text also
            // draw in that font.
            setDefaultFont(getApplicationContext(), "DEFAULT", getResources().getString(R.string.fnt_bold));
            setDefaultFont(getApplicationContext(), "MONOSPACE", getResources().getString(R.string.fnt_bold));
            setDefaultFont(getApplicationContext(), "SERIF", getResources().getString(R.string.fnt_bold));
            setDefaultFont(getApplicationContext(), "SANS_SERIF", getResources().getString(R.string.fnt_bold));
        } catch (Exception e) {
            // A failure such as an unreadable asset is shown as a toast with the exception message
            // instead of crashing.
            Toast.makeText(this, "err :" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void startUserInactivityDetectThread() {
        // The thread is not a daemon and never leaves its loop, and each call starts one more such
        // thread.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The limit is 300000 ms, which is 5 minutes, and it is checked every 60 s. A
                    // logged-in user is therefore sent to login after 5 to 6 minutes without an
                    // updateLastInteraction call. The session is destroyed first, as every other
                    // logout path does.
                    if (getIdleTime() > 300000 && User.getInstance().loggedIn) {
                        User.destroy();
                        logout();
                    }
                }
            }
        }.start();
    }

    protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            // The name must match a static Typeface field such as "DEFAULT". An unknown name is
            // only logged, and that family keeps its old typeface.
            final Field StaticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            StaticField.setAccessible(true);
            // The receiver is null because the field is static.
            StaticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // fontAssetName is a path relative to the app's assets folder.
        replaceFont(staticTypefaceFieldName, Typeface.createFromAsset(context.getAssets(), fontAssetName));
    }

    public long getIdleTime() {
        // Example: last stamp 1000000 and now 1301000 gives 301000 ms, which is over the 300000
        // limit.
        return System.currentTimeMillis() - lastInteraction;
    }

    public void updateLastInteraction() {
        lastInteraction = System.currentTimeMillis();
    }

    public void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required when starting an activity from an application context. With
        // CLEAR_TASK it removes the existing activities, so Back cannot return to signed-in
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
