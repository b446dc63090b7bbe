/*
 * Bundle activator that keeps the running instance in a static field from start until stop, so
 * that getDefault hands it to callers such as the logging in NavigationInfoMap, and returns null
 * before start or after stop.
 */
package com.bea.al.scf;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the service consumption plug-in.
 */
public class AlscfPlugin extends AbstractUIPlugin
{
    public static final String PLUGIN_ID = "com.bea.al.scf";

    private static AlscfPlugin _plugin;

    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        _plugin = this;
    }

    public void stop(BundleContext context) throws Exception
    {
        _plugin = null;
        super.stop(context);
    }

    public static AlscfPlugin getDefault()
    {
        return _plugin;
    }
}
