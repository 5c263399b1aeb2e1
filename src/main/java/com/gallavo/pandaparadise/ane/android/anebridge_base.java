/*
 * Acts as the single FREFunction that ActionScript calls, choosing a task from an integer function
 * code in argument 0: logging, payment, device info, package name, message handling or version
 * lookup. Each call first wraps the FREContext and arguments in a bridgecontext, and a null
 * wrapper makes the call return null. Payment outcomes reach ActionScript through asynchronous
 * events rather than the return value. The query functions return a string or int FREObject.
 * Subclasses supply payment objects, the supported channel list and message handling through three
 * protected hooks.
 */
package com.gallavo.pandaparadise.ane.android;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.common.eventdispatcher;
import com.gallavo.pandaparadise.ane.android.payment.ianepayment;

import java.util.List;

public class anebridge_base implements FREFunction
{
    public anebridge_base()
    {
        super();
    }


    @Override
    public FREObject call(final FREContext frecontext, final FREObject[] freParas) {

        // result stays null for unknown codes, for the log and payment codes, and whenever an
        // exception escapes to the outer catch, so callers must accept a null return.
        FREObject result = null;
        // When create returns null, nothing is dispatched and null is returned.
        final bridgecontext ctx = bridgecontext.create(frecontext, freParas);
        if (ctx != null) {
            try {
                // A missing argument 0, or one that cannot be read as an int, throws here; the
                // outer catch logs it and the call returns null.
                final int func_code = freParas[pandaconst.INX_ANE_BRIDGE_FUNC].getAsInt();
                // Codes matched by no case fall out of the switch and leave result null.
                switch (func_code) {
                    case pandaconst.ANE_FUNC_LOG: {
                        if (ctx.jsonparameters() != null)
                        {
                            String log = ctx.jsonparameters().getString("log");
                            // Only a non-empty "log" string is written through ctx.i; an empty or
                            // null one is dropped without notice.
                            if (log != null && log.length() > 0)
                                ctx.i(log);
                        }
                        break;
                    }
                    case pandaconst.ANE_FUNC_PAYMENT:
                    {
                        try
                        {
                            // Every payment call first logs each supported channel by name, e.g.
                            // 42 appears as "KIDS_WEIXIN_APP [42]".
                            for(final int supported : supported_channel())
                            {
                                ctx.i("supported channel: " + pandaconst.channel(supported, true));
                            }

                            // Without a "channel" key the call ends here silently: no payment
                            // starts and no event is sent.
                            if( null != ctx.jsonparameters() && ctx.jsonparameters().has(pandaconst.JSON_ANE_PAY_CHANNEL) )
                            {
                                final int channel = ctx.jsonparameters().getInt(pandaconst.JSON_ANE_PAY_CHANNEL);
                                ctx.i("ane payment at channel " + channel);
                                ctx.i(ctx.jsonparameters().toString());

                                // A null return from this subclass hook means the channel is not
                                // handled.
                                final ianepayment anepay = createpayment(channel, ctx);
                                if( anepay != null )
                                {
                                    // The bridge returns null right after pay(); nothing in this
                                    // method waits for or reports the payment's outcome.
                                    anepay.pay();
                                }
                                else
                                {
                                    // For example, channel 28 under anebridge produces
                                    // "Unsupported payment channel: ALI_TMALL_MAGIC_BOX [28]" in
                                    // both the log and the FAIL event.
                                    final String msg = "Unsupported payment channel: " + pandaconst.channel(channel, true);
                                    ctx.i(msg);
                                    eventdispatcher.asyncdispatch(ctx.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, msg);
                                }
                            }

                        }
                        catch(final Exception e)
                        {
                            // Unlike the other cases, where errors are only logged, payment errors
                            // are also sent to ActionScript as an EXCEPTION event carrying
                            // e.toString().
                            ctx.e(e);
                            eventdispatcher.asyncdispatch(ctx.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, e.toString());
                        }

                        break;
                    }
                    case pandaconst.ANE_FUNC_DEVICE_INFO:
                    {
                        result = deviceinformation(ctx);
                        break;
                    }
                    case pandaconst.ANE_FUNC_PACKAGE_NAME:
                    {
                        result = packagename(ctx);
                        break;
                    }
                    case pandaconst.ANE_FUNC_MESSAGE:
                    {
                        if( ctx.jsonparameters() != null )
                        {
                            // processmessage receives the whole context and not this type string,
                            // so an override must read the type itself.
                            final String msgtype = ctx.jsonparameters().getString(pandaconst.JSON_MESSAGE_TYPE);
                            if( msgtype != null && msgtype.length() > 0)
                            {
                                ctx.i("messag received: " + msgtype);
                                // The hook's return value, null in this class, becomes the call's
                                // result.
                                result = processmessage(ctx);
                            }
                        }
                        break;
                    }
                    case pandaconst.ANE_FUNC_ANEVERSION:
                    {
                        // Returns the int ANE_SVN_VERSION (3607) wrapped as an FREObject.
                        result = FREObject.newObject(pandaconst.ANE_SVN_VERSION);
                        break;
                    }
                }
            }
            catch(Exception e)
            {
                // Every case assigns result as its last step, so an exception escaping any case is
                // only logged and the call returns null.
                ctx.e(e);
            }
        }

        return result;
    }


    /**
     *
     * methods for subclasses to override
     *
     */
    protected ianepayment createpayment(int channel, bridgecontext ctx)
    { return null; }

    /**
     * The base version returns null; anebridge overrides it with the channels it can pay through.
     */
    protected List<Integer> supported_channel()
    { return null; }

