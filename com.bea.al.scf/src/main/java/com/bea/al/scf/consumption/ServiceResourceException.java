/*
 * Checked exception for service resource failures; besides the usual message and cause forms, it
 * can build its message from the error items of a StatusReport.
 */
package com.bea.al.scf.consumption;

import com.bea.sync.common.report.ReportItem;
import com.bea.sync.common.report.StatusReport;

import java.util.List;

public class ServiceResourceException extends Exception
{

    private static final long serialVersionUID = 7980906260892614889L;

    public ServiceResourceException()
    {
        super();
    }

    public ServiceResourceException(String message)
    {
        super(message);
    }

    public ServiceResourceException(Throwable cause)
    {
        super(cause);
    }

    public ServiceResourceException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ServiceResourceException(StatusReport report)
    {
        super(getReportErrors(report));
    }

    /**
     * Appends each ERROR item's message followed by a newline, e.g. errors "a" and "b" give
     * "a\nb\n"; with no error items the message is empty, since the assert is checked only when
     * assertions are enabled.
     */
    private static String getReportErrors(StatusReport report)
    {
        assert (report.hasErrors());
        
        StringBuffer   buf = new StringBuffer();
        List<ReportItem> items = report.getItemsOfType(ReportItem.Type.ERROR);
        
        for (ReportItem item : items)
        {
            buf.append(item.getMessage());
            buf.append('\n');
        }
        
        return buf.toString();
    }
}
