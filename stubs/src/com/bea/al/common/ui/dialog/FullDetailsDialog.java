/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.ui.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A message with the icon of its type, followed by a details area and, when given, the full
 * details.
 */
public class FullDetailsDialog extends MessageDialog
{
    private String _details;
    private String _fullDetails;

    public FullDetailsDialog(String title, String message, int type)
    {
        super(Display.getDefault().getActiveShell(), title, null, message, type, 0, IDialogConstants.OK_LABEL);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    public void setDetailsReport(String details)
    {
        _details = details;
    }

    public void setFullDetailsReport(String fullDetails)
    {
        _fullDetails = fullDetails;
    }

    protected Control createCustomArea(Composite parent)
    {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new GridLayout(1, false));
        area.setLayoutData(new GridData(GridData.FILL_BOTH));
        addText(area, "Details:", _details);
        if (_fullDetails != null)
            addText(area, "Full details:", _fullDetails);
        return area;
    }

    private void addText(Composite parent, String label, String text)
    {
        new Label(parent, SWT.NONE).setText(label);
        Text t = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        t.setText(text == null ? "" : text);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 120;
        gd.widthHint = 500;
        t.setLayoutData(gd);
    }
}
