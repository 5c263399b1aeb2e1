/*
 * Sends a crash report for one thread and throwable to the bug-trace URL from the shared
 * configuration, on its own thread. run builds a text report from the exception's formatted stack
 * trace and the raw local, hub and remote configuration strings in pandaconst.XCONF. It
 * URL-encodes the report as a single form field and POSTs it. Each report carries a request id
 * made from a process-wide counter and a random suffix. Any exception while building or sending is
 * swallowed, so run never throws.
 */
package com.gallavo.pandaparadise.ane.android.common;

import com.gallavo.pandaparadise.ane.android.pandaconst;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class bugpost extends Thread
{
    public bugpost(final Thread thread, final Throwable exp)
    {
        m_thread = thread;
        m_exception = exp;
    }

    @Override
    public void run()
    {
        try
        {
            if (null != m_exception)
            {
                int id = 0;
                // The counter is advanced under LOCK so that concurrent reports get distinct ids.
                // Ids run from 1 to 99999; reaching 99999 resets the counter, so the next report
                // gets 1 again.
                synchronized (LOCK)
                {
                    id = ++EXP_COUNTER;
                    if (id == MAX_COUNTER)
                    {
                        EXP_COUNTER = 0;
                    }
                }

                // The id is the counter padded with zeros to five digits, a dash, and four random
                // lowercase hex characters; for example, counter 42 gives "00042-" followed by
                // four hex characters.
                final String request_id = String.format("%05d-%s", id, misc.randomstring(4, false));
                final String local_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                List<String> log_entries = new ArrayList<String>();
                // The report is framed by start and end marker lines that carry the same time and
                // id. Empty entries separate the sections.
                log_entries.add(String.format(">------%s %s------>", local_time, request_id));
                log_entries.add("");
                log_entries.add(String.format("local booter mark: %s, boot mode: %d, thread: %s",
                        pandaconst.XCONF.mark,
                        pandaconst.XCONF.boot_mode,
                        m_thread.toString()));
                log_entries.add("");
                log_entries.add(misc.formatexp(m_exception));
                log_entries.add("");
                log_entries.add("------local config------");
                log_entries.add(pandaconst.XCONF.raw_local);
                log_entries.add("");
                log_entries.add(String.format("------hub config -> %s------", pandaconst.XCONF.url_hub));
                log_entries.add(pandaconst.XCONF.raw_hub);
                log_entries.add("");
                log_entries.add(String.format("------remote config -> %s------", pandaconst.XCONF.url_remote));
                log_entries.add(pandaconst.XCONF.raw_remote);
                log_entries.add("");
                log_entries.add(String.format("<------%s %s------<", local_time, request_id));

                // The query string carries the request id and a location that includes
                // ANE_SVN_VERSION. The remaining flags are fixed values.
                final String url = String.format("%s?request_id=%s&location=svn%d_panda_ane_android&mime=text/plain&overwrite=true&keep_same=true",
                        pandaconst.XCONF.url_bug_trace,
                        request_id,
                        pandaconst.ANE_SVN_VERSION);

                final HttpURLConnection http_connection = (HttpURLConnection) new URL(url).openConnection();
                http_connection.setRequestMethod("POST");
                http_connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                http_connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                http_connection.setDoOutput(true);

                final DataOutputStream stream = new DataOutputStream(http_connection.getOutputStream());

                final StringBuilder sb_post_data = new StringBuilder();
                sb_post_data.append("upload_data_v1=");
                // Each entry is URL-encoded on its own and the entries are joined by an encoded
                // CRLF, so the whole body is one form field. A null entry, such as a raw config
                // that was never loaded, becomes the text "null" through String.valueOf.
                for (int i = 0; i < log_entries.size(); i++)
                {
                    if (i > 0)
                    {
                        sb_post_data.append(URLEncoder.encode("\r\n", "UTF-8"));
                    }

                    sb_post_data.append(URLEncoder.encode(String.valueOf(log_entries.get(i)), "UTF-8"));
                }

                // After URL-encoding the body is plain ASCII, so converting it to UTF-8 just
                // yields its bytes.
                final byte[] post_data = sb_post_data.toString().getBytes(Charset.forName("UTF-8"));
                stream.write(post_data, 0, post_data.length);
                stream.flush();
                stream.close();

                // Reading the response code makes the connection finish the request before the
                // disconnect. The code itself is ignored.
                http_connection.getResponseCode();
                http_connection.disconnect();
            }
        }
        catch (Exception exp)
        {
        }
    }

    private final Thread m_thread;
    private final Throwable m_exception;

    /**
     * Shared by every instance and changed only inside the LOCK block.
     */
    private static int EXP_COUNTER = 0;
    private static final int MAX_COUNTER = 99999;
    private static final Object LOCK = new Object();
}
