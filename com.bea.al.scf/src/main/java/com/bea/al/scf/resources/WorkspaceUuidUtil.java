/*
 * Keeps a per-project UUID in an XML properties file under the project's .settings folder and
 * finds a workspace project by UUID. getUuid reads the file. persistUuid generates a random UUID
 * and writes it as the file's only property. findProject compares each project's ALER UUID first
 * and its stored UUID second. Read and write failures are logged rather than thrown, so callers
 * see null or an unsaved value.
 */
package com.bea.al.scf.resources;

import com.bea.al.common.views.aler.actions.AlerMetadataUtil;
import com.bea.al.scf.AlscfPlugin;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class WorkspaceUuidUtil 
{
    /**
     * Project-relative path, written in Java properties XML format.
     */
    private static final String NAVIGATION_FILE = ".settings/com.bea.al.scf.uuid.xml";

    private static final String UUID_KEY = "UUID";

    public static String getUuid(IProject project)
    {
        Properties props = getNavigationProperties(project);
        if (props == null)
        {
            return null;
        }

        return props.getProperty(UUID_KEY);
    }

    public static String persistUuid(IProject project)
    {
        String uuid = UUID.randomUUID().toString();

        Properties props = new Properties();
        props.put(UUID_KEY, uuid);
        persistNavigationProperties(project, props);

        return uuid;
    }

    public static IProject findProject(String uuid)
    {
        assert(uuid != null);

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject[] projects = workspace.getRoot().getProjects();

        for (IProject project : projects)
        {
            String alerUuid = AlerMetadataUtil.getAlerUuid(project);
            if (uuid.equals(alerUuid))
            {
                return project;
            }

            if (uuid.equals(getUuid(project)))
            {
                return project;
            }
        }

        return null;
    }

    private static Properties getNavigationProperties(IProject project)
    {
        File uuidFile = project.getFile(NAVIGATION_FILE).getLocation().toFile();
        if (!uuidFile.exists())
        {
            return null;
        }

        Properties props = null;

        FileInputStream fis = null;
        try
        {
            props = new Properties();
            fis = new FileInputStream(uuidFile);
            props.loadFromXML(fis);
        }
        catch(IOException e)
        {
            // Logging the exception; assume no navigation info
            LoggingService.logException(AlscfPlugin.getDefault(), e);
            props = null;
        }
        finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch(IOException e)
            {
                LoggingService.logException(AlscfPlugin.getDefault(), e);
            }
        }
        return props;
    }

    private static void persistNavigationProperties(IProject project, Properties props)
    {
        FileOutputStream fos = null;

        try
        {
            IFile uuidFile = project.getFile(NAVIGATION_FILE);
            if (!uuidFile.exists())
            {
                // This cast holds because the path's parent is the ".settings" folder, not the
                // project root.
                IFolder folder = (IFolder)uuidFile.getParent();
                if (!folder.exists())
                {
                    folder.create(true, true, null);
                }
            }
            fos = new FileOutputStream(uuidFile.getLocation().toFile());
            props.storeToXML(fos, "");
        }
        catch(IOException e)
        {
            // If storing goes awry, logging the exception
            LoggingService.logException(AlscfPlugin.getDefault(), e);
        }
        catch(CoreException e)
        {
            // If storing goes awry, logging the exception
            LoggingService.logException(AlscfPlugin.getDefault(), e);
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch(IOException e)
            {
                LoggingService.logException(AlscfPlugin.getDefault(), e);
            }
        }
    }
}
