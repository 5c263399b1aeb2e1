package com.gallavo.pandaparadise.ane.android.common;

import java.util.Random;

public class misc
{
    public static String hexstring(final byte[] bytes, final boolean uppercase)
    {
        String hex = null;
        if ((null != bytes) && (bytes.length > 0))
        {
            StringBuilder sb_hex = new StringBuilder(bytes.length * 2);
            for (final byte b : bytes)
            {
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
        byte[] bytes = new byte[(0 == (length % 2)) ? (length / 2) : ((length + 1) / 2)];
        new Random().nextBytes(bytes);

        String result = hexstring(bytes, uppercase);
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
}