    /**
     * This hook is called only for message calls with a non-empty type. Because the base returns
     * null, those calls return null unless a subclass overrides it.
     */
    protected FREObject processmessage(final bridgecontext ctx)
    { return null; }



    /**
     * Returns the activity's package name. When the JSON flag with_version is true it appends
     * version info: package a.b at version 1.2, code 7 gives "a.b [version name: 1.2, version
     * code: 7]".
     */
    private FREObject packagename(final bridgecontext ctx)
    {
        FREObject result = null;
        String package_name = ctx.frecontext().getActivity().getPackageName();

        // Reading the flag and building the FREObject sit in separate try blocks, so a failure to
        // read the flag or package info is logged and the bare name is still returned.
        try
        {
            if(ctx.jsonparameters() != null && ctx.jsonparameters().getBoolean("with_version"))
            {
                PackageInfo pi = ctx.frecontext().getActivity().getPackageManager().getPackageInfo(package_name, 0);
                package_name += " [version name: " + pi.versionName + ", version code: " + pi.versionCode + "]";
            }
        }
        catch(Exception e)
        {
            ctx.e(e);
        }

        try {
            // If newObject fails, result stays null.
            result = FREObject.newObject(package_name);
        }
        catch(Exception e)
        {
            ctx.e(e);
        }

        return result;
    }

    /**
     * Builds a flat JSON object string by hand from package info, Build fields and display
     * metrics. Every value, numbers included, is written as a quoted string, e.g. "sdk_int":"29".
     */
    private FREObject deviceinformation(bridgecontext ctx)
    {
        PackageInfo pi = null;
        try
        {
            // A failure here is logged, and the method falls back to writing the package name
            // alone.
            pi = ctx.frecontext().getActivity().getPackageManager().getPackageInfo(ctx.frecontext().getActivity().getPackageName(), 0);
        }
        catch (Exception e)
        {
            ctx.e(e);
        }

        StringBuilder sb = new StringBuilder();
        // Each pair is appended as key":"value"," so the text already holds the opening quote of
        // the next key. This opener supplies the first one, giving output that begins
        // {"package":"a.b","version_name":"1.2",...
        sb.append("{\"");
        if( pi != null )
        {
            sb.append("package").append("\":\"").append(pi.packageName).append("\",\"");
            sb.append("version_name").append("\":\"").append(pi.versionName).append("\",\"");
            sb.append("version_code").append("\":\"").append(pi.versionCode).append("\",\"");
        }
        else {
            // Without package info, only the package name is written and the version_name and
            // version_code keys are absent.
            sb.append("package").append("\":\"").append(ctx.frecontext().getActivity().getPackageName()).append("\",\"");
        }

        //
        // 系统版本及设备信息
        //
        sb.append("release").append("\":\"").append(Build.VERSION.RELEASE).append("\",\"");
        // Integer fields such as SDK_INT are appended as their decimal text, so they still land
        // inside quotes.
        sb.append("sdk_int").append("\":\"").append(Build.VERSION.SDK_INT).append("\",\"");
        sb.append("incremental").append("\":\"").append(Build.VERSION.INCREMENTAL).append("\",\"");
        sb.append("codename").append("\":\"").append(Build.VERSION.CODENAME).append("\",\"");
        sb.append("display").append("\":\"").append(Build.DISPLAY).append("\",\"");
        sb.append("manufacture").append("\":\"").append(Build.MANUFACTURER).append("\",\"");
        sb.append("device").append("\":\"").append(Build.DEVICE).append("\",\"");
        sb.append("model").append("\":\"").append(Build.MODEL).append("\",\"");
        sb.append("product").append("\":\"").append(Build.PRODUCT).append("\",\"");
        sb.append("brand").append("\":\"").append(Build.BRAND).append("\",\"");
        sb.append("board").append("\":\"").append(Build.BOARD).append("\",\"");

        sb.append("bootloader").append("\":\"").append(Build.BOOTLOADER).append("\",\"");
        sb.append("hardware").append("\":\"").append(Build.HARDWARE).append("\",\"");
        sb.append("fingerprint").append("\":\"").append(Build.FINGERPRINT).append("\",\"");
        sb.append("host").append("\":\"").append(Build.HOST).append("\",\"");
        sb.append("id").append("\":\"").append(Build.ID).append("\",\"");

        //
        // 屏幕信息
        //
        Display display = ctx.frecontext().getActivity().getWindowManager().getDefaultDisplay();
        // Metrics are filled from the default display of the activity's window manager. Float
        // fields print with a decimal point, e.g. a density of 2 appears as "2.0".
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        sb.append("density").append("\":\"").append(dm.density).append("\",\"");
        sb.append("scaledDensity").append("\":\"").append(dm.scaledDensity).append("\",\"");
        sb.append("densityDpi").append("\":\"").append(dm.densityDpi).append("\",\"");
        sb.append("heightPixels").append("\":\"").append(dm.heightPixels).append("\",\"");
        sb.append("widthPixels").append("\":\"").append(dm.widthPixels).append("\",\"");
        sb.append("xdpi").append("\":\"").append(dm.xdpi).append("\",\"");
        // This last pair closes the object with "} rather than opening another key, so it must
        // stay last.
        sb.append("ydpi").append("\":\"").append(dm.ydpi).append("\"}");

        FREObject result = null;
        try
        {
            // If newObject fails, the error is logged and null is returned.
            result = FREObject.newObject(sb.toString());
        }
        catch (Exception e)
        {
            ctx.e(e);
        }

        return result;
    }
}
