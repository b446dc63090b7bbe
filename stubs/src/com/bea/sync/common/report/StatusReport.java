/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.common.report;

import java.util.ArrayList;
import java.util.List;

public class StatusReport
{
    private final List<ReportItem> _items = new ArrayList<ReportItem>();

    public void addItem(ReportItem item)
    {
        _items.add(item);
    }

    public List<ReportItem> getItems()
    {
        return _items;
    }

    public List<ReportItem> getItemsOfType(ReportItem.Type type)
    {
        List<ReportItem> items = new ArrayList<ReportItem>();
        for (ReportItem item : _items)
            if (item.getType() == type)
                items.add(item);
        return items;
    }

    public boolean hasErrors()
    {
        return !getItemsOfType(ReportItem.Type.ERROR).isEmpty();
    }

    public String toString()
    {
        return _items.toString();
    }
}
