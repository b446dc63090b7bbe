/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.ui.dialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog with a title and a status line above its buttons. An error status shows its message
 * and disables OK; a null or OK status clears the line and enables OK.
 */
public class StatusDialog extends Dialog
{
    private final String _title;
    private IStatus _status;
    private Label _statusLabel;

    public StatusDialog(String title)
    {
        super(Display.getDefault().getActiveShell());
        _title = title;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(_title);
    }

    protected Control createButtonBar(Composite parent)
    {
        _statusLabel = new Label(parent, SWT.WRAP);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalIndent = 10;
        _statusLabel.setLayoutData(gd);
        Control bar = super.createButtonBar(parent);
        updateStatus();
        return bar;
    }

    public void setStatus(IStatus status)
    {
        _status = status;
        updateStatus();
    }

    private void updateStatus()
    {
        boolean ok = _status == null || _status.getSeverity() != IStatus.ERROR;
        if (_statusLabel != null && !_statusLabel.isDisposed())
            _statusLabel.setText(_status == null || _status.isOK() ? "" : _status.getMessage());
        Button button = getButton(IDialogConstants.OK_ID);
        if (button != null)
            button.setEnabled(ok);
    }
}
