/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.download;

import com.bea.sync.common.report.ReportItem;

/**
 * The report of one artifact copied from its source to its destination.
 */
public class DownloadReportItem extends ReportItem
{
    private final String _name;
    private final String _source;
    private final String _destination;

    public DownloadReportItem(String name, String source, String destination, String message, ReportItem.Type type)
    {
        this(name, source, destination, message, type, null);
    }

    public DownloadReportItem(String name, String source, String destination, String message, Throwable thrown)
    {
        this(name, source, destination, message, ReportItem.Type.ERROR, thrown);
    }

    private DownloadReportItem(String name, String source, String destination, String message, ReportItem.Type type, Throwable thrown)
    {
        super(message, type, thrown);
        _name = name;
        _source = source;
        _destination = destination;
    }

    public String getName()
    {
        return _name;
    }

    public String getSource()
    {
        return _source;
    }

    public String getDestination()
    {
        return _destination;
    }
}
