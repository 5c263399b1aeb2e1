/*
 * Shared helpers: hex encoding of bytes, random hex strings, multi-line exception text and XML
 * parsing from a stream.
 */
package com.gallavo.pandaparadise.ane.android.common;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class misc
{
    public static String hexstring(final byte[] bytes, final boolean uppercase)
    {
        String hex = null;
        // Null or empty input gives null rather than an empty string.
        if ((null != bytes) && (bytes.length > 0))
        {
            StringBuilder sb_hex = new StringBuilder(bytes.length * 2);
            for (final byte b : bytes)
            {
                // Formatting a negative byte with %02x prints its unsigned 8-bit value; for
                // example, -1 gives "ff". Every byte therefore yields exactly two characters.
                sb_hex.append(String.format("%02x", b));
            }
            hex = sb_hex.toString();
            if (uppercase)
            {
                hex = hex.toUpperCase();
            }
        }
        return hex;
    }

    public static String randomstring(final int length, final boolean uppercase)
    {
        // Each byte gives two hex characters, so the byte count is half the length, rounded up;
        // for example, length 5 needs 3 bytes, which give 6 characters.
        byte[] bytes = new byte[(0 == (length % 2)) ? (length / 2) : ((length + 1) / 2)];
        new Random().nextBytes(bytes);

        String result = hexstring(bytes, uppercase);
        // An odd length produces one extra character, which is cut here; for example, 6 characters
        // are trimmed to 5.
        if (result.length() > length)
        {
            result = result.substring(0, length);
        }

        return result;
    }

    public static String formatexp(final Throwable exp)
    {
        StringBuilder sb_exp = null;
        if (null != exp)
        {
            // The summary line comes first, then each frame on a new CRLF line indented by four
            // spaces. A null throwable gives null.
            sb_exp = new StringBuilder(exp.toString());
            for (int i = 0; i < exp.getStackTrace().length; i++)
            {
                sb_exp
                        .append("\r\n    ")
                        .append(exp.getStackTrace()[i].toString());
            }
        }

        return (null == sb_exp) ? null : sb_exp.toString();
    }

    /**
     * Parses an XML document from the stream and closes the stream.
     */
    public static Document parsexml(final InputStream stream) throws IOException, ParserConfigurationException, SAXException
    {
        // The stream is closed whether parsing succeeds or throws, and a parse exception still
        // propagates to the caller.
        try (final InputStream input = stream)
        {
            return DocumentBuilderFactory
                    .newInstance()
                    .newDocumentBuilder()
                    .parse(new BufferedInputStream(input));
        }
    }
}
