/*
 * Fills the shared pandaconst.XCONF from three XML documents in turn: a bundled local asset, a hub
 * document and a remote document. The constructor replaces XCONF with a fresh instance, and
 * parse_local must run next to set the mark and the hub URL. The background task then downloads
 * the hub and picks the local_booter entry whose mark matches. From that entry it derives the
 * remote config URL, then downloads the remote document to get the bug-trace URL. Each stage
 * catches and logs its own exceptions, so a failure leaves the later fields unset or at their
 * defaults.
 */
package com.gallavo.pandaparadise.ane.android.common;

import android.os.AsyncTask;

import com.adobe.fre.FREContext;
import com.gallavo.pandaparadise.ane.android.pandaconst;

import java.io.StringWriter;
import java.net.URI;
import java.net.URL;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class xconf_parser_v1 extends AsyncTask<String, Integer, Integer>
{
    public xconf_parser_v1(final FREContext frecontext)
    {
        m_context = frecontext;
        // Each new parser resets all shared configuration, including url_bug_trace, which goes
        // back to its default.
        pandaconst.XCONF = new xconf();
    }

    @Override
    protected Integer doInBackground(String... strings)
    {
        // Uses the hub URL set by parse_local. The task's arguments are ignored and the result is
        // always null.
        downloadxconf_hub(pandaconst.XCONF.url_hub);
        return null;
    }

    public void parse_local(final String local_xconf)
    {
        try
        {
            // The name is an asset path inside the app package, opened through the activity's
            // assets.
            final Document doc = misc.parsexml(m_context.getActivity().getAssets().open(local_xconf));

            // The raw XML text is kept for crash reports.
            pandaconst.XCONF.raw_local = node2string(doc.getDocumentElement());

            // Only the first boot_mode element and the first remote_booter element are used. A
            // missing element or a mode that is not a number throws, is logged, and skips the
            // assignments that follow.
            final Element boot_mode = (Element) doc.getElementsByTagName("boot_mode").item(0);
            pandaconst.XCONF.boot_mode = Integer.parseInt(boot_mode.getAttribute("mode"));

            final Element hub = (Element) doc.getElementsByTagName("remote_booter").item(0);
            pandaconst.XCONF.mark = hub.getAttribute("mark");
            pandaconst.XCONF.url_hub = hub.getAttribute("url");
        }
        catch (Exception exp)
        {
            aneloger.e(exp);
        }
    }

    private void downloadxconf_hub(final String url)
    {
        try
        {
            final URL resource = new URL(url);

            final Document doc = misc.parsexml(resource.openStream());

            final NodeList local_booters = doc.getElementsByTagName("local_booter");
            for (int i = 0; i < local_booters.getLength(); i++)
            {
                final Element air_booter = (Element) local_booters.item(i);
                // The mark must already be set by parse_local; a null mark throws here and ends
                // the hub step. The comparison is exact and case-sensitive.
                if ((null != air_booter) && (0 == (pandaconst.XCONF.mark.compareTo(air_booter.getAttribute("mark")))))
                {
                    pandaconst.XCONF.raw_hub = node2string(air_booter);

                    final Element booter = (Element) air_booter.getElementsByTagName("remote_booter").item(0);
                    final Element xconf = (Element) air_booter.getElementsByTagName("config_xml").item(0);

                    final URI uri = new URI(booter.getAttribute("url")).normalize();
                    final StringBuilder sb_url_xconf = new StringBuilder(uri.getScheme() + "://" + uri.getAuthority());
                    // keep the directory part of the booter path, dropping its last segment
                    final String[] paths = uri.getPath().split("/");
                    for (i = 0; i < (paths.length - 1); i++)
                    {
                        // Empty segments, which come from the leading slash or from doubled
                        // slashes, are skipped, so no "//" appears in the built path.
                        if ((null != paths[i]) && (paths[i].length() > 0))
                        {
                            sb_url_xconf.append("/").append(paths[i]);
                        }
                    }

                    sb_url_xconf.append("/").append(xconf.getAttribute("url"));
                    pandaconst.XCONF.url_remote = sb_url_xconf.toString();

                    aneloger.i("xconf_parser_v1 remote config url: " + pandaconst.XCONF.url_remote);
                    // Normalizing removes "." and ".." segments, including any that the config_xml
                    // attribute adds, before the download.
                    downloadxconf_remote(new URI(pandaconst.XCONF.url_remote).normalize().toString());
                    // Only the first matching entry is used.
                    break;
                }
            }
        }
        catch (Exception exp)
        {
            aneloger.e(exp);
        }
    }

    private void downloadxconf_remote(final String url)
    {
        try
        {
            final URL resource = new URL(url);

            final Document doc = misc.parsexml(resource.openStream());

            // The whole remote document is kept as text for crash reports.
            pandaconst.XCONF.raw_remote = node2string(doc.getDocumentElement());

            // The as3 element is required. The bug element is optional, and it replaces the
            // default bug-trace URL only when present.
            final Element as3 = (Element) doc.getElementsByTagName("as3").item(0);
            final Element bug = (Element) as3.getElementsByTagName("bug").item(0);
            if (null != bug)
            {
                pandaconst.XCONF.url_bug_trace = bug.getAttribute("uri");
            }

            aneloger.i("xconf_parser_v1 bug trace url: " + pandaconst.XCONF.url_bug_trace);
        }
        catch (Exception exp)
        {
            aneloger.e(exp);
        }
    }

    private String node2string(final Node node) throws TransformerException
    {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();

        // The output is compact, with no XML declaration and no indentation, so the stored text is
        // just the element markup.
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "no");

        final DOMSource source = new DOMSource(node);
        final StringWriter buffer = new StringWriter();
        final StreamResult result = new StreamResult(buffer);
        transformer.transform(source, result);

        return buffer.toString();
    }

    private final FREContext m_context;
}
