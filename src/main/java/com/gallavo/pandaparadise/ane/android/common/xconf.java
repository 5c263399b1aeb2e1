/*
 * Mutable holder for boot settings filled by the config parsers: booter mark, boot mode, config
 * URLs, their raw XML text, and a bug-report URL with a built-in default.
 */
package com.gallavo.pandaparadise.ane.android.common;

public class xconf
{
    public String mark;

    public String url_bug_trace = "http://bug.studio.example/script/uncaught_3056.php";
    public int boot_mode;

    public String url_local;
    public String url_hub;
    public String url_remote;

    public String raw_local;
    public String raw_hub;
    public String raw_remote;
}
