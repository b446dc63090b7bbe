/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.core;

import com.bea.sync.exception.InternalFailureException;
import com.bea.sync.model.SyncModel;
import com.bea.sync.model.io.SyncReader;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The endpoint products known to this installation. A project belongs to an endpoint when the
 * model file in its folder names the endpoint's id.
 */
public class SyncPluginMgr
{
    private static final Map<String, ISyncEndPoint> ENDPOINTS = new LinkedHashMap<String, ISyncEndPoint>();
    static
    {
        register(new ModelEndPoint("SERVICE_BUS", "Service Bus"));
        register(new ModelEndPoint("ALDSP_2_5", "Data Services"));
    }

    private static void register(ISyncEndPoint endpoint)
    {
        ENDPOINTS.put(endpoint.getName(), endpoint);
    }

    /**
     * The endpoints keyed by name.
     */
    public static Map<String, ISyncEndPoint> getSyncEndPoints()
    {
        return ENDPOINTS;
    }

    public static String[] getKnownSyncEndpoints()
    {
        return ENDPOINTS.keySet().toArray(new String[ENDPOINTS.size()]);
    }

    private static class ModelEndPoint implements ISyncEndPoint
    {
        private final String _id;
        private final String _name;

        ModelEndPoint(String id, String name)
        {
            _id = id;
            _name = name;
        }

        public String getEndpointId()
        {
            return _id;
        }

        public String getName()
        {
            return _name;
        }

        public boolean supportsProject()
        {
            return true;
        }

        public boolean supportsProject(IProject project)
        {
            try
            {
                return _id.equals(newSyncModel(project).getEndpointId());
            }
            catch (Exception e)
            {
                return false;
            }
        }

        public SyncModel newSyncModel(IProject project) throws CoreException, InternalFailureException
        {
            if (!project.isAccessible())
                throw new CoreException(new Status(IStatus.ERROR, "com.bea.al.stubs", "Closed project " + project.getName()));
            try
            {
                return SyncReader.parse(new File(project.getLocation().toOSString()));
            }
            catch (Exception e)
            {
                throw new InternalFailureException("Cannot read the model of " + project.getName(), e);
            }
        }
    }
}
