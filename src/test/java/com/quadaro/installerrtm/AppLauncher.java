package com.quadaro.installerrtm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Not a test (surefire skips the name): StartApp runs it through JUnitCore. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        androidkeystore.FakeAndroidKeyStore.install();
        backend.BackendStandIn server = backend.BackendStandIn.start("admin", "admin123", "123456");
        System.out.println("Backend stand-in at " + System.getProperty("installer.baseUrl"));
        Application app = RuntimeEnvironment.getApplication();
        // Every device has an ANDROID_ID; Robolectric's is empty.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String[] args = System.getProperty("start.args", "").isEmpty()
            ? new String[0] : System.getProperty("start.args").split("\u0001");
        int first = 0;
        Intent intent;
        if (args.length > 0 && !args[0].contains("=") && Character.isUpperCase(args[0].charAt(0))) {
            intent = new Intent(app, Class.forName("com.quadaro.installerrtm." + args[0]));
            first = 1;
        } else { // the app's launcher entry; the admin panel's is the other one
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Launching " + cls.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        settle();
        activity = report(activity);
        for (int i = first; i < args.length; i++) {
            String arg = args[i];
            int eq = arg.indexOf('=');
            String name = eq < 0 ? arg : arg.substring(0, eq);
            int id = activity.getResources().getIdentifier(name, "id", app.getPackageName());
            View view = findView(activity, id);
            if (view == null) {
                System.out.println("--- no view #" + name + " ---");
                continue;
            }
            if (eq >= 0) {
                System.out.println("--- type #" + name + " ---");
                ((EditText) view).setText(arg.substring(eq + 1));
            } else {
                System.out.println("--- click #" + name + " ---");
                view.performClick();
            }
            settle();
            activity = report(activity);
        }
        server.stop();
    }

    private static View findView(Activity activity, int id) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return activity.findViewById(id);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Prints the screen; follows the app's next started activity and returns the current one. */
    @SuppressWarnings("unchecked")
    private static Activity report(Activity activity) throws Exception {
        System.out.println("Screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ":");
        dump(activity.getWindow().getDecorView(), activity);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            dump(dialog.getWindow().getDecorView(), activity);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("Toast: \"" + toast + "\"");
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                if (!activity.isFinishing()) BACK_STACK.push(new Object[] {activity, next});
                Activity shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                settle();
                return report(shown);
            }
        }
        if (activity.isFinishing() && !BACK_STACK.isEmpty()) { // back to the screen below, with the result
            Object[] below = BACK_STACK.pop();
            Activity parent = (Activity) below[0];
            shadowOf(parent).receiveResult((Intent) below[1], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            settle();
            return report(parent);
        }
        return activity;
    }

    private static final java.util.ArrayDeque<Object[]> BACK_STACK = new java.util.ArrayDeque<>();

    private static void dump(View v, Activity a) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID || v.getId() < 0x7f000000 ? "" : a.getResources().getResourceEntryName(v.getId());
            System.out.println("  " + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                + ": \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), a);
        }
    }
}
