/*
 * Writes error and info lines to the Android log under one fixed tag, and ignores a null exception
 * or a null or empty message.
 */
package com.gallavo.pandaparadise.ane.android.common;

import android.util.Log;

public class aneloger
{
    public static void e(final Exception exp)
    {
        if (exp != null)
        {
            Log.e("ane.studio.example", exp.toString());
            // The exception's summary line comes first, then each stack frame on its own log line
            // with the prefix "at".
            for (int i = 0; i < exp.getStackTrace().length; i++)
            {
                Log.e("ane.studio.example", "at " + exp.getStackTrace()[i].toString());
            }
        }
    }

    public static void i(final String log)
    {
        if ((log != null) && (log.length() > 0))
        {
            Log.i("ane.studio.example", log);
        }
    }
}
