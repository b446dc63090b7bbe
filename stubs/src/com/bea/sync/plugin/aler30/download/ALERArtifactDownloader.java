/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.plugin.aler30.download;

import com.bea.sync.common.report.StatusReport;
import com.bea.sync.exception.ConnectionException;
import com.bea.sync.exception.InternalFailureException;
import com.bea.sync.model.download.SyncModelArtifactDownloader;
import com.bea.sync.plugin.aler30.ALER30Endpoint;
import com.bea.sync.repmodel.download.RepositoryDownloadable;

/**
 * Copies repository artifacts into a folder once the repository is still reachable.
 */
public class ALERArtifactDownloader extends SyncModelArtifactDownloader
{
    private final ALER30Endpoint _endpoint;

    public ALERArtifactDownloader(ALER30Endpoint endpoint, String folder, boolean overwrite)
    {
        super(folder, overwrite);
        _endpoint = endpoint;
    }

    public StatusReport download(RepositoryDownloadable downloadable) throws InternalFailureException, ConnectionException
    {
        _endpoint.getUserProjects();
        return super.download(downloadable);
    }
}
