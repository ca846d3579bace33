/*
 * The app's start in its host, Robolectric: installs the device stand-ins, opens the launcher
 * activity named on the command line (GalleryScreen by default, or VideoGallery) through its
 * MAIN/LAUNCHER entry, and prints what the screen shows. Not a test; see README.md.
 */
package device;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("galrofen.start", args.length > 0 ? args[0] : "GalleryScreen");
        Result result = new JUnitCore().run(Request.method(AppStart.class, "start"));
        if (!result.wasSuccessful()) {
            result.getFailures().get(0).getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        DeviceStandIns.install();
        String name = System.getProperty("galrofen.start", "GalleryScreen");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = null;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.endsWith("." + name)) {
                intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (intent == null) {
            throw new IllegalArgumentException("no launcher activity " + name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Each shown view that has an id or text, indented by depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (!text.isEmpty() || (!id.isEmpty() && view.getId() >>> 24 == 0x7f)) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id)
                    + (text.isEmpty() ? "" : ": " + text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
