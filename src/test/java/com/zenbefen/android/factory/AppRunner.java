/*
 * Drives the app the way a user would and prints each screen as a tree of its visible views. run
 * starts the content server, registers the length of every served video, and opens the first
 * screen. It then takes each -Dtap step in turn: it taps or types, lets the main looper and real
 * time run, and follows the outcome. A newly started activity of this app is opened and the
 * current one is pushed onto a stack. An activity outside the app is only reported. A finished
 * activity pops back to the previous one and hands it any result. The only state these steps share
 * is the main looper.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.stream.Stream;

import org.junit.Test;
import contentserver.ContentServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content server and the app under Robolectric as a user would and prints what each screen shows. Not part
 * of the test run: the README's start command runs it with -Dtest=AppRunner.
 * -Dopen=ClassName opens that screen instead of the launcher (or a link such as
 * zenbefen://sign/Target?key=value, as Go2Util opens it); -Dtap="text;text" taps the views
 * showing those texts (or described so) in turn (a "=text" step types into the focused field instead).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        ContentServer server = TestServer.start();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a phone's touch screen
        System.out.println("content server at " + server.base());
        videos(server);
        // The {base} placeholder lets a link name the running server's address.
        String open = System.getProperty("open", "").replace("{base}", server.base());
        Intent intent;
        if (open.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else if (open.contains("://")) {
            // The link is opened through Go2Util as the app would open it; the intent it starts is
            // then taken from the application's queue of started activities.
            com.zenbefen.android.factory.util.Go2Util.goTo(RuntimeEnvironment.getApplication(), open, "", "", null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } else {
            // A name with no dot is taken as relative to the app package: "Foo" becomes
            // com.zenbefen.android.factory.Foo.
            intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(open.contains(".") ? open : "com.zenbefen.android.factory." + open));
        }
        Activity activity = start(intent);
        Deque<Activity> stack = new ArrayDeque<>();
        // Empty steps are skipped, so without -Dtap the split yields one empty step and nothing is
        // tapped.
        for (String step : System.getProperty("tap", "").split(";")) {
            if (step.isEmpty()) continue;
            if (step.startsWith("=")) {
                // Types into the first visible EditText found depth-first.
                EditText field = (EditText) find(activity.getWindow().getDecorView(), EditText.class, null);
                field.setText(step.substring(1));
                System.out.println("> typed " + step.substring(1));
            } else {
                View v = find(activity.getWindow().getDecorView(), null, step);
                System.out.println("> tap " + step + (v == null ? " (not shown)" : ""));
                // Climbs from the matched view to a clickable ancestor. If it reaches a row whose
                // parent is an AdapterView, it fires the list's item click at that row's position
                // instead, because list rows answer through the item listener and not through
                // performClick.
                while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                    if (v.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        int position = list.getPositionForView(v);
                        list.performItemClick(v, position, list.getItemIdAtPosition(position));
                        v = null;
                    } else {
                        v = (View) v.getParent();
                    }
                }
                if (v != null) v.performClick();
            }
            // Lets posted work and server replies arrive before the outcome of the step is read.
            settle();
            // getNextStartedActivity consumes the intent, so each started activity is seen once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<?> nextClass = null;
            try {
                // A component that cannot be loaded as a class in this app counts as opening
                // outside the app.
                if (next != null && next.getComponent() != null) nextClass = Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                nextClass = null;
            }
            if (next != null && nextClass == null) {
                System.out.println("> opens outside this app: " + next + " " + next.getExtras());
                print(activity);
            } else if (next != null) {
                stack.push(activity);
                activity = start(next);
            } else if (activity.isFinishing()) {
                System.out.println("> " + activity.getClass().getSimpleName() + " closed");
                // Closing the first screen ends the run.
                if (stack.isEmpty()) return;
                Activity back = stack.pop();
                // The result goes back to the previous activity with the closing activity's own
                // intent standing as the request.
                if (shadowOf(activity).getResultIntent() != null) {
                    shadowOf(back).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                activity = back;
                settle();
                print(activity);
            } else {
                print(activity);
            }
        }
    }

    /** Plays the device's part: Robolectric's media player learns the length (mp4 "mvhd") of each video the server serves. */
    private static void videos(ContentServer server) throws Exception {
        Path files = Paths.get("stubs/server/files");
        try (Stream<Path> all = Files.walk(files)) {
            for (Path video : (Iterable<Path>) all.filter(p -> p.toString().endsWith(".mp4"))::iterator) {
                ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(video));
                // ISO-8859-1 maps each byte to one char, so the index of "mvhd" in the string is
                // its byte offset in the file.
                int box = new String(mp4.array(), StandardCharsets.ISO_8859_1).indexOf("mvhd");
                if (box < 0) continue;
                // In version 1 the timescale sits at box+24 and a 64-bit duration at box+28; in
                // version 0 the timescale sits at box+16 and a 32-bit duration at box+20, read
                // unsigned. ByteBuffer reads big-endian, as mp4 stores it. For example, a
                // timescale of 1000 and a duration of 15000 give 15000 ms.
                boolean v1 = mp4.get(box + 4) == 1;
                long scale = mp4.getInt(box + (v1 ? 24 : 16)), length = v1 ? mp4.getLong(box + 28) : mp4.getInt(box + 20) & 0xffffffffL;
                // The key is the server address of the file, using its path relative to the files
                // folder with forward slashes, so it matches the address the app plays.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + files.relativize(video).toString().replace('\\', '/')),
                        new ShadowMediaPlayer.MediaInfo((int) (length * 1000 / scale), 0));
            }
        }
    }

    private Activity start(Intent intent) throws Exception {
        // Robolectric's setup takes the activity through creation to a visible, resumed state.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        print(activity);
        return activity;
    }

    private static void settle() throws InterruptedException {
        // Eighty rounds of 20 ms advance the looper and wall time by about 1.6 s together. This
        // gives background threads real time to answer and then runs what they post.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // app time runs with real time
            Thread.sleep(20);
        }
    }

    /**
     * Searches depth-first and skips invisible subtrees. A view matches by type, by exact text of
     * a TextView, or by content description; the first match wins.
     */
    private static View find(View v, Class<?> type, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type != null && type.isInstance(v)) return v;
        if (text != null && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (text != null && text.equals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints TextViews with their text, WebViews with their address or page text, and other views
     * only when they have an id. Children are indented two spaces further even when their parent
     * is not printed.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A positive id is required because View.NO_ID is -1.
        String id = v.getId() > 0 ? safeName(v) : "";
        if (v instanceof TextView) {
            System.out.println(indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"");
        } else if (v instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) v;
            // a page loaded as data has no address: its text (without scripts and tags) stands for it
            String text = web.getUrl() != null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web)
                    .getLastLoadDataWithBaseURL().data.replaceAll("(?s)<script.*?</script>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            System.out.println(indent + "WebView " + (text == null ? web.getUrl() : "\"" + text + "\""));
        } else if (!id.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * An id with no resource entry makes the lookup throw, and the view is then printed without a
     * name.
     */
    private static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
