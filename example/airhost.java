/*
 * Hosts the extension under Robolectric as the AIR runtime would. before starts the local studio
 * server, collects uncaught exceptions, loads the extension class by name, gives its context a
 * live activity and waits for the config log line. call then drives ane_bridge and plays Android's
 * activity stack until the started activities finish. Tests use it as a rule, while its own run
 * test replays a calls file and prints results and new status events. before must run first, since
 * call, after and the tests depend on the server, context, bridge and activity stack it sets.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import studio.studioserver;

/**
 * The example: plays the AIR runtime's part (and Android's, through Robolectric) for the extension,
 * beside the studio server's replacement. Run only when named:
 * mvn -q test -Dtest=airhost -Dcalls=example/calls.txt
 * Each line of the calls file is "<function code> <trace> <json>"; it prints what ane_bridge returns,
 * each status event and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class airhost extends ExternalResource {
    public static final String LOG_TAG = "ane.studio.example";

    public FREContext context;
    /** what reached the handler that Android had installed, which would end the process */
    public final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler jvmhandler;
    private FREFunction bridge;
    private studioserver server;
    /**
     * Activity stack: the bottom one is handed to the context, and the top one is in front.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    /** Loads the extension as the runtime does and waits for the config to be fetched. */
    @Override
    protected void before() throws Exception {
        server = new studioserver(new File("stubs/studio"), new File("target/bug-reports"));
        jvmhandler = Thread.getDefaultUncaughtExceptionHandler();
        // Set before the extension loads, so exceptions that end at the default handler are
        // collected here instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> crashes.add(exception));
        FREExtension extension = (FREExtension) Class
                .forName("com.gallavo.pandaparadise.ane.android.aneextension")
                .getDeclaredConstructor().newInstance();
        extension.initialize();
        context = extension.createContext("");
        activities.push(Robolectric.buildActivity(Activity.class).setup());
        context.setActivity(activities.peek().get());
        bridge = context.getFunctions().get("ane_bridge");
        // Polls every 10 ms for up to ten seconds; on timeout it returns without failing.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && !logged("xconf_parser_v2 bug trace url")) {
            Thread.sleep(10);
        }
    }

    @Override
    protected void after() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(jvmhandler);
    }

    /** Calls ane_bridge as ActionScript does, then lets Android run what the call started. */
    public FREObject call(int code, boolean trace, String json) throws Exception {
        FREObject[] args = json == null
                ? new FREObject[] {FREObject.newObject(code), FREObject.newObject(trace)}
                : new FREObject[] {FREObject.newObject(code), FREObject.newObject(trace), FREObject.newObject(json)};
        FREObject result = bridge.call(context, args);
        // Runs what the call posted or started, so status events from activities such as the
        // WeChat pay entry are dispatched before the caller reads them.
        playandroid();
        return result;
    }

    /** Android's part: launches each activity started; when the top one finishes, the one beneath comes back. */
    private void playandroid() throws Exception {
        // Returns after two seconds even if activities remain. Example: WeChat's sendReq starts
        // the pay entry, which is pushed (size 2); once it finishes it is popped and the first is
        // resumed (size 1), and the next pass returns.
        long deadline = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                activities.peek().pause().stop();
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.push(Robolectric.buildActivity(type, next).setup());
            } else if (activities.size() > 1 && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                activities.peek().restart().start().resume();
            } else if (activities.size() == 1) {
                return;
            } else {
                Thread.sleep(10);
            }
        }
    }

    /**
     * Substring match over every message so far under LOG_TAG, so an earlier message also counts.
     */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LOG_TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static String describe(FREObject result) {
        if (result == null) {
            return "null";
        }
        try {
            // A non-string result throws IllegalStateException and is then read as an int.
            return result.getAsString();
        } catch (IllegalStateException notastring) {
            return String.valueOf(result.getAsInt());
        }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // This instance is the test itself and isn't registered as a rule, so before and after are
        // called by hand.
        before();
        try {
            int seen = 0;
            for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
                if (line.isBlank()) {
                    continue;
                }
                // At most three parts, so the JSON may hold spaces; parseBoolean reads anything
                // but true as false.
                String[] parts = line.trim().split("\\s+", 3);
                FREObject result = call(Integer.parseInt(parts[0]), Boolean.parseBoolean(parts[1]), parts.length > 2 ? parts[2] : null);
                System.out.println("ane_bridge(" + line.trim() + ") returned " + describe(result));
                List<String[]> events = context.statusevents();
                // seen keeps its place across lines, so only the events added by this line's call
                // are printed.
                for (; seen < events.size(); seen++) {
                    System.out.println("status event: " + events.get(seen)[0] + " " + events.get(seen)[1]);
                }
            }
        } finally {
            after();
        }
    }
}
