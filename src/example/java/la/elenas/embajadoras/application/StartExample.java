/*
 * Runs the stories viewer end to end under Robolectric for a set number of simulated seconds and
 * prints what it shows. A loopback HTTP server serves files from the stories JSON's folder. The
 * JSON's {media} placeholder is replaced by that server's address, and the text goes to
 * StoriesModule.openStories. The activity that call starts is then built and driven by moving the
 * main looper's clock in 100 ms steps. The resumed page's shown views are printed once per
 * simulated second, and every recorded JavaScript event is printed at the end.
 */
package la.elenas.embajadoras.application;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.react.jvm.RecordingJavaScript;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import la.elenas.embajadoras.application.stories.StoriesModule;
import la.elenas.embajadoras.application.stories.views.StoriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start: Robolectric starts MainApplication from the manifest; this does the JavaScript
 * app's part, opening the stories of -Dstories=FILE (media named "{media}/NAME", served from the
 * file's folder) through the stories module, then prints what the screen shows and the events.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Made absolute so that resolveSibling below finds media files next to the JSON, whatever
        // the working directory is.
        Path json = Paths.get(System.getProperty("stories", "src/example/resources/stories.json")).toAbsolutePath();
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request path without its leading slash names a file beside the JSON: "/clip.mp4"
            // reads FOLDER/clip.mp4.
            byte[] body = Files.readAllBytes(json.resolveSibling(exchange.getRequestURI().getPath().substring(1)));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String media = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        // Clears events left from earlier runs in the same process, so the final listing shows
        // only this run's.
        RecordingJavaScript.clear();
        // Animations (the progress bars) advance with the clock that idleFor moves, not on every idle.
        ShadowChoreographer.setPaused(true);

        StoriesModule stories = (StoriesModule) MainApplicationTest.modules().getModule("StoriesModule");
        stories.openStories(new String(Files.readAllBytes(json), StandardCharsets.UTF_8).replace("{media}", media));
        // Robolectric starts no activity by itself: the started intent is launched as Android would.
        Activity activity = Robolectric.buildActivity(StoriesActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        int seconds = Integer.getInteger("seconds", 15);
        // With the default of 15 seconds this is 150 steps of 100 ms, and it ends early once the
        // viewer is finishing.
        for (int tenth = 1; tenth <= seconds * 10 && !activity.isFinishing(); tenth++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // real time for the player's and image loader's threads
            // Every tenth step is one simulated second.
            if (tenth % 10 == 0) System.out.println(tenth / 10 + "s " + screen((StoriesActivity) activity));
        }
        System.out.println(activity.isFinishing() ? "viewer closed" : "viewer open");
        for (Object[] event : RecordingJavaScript.events()) System.out.println("JS " + event[0] + " " + event[1]);
        server.stop(0);
    }

    private static String screen(StoriesActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // Page positions print one-based, as in "page 1/2".
        StringBuilder shown = new StringBuilder("page " + (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getItemCount());
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Only resumed fragments are described, which leaves out pages the pager keeps created
            // but off screen.
            if (page.isResumed()) describe(page.requireView(), shown);
        }
        return shown.toString();
    }

    /** Each shown view with an id, by its id's name, with its text if it has any. */
    private static void describe(View view, StringBuilder shown) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) return;
        if (view.getId() != View.NO_ID) {
            shown.append(" | ").append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                shown.append(" \"").append(((TextView) view).getText()).append('"');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
