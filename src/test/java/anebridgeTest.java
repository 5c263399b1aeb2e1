/*
 * Tests ane_bridge's non-payment codes through an airhost rule, checking each returned FREObject
 * or the log, and checks GetVersionCode's printed output against the package manager.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air.sx.tv.android.A123qibu.com.GetVersionCode;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** ane_bridge's functions other than payment, through the extension as the runtime joins it; and GetVersionCode. */
@RunWith(RobolectricTestRunner.class)
public class anebridgeTest {
    /**
     * Package name that codes 1 and 2 are expected to report.
     */
    private static final String PACKAGE = "air.sx.tv.android.A123qibu.com";
    @Rule
    public final airhost host = new airhost();

    @Test
    public void packagenamewithandwithoutversion() throws Exception {
        assertEquals(PACKAGE, host.call(1, true, "{\"with_version\":false}").getAsString());
        assertEquals(PACKAGE + " [version name: 20.6.18, version code: 1]",
                host.call(1, true, "{\"with_version\":true}").getAsString());
    }

    @Test
    public void deviceinfoisflatjsonnamingthepackage() throws Exception {
        JSONObject info = new JSONObject(host.call(2, true, "{}").getAsString());
        assertEquals(PACKAGE, info.getString("package"));
        // getString also reads a numeric value as text; 35 is the SDK level this Robolectric run
        // is expected at.
        assertEquals("35", info.getString("sdk_int"));
    }

    @Test
    public void logwritesonlywithtraceandtext() throws Exception {
        // Code 4 returns null; with trace false or an empty text nothing is logged, so the tagged
        // entry count stays the same.
        assertNull(host.call(4, true, "{\"log\":\"hello from ActionScript\"}"));
        assertTrue(airhost.logged("hello from ActionScript"));
        host.call(4, false, "{\"log\":\"quiet please\"}");
        assertFalse(airhost.logged("quiet please"));
        int before = ShadowLog.getLogsForTag(airhost.LOG_TAG).size();
        host.call(4, true, "{\"log\":\"\"}");
        assertEquals(before, ShadowLog.getLogsForTag(airhost.LOG_TAG).size());
    }

    @Test
    public void messageislogged() throws Exception {
        // Code 5 returns null and logs the value found under this key.
        assertNull(host.call(5, true, "{\"message-8d991913-d239-4953-8d6d-82fb2079ba69\":\"greeting\"}"));
        assertTrue(airhost.logged("messag received: greeting"));
    }

    @Test
    public void version() throws Exception {
        assertEquals(3607, host.call(6, true, "{}").getAsInt());
    }

    @Test
    public void unreadablejsonreturnsnull() throws Exception {
        // JSON that doesn't parse makes the call return null instead of throwing.
        assertNull(host.call(6, true, "{not json"));
    }

    @Test
    public void getversioncodeprintsthemanifestversionname() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Captures standard output, restored in finally, since GetVersionCode.main prints its
        // result rather than returning it.
        System.setOut(new PrintStream(out, true));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // The expected name comes from Robolectric's package manager, not a fixed value.
        String versionname = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(PACKAGE, 0).versionName;
        assertEquals(versionname + System.lineSeparator(), out.toString());
    }
}
