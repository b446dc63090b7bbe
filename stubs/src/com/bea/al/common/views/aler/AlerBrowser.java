/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.views.aler;

import com.bea.sync.repmodel.entity.AssetEntity;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The repository browser view: lists the assets that a query found.
 */
public class AlerBrowser extends ViewPart
{
    private TableViewer _viewer;

    public void createPartControl(Composite parent)
    {
        _viewer = new TableViewer(parent, SWT.BORDER | SWT.V_SCROLL);
        _viewer.setContentProvider(ArrayContentProvider.getInstance());
        _viewer.setInput(new AssetEntity[0]);
    }

    public void setFocus()
    {
        _viewer.getControl().setFocus();
    }

    public void newQueryResults(AssetEntity[] results)
    {
        _viewer.setInput(results);
    }
}
