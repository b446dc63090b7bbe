/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.download;

import com.bea.sync.repmodel.artifact.LocalArtifact;
import com.bea.sync.repmodel.artifact.RepositoryArtifact;

import java.util.Set;

/**
 * The artifacts that a downloader copies.
 */
public class Downloadable
{
    private final Set<? extends LocalArtifact> _artifacts;

    protected Downloadable(Set<? extends LocalArtifact> artifacts)
    {
        _artifacts = artifacts;
    }

    public Set<? extends LocalArtifact> getArtifacts()
    {
        return _artifacts;
    }

    public static class Factory
    {
        public static Downloadable newLocalInstance(Set<LocalArtifact> artifacts)
        {
            return new Downloadable(artifacts);
        }

        public static RepositoryDownloadable newRepositoryInstance(Set<RepositoryArtifact> artifacts)
        {
            return new RepositoryDownloadable(artifacts);
        }
    }
}
