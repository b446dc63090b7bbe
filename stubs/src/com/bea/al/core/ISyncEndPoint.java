/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.core;

import com.bea.sync.exception.InternalFailureException;
import com.bea.sync.model.SyncModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * An endpoint product whose projects carry a model of their public services.
 */
public interface ISyncEndPoint
{
    String getEndpointId();

    String getName();

    boolean supportsProject();

    boolean supportsProject(IProject project);

    SyncModel newSyncModel(IProject project) throws CoreException, InternalFailureException;
}
