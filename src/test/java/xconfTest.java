/*
 * Checks that starting the extension under airhost loaded the config from the local studio server
 * into pandaconst.XCONF, and that an uncaught exception reaches the host's crashes only after its
 * report was written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallavo.pandaparadise.ane.android.pandaconst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The start's config loading through the studio server's replacement, and the crash report sent back to it. */
@RunWith(RobolectricTestRunner.class)
public class xconfTest {
    @Rule
    public final airhost host = new airhost();

    @Test
    public void startloadslocalhubandremoteconfig() {
        assertEquals("A123qibu", pandaconst.XCONF.mark);
        assertEquals("http://localhost:18607/hub.xml", pandaconst.XCONF.url_hub);
        assertEquals(2, pandaconst.XCONF.boot_mode);
        assertEquals("http://localhost:18607/remote.xml", pandaconst.XCONF.url_remote);
        assertEquals("http://localhost:18607/bug", pandaconst.XCONF.url_bug_trace);
    }

    @Test
    public void uncaughtexceptionisreportedthenpassedon() throws Exception {
        final IllegalStateException crash = new IllegalStateException("crash test " + System.nanoTime());
        // Thrown on a new thread so it goes to the default uncaught handler instead of failing the
        // test.
        new Thread(() -> {
            throw crash;
        }).start();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && host.crashes.isEmpty()) {
            Thread.sleep(20);
        }
        assertEquals(List.of(crash), host.crashes);
        // Reports from earlier runs stay in the folder, so this crash's report is found by its
        // message, made unique with nanoTime.
        for (File report : new File("target/bug-reports").listFiles()) {
            String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
            if (text.contains("java.lang.IllegalStateException: " + crash.getMessage())) {
                assertTrue(text.contains("local booter mark: A123qibu, boot mode: 2"));
                return;
            }
        }
        // Reached when crashes held the exception but no report carried its message.
        throw new AssertionError("the crash was passed on before its report reached the server");
    }
}
