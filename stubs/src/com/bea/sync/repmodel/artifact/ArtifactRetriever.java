/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.artifact;

import com.bea.sync.exception.ConnectionException;
import com.bea.sync.exception.InternalFailureException;

import java.util.Set;

public interface ArtifactRetriever<T extends LocalArtifact>
{
    Set<T> getArtifacts() throws InternalFailureException, ConnectionException;
}
