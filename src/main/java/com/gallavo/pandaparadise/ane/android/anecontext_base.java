/*
 * Builds the function table for an ANE context. Each getFunctions call replaces the shared context
 * list with a new empty one and registers one function under "ane_bridge". It then loads and runs
 * the local V2 xconf file before returning.
 */
package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.gallavo.pandaparadise.ane.android.common.aneloger;
import com.gallavo.pandaparadise.ane.android.common.xconf_parser_v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class anecontext_base extends FREContext
{
    public anecontext_base()
    {
        super();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public Map<String, FREFunction> getFunctions()
    {

        //
        // 创建上下文列表
        //
        pandaconst.CONTEXTS = new ArrayList<>();
        aneloger.i("ane context list has been created");

        //
        // 注册ANE调用的方法列表
        //
        final Map<String, FREFunction> fun_map = new HashMap<String, FREFunction>();
        // ActionScript calls this name. The base getanebridge returns null, so only subclasses
        // such as anecontext register a working function.
        fun_map.put("ane_bridge", getanebridge());


        //
        // V2 XCONF parser
        // load and parse the local V2 xconf file
        //
        final xconf_parser_v2 parser = new xconf_parser_v2(this);
        parser.parse_local(pandaconst.LOCAL_XCONF_V2);
        parser.execute("");


        return fun_map;
    }


    /**
     *
     * method for subclasses to override
     *
     */
    protected FREFunction getanebridge()
    { return null; }
}
