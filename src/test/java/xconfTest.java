import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallavo.pandaparadise.ane.android.pandaconst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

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
    public void uncaughtexceptionisreported() throws Exception {
        final String crash = "crash test " + System.nanoTime();
        new Thread(() -> {
            throw new IllegalStateException(crash);
        }).start();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            File[] reports = new File("target/bug-reports").listFiles();
            for (File report : reports == null ? new File[0] : reports) {
                String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
                if (text.contains("java.lang.IllegalStateException: " + crash)) {
                    assertTrue(text.contains("local booter mark: A123qibu, boot mode: 2"));
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no crash report reached the server");
    }
}
