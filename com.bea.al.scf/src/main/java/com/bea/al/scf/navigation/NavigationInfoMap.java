/*
 * Stores a map from path to INavigationInfo by Java serialization in one file per project. Every
 * call reads the whole file again, with no cache; setNavigationInfo merges its entry and rewrites
 * the whole file. Read and write failures are only logged through the plug-in, and a missing or
 * unreadable file reads as an empty map.
 */
package com.bea.al.scf.navigation;

import com.bea.al.scf.AlscfPlugin;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Keeps the navigation info of a project's consumed artifacts in a navigation file of that
 * project, keyed by the artifact's project-relative path.
 */
public class NavigationInfoMap
{
    private static final String NAVIGATION_FILE = ".settings/com.bea.al.scf.navigation";

    /**
     * Private because the class holds only static methods.
     */
    private NavigationInfoMap()
    {
    }

    /**
     * Returns null when the project has no navigation info for the path.
     */
    public static INavigationInfo getNavigationInfo(IProject project, String path)
    {
        return read(project).get(path);
    }

    public static void setNavigationInfo(IProject project, String path, INavigationInfo info)
    {
        // The map is read first so that the new entry joins the existing ones; the file is then
        // rewritten as a whole, replacing any entry with the same path.
        HashMap<String, INavigationInfo> map = read(project);
        map.put(path, info);
        try
        {
            IFolder folder = project.getFolder(".settings");
            // The folder must exist before the stream is opened, because FileOutputStream does not
            // create missing parent directories.
            if (!folder.exists())
            {
                folder.create(true, true, null);
            }
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(project)));
            try
            {
                out.writeObject(map);
            }
            finally
            {
                // Closing in finally releases the file even when writeObject throws.
                out.close();
            }
        }
        catch (IOException e)
        {
            LoggingService.logException(AlscfPlugin.getDefault(), e);
        }
        catch (CoreException e)
        {
            LoggingService.logException(AlscfPlugin.getDefault(), e);
        }
    }

    /**
     * At run time the cast checks only for HashMap; the key and value types are not checked.
     */
    @SuppressWarnings("unchecked")
    private static HashMap<String, INavigationInfo> read(IProject project)
    {
        File file = getFile(project);
        // A project with no local location gives a null file, which is treated the same as a
        // missing file.
        if (file != null && file.exists())
        {
            try
            {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try
                {
                    return (HashMap<String, INavigationInfo>) in.readObject();
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                LoggingService.logException(AlscfPlugin.getDefault(), e);
            }
            catch (ClassNotFoundException e)
            {
                LoggingService.logException(AlscfPlugin.getDefault(), e);
            }
        }
        // A new map is built on each call, so callers may change it freely.
        return new HashMap<String, INavigationInfo>();
    }

    private static File getFile(IProject project)
    {
        // For example, a project at /ws/p gives /ws/p/.settings/com.bea.al.scf.navigation.
        return project.getLocation() == null ? null : project.getFile(NAVIGATION_FILE).getLocation().toFile();
    }
}
