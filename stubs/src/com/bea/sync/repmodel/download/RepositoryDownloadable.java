/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.download;

import com.bea.sync.repmodel.artifact.RepositoryArtifact;
import com.bea.sync.repmodel.entity.ProjectEntity;

import java.util.Set;

/**
 * Repository artifacts to download, with the repository project the download is recorded for.
 */
public class RepositoryDownloadable extends Downloadable
{
    private ProjectEntity _project;
    private boolean _subscribed;

    RepositoryDownloadable(Set<RepositoryArtifact> artifacts)
    {
        super(artifacts);
    }

    public void setProject(ProjectEntity project)
    {
        _project = project;
    }

    public ProjectEntity getProject()
    {
        return _project;
    }

    public void subscribeAll()
    {
        _subscribed = true;
    }

    public boolean isSubscribed()
    {
        return _subscribed;
    }
}
