/*
 * Host-side start of the app (not part of it): starts the back end's stand-in on this machine,
 * points the app at it, and runs the manifest's launcher activity under Robolectric as a phone
 * would. It prints what the screen shows, draws it to target/screen.png, then reads commands from
 * standard input and prints the screen after each (with the analytics hits the tracker got):
 *   tap <id name | text>    touch a view of the screen or of its dialog
 *   type <id name> <text>   type text into a field
 *   back                    the back key
 *   open <screen>           start an activity of the app by class name (as "am start" would),
 *                           with the extras of the current screen's intent
 *   wait                    let time pass until the app is quiet
 *   quit                    end
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import be.evnetia.jupiter.activities.HomeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final File SCREEN = new File("target/screen.png");

    public static void main(String[] args) {
        JupiterBackend backend = JupiterBackend.start(0);
        System.setProperty("jupiter.api.url", backend.baseUrl());
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        phone.setExternalApps(new PhoneApps("Gallery", "Photos"));
        phone.launch(HomeActivity.class, new Intent());
        show(phone);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("tap") && words.length > 1) {
                View view = phone.find(line.trim().substring(4).trim());
                if (view == null) {
                    System.out.println("nothing on the screen is called " + line.trim().substring(4).trim());
                    continue;
                }
                phone.tap(view);
            } else if (words[0].equals("type") && words.length > 2) {
                View field = phone.find(words[1]);
                if (field == null) {
                    System.out.println("no field " + words[1]);
                    continue;
                }
                phone.type(field, words[2]);
            } else if (words[0].equals("open") && words.length > 1) {
                Class<? extends Activity> screen;
                try {
                    screen = Class.forName("be.evnetia.jupiter.activities." + words[1]).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("no screen " + words[1]);
                    continue;
                }
                Intent intent = new Intent();
                if (phone.current() != null) {
                    intent.replaceExtras(phone.current().getIntent());
                }
                phone.launch(screen, intent);
            } else if (words[0].equals("back")) {
                phone.back();
            } else if (words[0].equals("wait")) {
                phone.settle();
            } else {
                System.out.println("commands: tap <id|text>, type <id> <text>, back, open <screen>, wait, quit");
                continue;
            }
            show(phone);
            if (phone.current() == null) {
                break;
            }
        }
    }

    private static int hitsShown;

    private static void show(Phone phone) throws Exception {
        for (String line : phone.takeLog()) {
            System.out.println(line);
        }
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GoogleAnalyticsTracker");
        for (; hitsShown < hits.size(); hitsShown++) {
            System.out.println("analytics: " + hits.get(hitsShown).msg);
        }
        System.out.print(phone.describe());
        if (phone.current() != null) {
            phone.screenshot(SCREEN);
            System.out.println("(screen drawn to " + SCREEN + ")");
        }
    }
}
