/*
 * Host-side stand-in for the phone that runs the app under Robolectric: it starts activities as
 * the system would (granting the manifest's permissions as an install does), follows the intents
 * the app starts, lets time pass, touches views and types text as a finger would, and describes
 * and draws the screen. Intents for other apps go to the ExternalApps it is given.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

public class Phone {

    /** Plays the part of the other apps on the phone (camera, gallery, crop, browser, ...). */
    public interface ExternalApps {
        /**
         * Called for an intent no activity of the app handles. Returns the result to deliver to
         * the activity that asked for one, or null when the other app gives none.
         */
        Result open(Intent intent, int requestCode);
    }

    /** A result another app hands back: resultCode and data, as in onActivityResult. */
    public static class Result {
        public final int resultCode;
        public final Intent data;

        public Result(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requestIntents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private ExternalApps externalApps = (intent, requestCode) -> null;
    private int toastsSeen;

    public Phone() {
        // the social services' stand-ins, started before the first screen: twitter4j reads its hosts once, at its first use
        TwitterStandIn.start(0);
        GraphStandIn.start(0);
        Application application = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(application).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setExternalApps(ExternalApps inExternalApps) {
        this.externalApps = inExternalApps;
    }

    /** Starts an activity as the launcher or another screen would, then lets it settle. */
    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        start(activityClass, intent, -1);
        settle();
        @SuppressWarnings("unchecked")
        T activity = (T) current();
        return activity;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lines about intents sent to other apps since the last call. */
    public List<String> takeLog() {
        List<String> lines = new ArrayList<>(log);
        log.clear();
        return lines;
    }

    /**
     * Runs the main thread and lets (fake) time pass with real time, until nothing has happened
     * for a while and no app thread is busy, or at most maxMillis.
     */
    public void settle(long maxMillis) {
        long start = System.currentTimeMillis();
        long lastBusy = start;
        long last = start;
        while (System.currentTimeMillis() - start < maxMillis) {
            long now = System.currentTimeMillis();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            busy |= followIntents();
            busy |= appThreadsBusy();
            if (busy) {
                lastBusy = now;
            } else if (now - lastBusy > 400) {
                return;
            }
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void settle() {
        settle(12000);
    }

    /** A view of the showing dialog or of the current screen, by id name, text or description. */
    public View find(String name) {
        Dialog dialog = showingDialog();
        View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), name);
        if (found == null && dialog == null && current() != null) {
            found = find(current().getWindow().getDecorView(), name);
        }
        return found;
    }

    /** Scrolls the view onto the screen and touches it at its centre, as a finger would, then lets the app settle. */
    public void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.performClick();
        } else {
            // a check box is ticked on its box, not on its text (which may hold links)
            float x = location[0] + (view instanceof CompoundButton ? ((CompoundButton) view).getCompoundPaddingLeft() : view.getWidth()) / 2f;
            float y = location[1] + view.getHeight() / 2f;
            long time = SystemClock.uptimeMillis();
            View root = view.getRootView();
            MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
            root.dispatchTouchEvent(down);
            root.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
        }
        settle();
    }

    /** Types text into a field, replacing what it held. */
    public void type(View field, String text) {
        field.requestFocus();
        ((EditText) field).setText(text);
        settle();
    }

    /** The back key: closes a showing dialog, else goes back from the current screen. */
    public void back() {
        Dialog dialog = showingDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
    }

    public Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the screen shows: its views with their texts, then a dialog and new toasts. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        Activity activity = current();
        if (activity == null) {
            return "(no screen: the app has closed)\n";
        }
        text.append("== ").append(activity.getClass().getSimpleName()).append(" ==\n");
        describe(activity.getWindow().getDecorView(), text, "  ");
        Dialog dialog = showingDialog();
        if (dialog != null) {
            text.append("== dialog ==\n");
            describe(dialog.getWindow().getDecorView(), text, "  ");
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return text.toString();
    }

    /** Draws the screen, with a showing dialog over it, into a PNG file. */
    public void screenshot(File png) throws IOException {
        View screen = current().getWindow().getDecorView();
        if (screen.getWidth() == 0 || screen.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void start(Class<? extends Activity> activityClass, Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        Intent launch = new Intent(intent).setClass(RuntimeEnvironment.getApplication(), activityClass);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        createSurfaces(controller.get().getWindow().getDecorView());
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(controller);
        requestIntents.add(intent);
        requestCodes.add(requestCode);
    }

    /** Starts what the app asked for and closes finished screens; true when anything changed. */
    private boolean followIntents() {
        boolean changed = false;
        Activity activity = current();
        if (activity == null) {
            return false;
        }
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            changed = true;
            Class<? extends Activity> target = appActivity(next.intent);
            if (target == null) {
                log.add("opens another app: " + next.intent.toUri(0));
                Result result = externalApps.open(next.intent, next.requestCode);
                if (result != null && next.requestCode >= 0) {
                    shadowOf(activity).receiveResult(next.intent, result.resultCode, result.data);
                }
                continue;
            }
            if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                clearTop(target);
            }
            start(target, next.intent, next.requestCode);
            activity = current();
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            changed = true;
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            Intent request = requestIntents.remove(requestIntents.size() - 1);
            finished.pause();
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(finished.get());
                    shadowOf(current()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
                }
                stack.get(stack.size() - 1).restart().start().resume();
            }
            finished.stop().destroy();
        }
        return changed;
    }

    private void clearTop(Class<? extends Activity> target) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == target) {
                while (stack.size() > i) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                    requestIntents.remove(requestIntents.size() - 1);
                    requestCodes.remove(requestCodes.size() - 1);
                }
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent intent) {
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The display gives each SurfaceView shown its surface, as the window manager would. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Threads the app started with new Thread() that are still working. */
    private static boolean appThreadsBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (name.equals(idName(view))
                || (view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString().trim()))
                || (view.getContentDescription() != null && name.equalsIgnoreCase(view.getContentDescription().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void describe(View view, StringBuilder text, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String line = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String kind = view instanceof EditText ? "field" : view instanceof CheckBox ? "checkbox"
                    : view.isClickable() ? "button" : "text";
            line = kind + (view instanceof CheckBox ? (((CheckBox) view).isChecked() ? " [x]" : " [ ]") : "")
                    + (view.isPressed() ? " (pressed)" : "")
                    + " \"" + textView.getText().toString().replace("\n", " ").trim() + "\"";
            if (view instanceof EditText && textView.getText().length() == 0 && textView.getHint() != null) {
                line += " hint \"" + textView.getHint() + "\"";
            }
            if (textView.getError() != null) {
                line += " error \"" + textView.getError() + "\"";
            }
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            line = (view.isClickable() ? "image button" : "image") + " " + view.getWidth() + "x" + view.getHeight()
                    + (drawable == null ? " (empty)" : " showing " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight());
        } else if (view instanceof ProgressBar) {
            line = "progress (busy)";
        }
        if (line != null) {
            text.append(indent).append(line);
            if (id != null) {
                text.append("  #").append(id);
            }
            if (view.getContentDescription() != null) {
                text.append("  '").append(view.getContentDescription()).append("'");
            }
            text.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), text, indent);
            }
        }
    }
}
