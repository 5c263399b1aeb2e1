package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.gallavo.pandaparadise.ane.android.common.aneloger;
import com.gallavo.pandaparadise.ane.android.common.bugpost;

/**
 * Base extension. On startup it installs a process-wide crash reporter.
 */
public class aneextension_base implements FREExtension {

    @Override
    public void initialize() {

        //
        // 设定默认的未捕获异常处理,以异步方式进行崩溃日志汇报
        //
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(final Thread t, final Throwable e) {
                new bugpost(t, e).start();
            }
        });

        aneloger.i("local booter ane svn version: " + pandaconst.ANE_SVN_VERSION);
        aneloger.i("uncaught exception handler was setted " + Thread.currentThread().toString());

    }


    @Override
    public FREContext createContext(String contextType) {
        return new anecontext_base();
    }


    @Override
    public void dispose() {
    }

}
