/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * Writes to the log of the given plug-in, or to this bundle's log under the given source name.
 */
public class LoggingService
{
    public static void logException(Plugin plugin, Throwable t)
    {
        log(plugin, new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), String.valueOf(t.getMessage()), t));
    }

    public static void logError(Plugin plugin, String message)
    {
        log(plugin, new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), message));
    }

    public static void logException(String source, Throwable t)
    {
        log(null, new Status(IStatus.ERROR, source, String.valueOf(t.getMessage()), t));
    }

    public static void logInfo(String source, String message)
    {
        log(null, new Status(IStatus.INFO, source, message));
    }

    private static void log(Plugin plugin, IStatus status)
    {
        if (plugin != null)
            plugin.getLog().log(status);
        else
            Platform.getLog(FrameworkUtil.getBundle(LoggingService.class)).log(status);
    }
}
