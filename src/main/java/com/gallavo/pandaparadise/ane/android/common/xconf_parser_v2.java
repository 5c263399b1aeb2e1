/*
 * Fills the shared pandaconst.XCONF from a bundled local XML asset, a hub document and a remote
 * document, in that order. The constructor installs a fresh XCONF. parse_local then records the
 * asset name, the air_booter id as the mark, and the hub URI. The background task reads the hub,
 * whose default section gives a boot mode that a matching air_booter entry may override; that
 * entry also gives the remote config URI. The remote document then supplies an optional bug-trace
 * URL, and all settings are logged. Each stage logs its own exceptions, and the remote download
 * happens only after a matching hub entry is found.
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

public class xconf_parser_v2 extends AsyncTask<String, Integer, Integer>
{
    public xconf_parser_v2(final FREContext frecontext)
    {
        m_context = frecontext;
        // Resets all configuration, so url_bug_trace is back at its default until the remote
        // document replaces it.
        pandaconst.XCONF = new xconf();
    }

    @Override
    protected Integer doInBackground(String... strings)
    {
        // parse_local must run first so that url_hub is set. The task's arguments are ignored and
        // the result is always null.
        downloadxconf_hub(pandaconst.XCONF.url_hub);
        return null;
    }

    public void parse_local(final String local_xconf)
    {
        try
        {
            // The asset name is stored before parsing, so it shows in the logs even when the asset
            // cannot be read.
            pandaconst.XCONF.url_local = local_xconf;

            final Document doc = misc.parsexml(m_context.getActivity().getAssets().open(local_xconf));

            pandaconst.XCONF.raw_local = node2string(doc.getDocumentElement());

            // Uses the first air_booter element, whose id becomes the mark that hub entries are
            // later matched against. If the element is missing, the code throws and url_hub stays
            // unset.
            final Element air_booter = (Element) doc.getElementsByTagName("air_booter").item(0);
            pandaconst.XCONF.mark = air_booter.getAttribute("id");

            final Element hub = (Element) air_booter.getElementsByTagName("hub").item(0);
            pandaconst.XCONF.url_hub = hub.getAttribute("uri");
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

            // The default element is required; if it is missing, the code throws and ends the
            // whole hub step, including the booter lookup.
            final Element default_booter = (Element) doc.getElementsByTagName("default").item(0);

            final Element boot_mode = (Element) default_booter.getElementsByTagName("boot_mode").item(0);
            // The default boot mode is optional; without it, boot_mode keeps the value 0 from the
            // fresh XCONF.
            if (null != boot_mode)
            {
                pandaconst.XCONF.boot_mode = Integer.parseInt(boot_mode.getAttribute("mode"));
            }

            final NodeList air_booters = doc.getElementsByTagName("air_booter");
            for (int i = 0; i < air_booters.getLength(); i++)
            {
                final Element air_booter = (Element) air_booters.item(i);
                // Entries are matched on an exact id against the local mark. Because of the break
                // below, only the first match is processed.
                if ((null != air_booter) && (0 == (pandaconst.XCONF.mark.compareTo(air_booter.getAttribute("id")))))
                {
                    pandaconst.XCONF.raw_hub = node2string(air_booter);

                    final Element online_config = (Element) air_booter.getElementsByTagName("online_config").item(0);
                    // The online_config element is required, and its uri attribute is used as
                    // given, with no base-path resolution.
                    pandaconst.XCONF.url_remote = online_config.getAttribute("uri");

                    // A boot_mode inside the matching booter overrides the default read above; for
                    // example, a default of 1 and a booter value of 2 give 2.
                    final Element override_boot_mode = (Element) air_booter.getElementsByTagName("boot_mode").item(0);
                    if (null != override_boot_mode)
                    {
                        pandaconst.XCONF.boot_mode = Integer.parseInt(override_boot_mode.getAttribute("mode"));
                    }

                    // Normalizing removes "." and ".." segments before the download.
                    downloadxconf_remote(new URI(pandaconst.XCONF.url_remote).normalize().toString());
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

            pandaconst.XCONF.raw_remote = node2string(doc.getDocumentElement());

            final Element as3 = (Element) doc.getElementsByTagName("as3").item(0);
            // The as3 element is required. The bug element is optional and replaces the default
            // bug-trace URL only when present.
            final Element bug = (Element) as3.getElementsByTagName("bug").item(0);
            if (null != bug)
            {
                pandaconst.XCONF.url_bug_trace = bug.getAttribute("uri");
            }

            // These lines run after the remote step, so all resolved values are logged together.
            // They are skipped if anything earlier in this method throws.
            aneloger.i("xconf_parser_v2 air client id: " + pandaconst.XCONF.mark);
            aneloger.i("xconf_parser_v2 boot mode: " + pandaconst.XCONF.boot_mode);
            aneloger.i("xconf_parser_v2 local xconf url: " + pandaconst.XCONF.url_local);
            aneloger.i("xconf_parser_v2 hub xconf url: " + pandaconst.XCONF.url_hub);
            aneloger.i("xconf_parser_v2 remote xconf url: " + pandaconst.XCONF.url_remote);
            aneloger.i("xconf_parser_v2 bug trace url: " + pandaconst.XCONF.url_bug_trace);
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
