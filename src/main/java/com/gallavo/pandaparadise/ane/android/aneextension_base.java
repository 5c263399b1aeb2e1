/*
 * Serves as the extension's entry point: initialize installs a process-wide uncaught exception
 * handler and logs the version. createContext hands out a base context whatever type is requested.
 */
package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.gallavo.pandaparadise.ane.android.common.aneloger;
import com.gallavo.pandaparadise.ane.android.common.bugpost;

public class aneextension_base implements FREExtension {

    @Override
    public void initialize() {

        //
        // 设定默认的未捕获异常处理,在另一线程进行崩溃日志汇报,汇报结束后交给原先的处理
        //
        final Thread.UncaughtExceptionHandler previous_handler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is captured before the replacement so the new one can chain
        // to it. If there was none, handling ends after the report.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(final Thread t, final Throwable e) {
                final bugpost post = new bugpost(t, e);
                post.start();
                try {
                    // join blocks the failing thread until the report thread finishes, so the
                    // previous handler runs only afterwards. An interrupt skips the rest of the
                    // wait.
                    post.join();
                } catch (InterruptedException exp) {
                }
                if (null != previous_handler) {
                    previous_handler.uncaughtException(t, e);
                }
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
