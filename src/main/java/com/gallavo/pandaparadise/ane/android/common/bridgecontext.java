/*
 * Bundles the inputs of one bridge call: an FREContext, a trace flag and optional JSON parameters.
 * Instances are built either from the extras of an Android Intent or from the FREObject argument
 * array. Both factories return null when the JSON text fails to parse. The e and i methods forward
 * to aneloger only while the trace flag is set, so callers can log without checking the flag.
 */
package com.gallavo.pandaparadise.ane.android.common;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.gallavo.pandaparadise.ane.android.pandaconst;

import org.json.JSONObject;

public class bridgecontext
{
    public static bridgecontext create(final Intent intent)
    {
        // A missing index extra gives -1, which maps to a null context below instead of a lookup
        // in CONTEXTS.
        final int index = intent.getIntExtra(pandaconst.INTENT_INX_CONTEXT, -1);
        final boolean enable_dbg_trace = intent.getBooleanExtra(pandaconst.INTENT_TRACE, false);
        JSONObject json = null;

        try
        {
            final String json_string = intent
                    .getStringExtra(pandaconst.INTENT_JSON);

            // Absent or empty JSON leaves the parameters null, while malformed JSON makes create
            // return null.
            if ((json_string != null) && (json_string.length() > 0))
            {
                json = new JSONObject(json_string);
            }
        }
        catch (Exception exp)
        {
            aneloger.e(exp);
            return null;
        }

        return new bridgecontext(
                (-1 != index) ? pandaconst.CONTEXTS.get(index) : null,
                enable_dbg_trace,
                json);
    }

    public static bridgecontext create(final FREContext freContext, final FREObject[] freParas)
    {
        // Tracing defaults to on, so it stays enabled if reading the trace argument fails, for
        // example when that argument is missing or is not a boolean.
        boolean enable_dbg_trace = true;

        try
        {
            enable_dbg_trace = freParas[pandaconst.INX_ANE_BRIDGE_TRACE].getAsBool();
        }
        catch (Exception exp)
        {
            aneloger.e(exp);
        }

        JSONObject json = null;
        // JSON is read only when the array has at least three entries; otherwise the parameters
        // stay null. Text that fails to parse as JSON makes create return null.
        if (freParas.length >= 3)
        {
            try
            {
                json = new JSONObject(freParas[pandaconst.INX_ANE_BRIDGE_JSON].getAsString());
            }
            catch (Exception exp)
            {
                aneloger.e(exp);
                return null;
            }
        }

        return new bridgecontext(freContext, enable_dbg_trace, json);
    }

    private bridgecontext(final FREContext freContext, boolean enable_dbg_trace, final JSONObject json_parameters)
    {
        m_frecontext = freContext;
        m_json_parameters = json_parameters;
        m_enable_dbg_trace = enable_dbg_trace;
    }

    public FREContext frecontext()
    {
        return m_frecontext;
    }

    public boolean enabletrace()
    {
        return m_enable_dbg_trace;
    }

    public JSONObject jsonparameters()
    {
        return m_json_parameters;
    }

    public void e(final Exception exp)
    {
        if (m_enable_dbg_trace)
        {
            aneloger.e(exp);
        }
    }

    public void i(final String log)
    {
        if (m_enable_dbg_trace)
        {
            aneloger.i(log);
        }
    }

    private final FREContext m_frecontext;
    private final JSONObject m_json_parameters;
    private final boolean m_enable_dbg_trace;
}
