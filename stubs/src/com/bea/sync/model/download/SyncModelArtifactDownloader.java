/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.model.download;

import com.bea.sync.common.report.ReportItem;
import com.bea.sync.common.report.StatusReport;
import com.bea.sync.common.util.FileUtils;
import com.bea.sync.exception.ConnectionException;
import com.bea.sync.exception.InternalFailureException;
import com.bea.sync.repmodel.artifact.LocalArtifact;
import com.bea.sync.repmodel.download.DownloadReportItem;
import com.bea.sync.repmodel.download.Downloadable;

import java.io.File;
import java.io.IOException;

/**
 * Copies artifacts under a folder, keeping their relative URIs, and reports each one.
 */
public class SyncModelArtifactDownloader
{
    private final File _folder;
    private final boolean _overwrite;

    public SyncModelArtifactDownloader(String folder, boolean overwrite)
    {
        _folder = new File(folder);
        _overwrite = overwrite;
    }

    public StatusReport download(Downloadable downloadable) throws InternalFailureException, ConnectionException
    {
        if (!_folder.isDirectory())
            throw new InternalFailureException("No folder " + _folder);
        StatusReport report = new StatusReport();
        for (LocalArtifact artifact : downloadable.getArtifacts())
        {
            String uri = artifact.getRelativeURI();
            File target = new File(_folder, uri);
            String source = artifact.getFile().getPath();
            try
            {
                if (FileUtils.copyURLSourceToFile(artifact.getFile().toURI().toURL(), target, _overwrite))
                    report.addItem(new DownloadReportItem(uri, source, target.getPath(), "Downloaded " + uri, ReportItem.Type.INFO));
                else
                    report.addItem(new DownloadReportItem(uri, source, target.getPath(), "Kept the existing " + uri, ReportItem.Type.ERROR));
            }
            catch (IOException e)
            {
                report.addItem(new DownloadReportItem(uri, source, target.getPath(), "Could not download " + uri, e));
            }
        }
        return report;
    }
}
