/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.views.aler;

import com.bea.sync.common.report.ReportItem;
import com.bea.sync.repmodel.download.DownloadReportItem;

import java.util.List;

public class ReportUtil
{
    /**
     * One line per item: its type and message.
     */
    public static String getDetailsReport(List<ReportItem> items)
    {
        StringBuilder buf = new StringBuilder();
        for (ReportItem item : items)
            buf.append(item.getType()).append(": ").append(item.getMessage()).append('\n');
        return buf.toString();
    }

    /**
     * Each item with, for downloads, its source and destination, and the cause of a failure.
     */
    public static String getFullDetailsReport(List<ReportItem> items)
    {
        StringBuilder buf = new StringBuilder();
        for (ReportItem item : items)
        {
            buf.append(item.getType()).append(": ").append(item.getMessage()).append('\n');
            if (item instanceof DownloadReportItem)
            {
                DownloadReportItem download = (DownloadReportItem) item;
                buf.append("    from ").append(download.getSource()).append('\n');
                buf.append("    to ").append(download.getDestination()).append('\n');
            }
            if (item.getThrown() != null)
                buf.append("    ").append(item.getThrown()).append('\n');
        }
        return buf.toString();
    }
}
