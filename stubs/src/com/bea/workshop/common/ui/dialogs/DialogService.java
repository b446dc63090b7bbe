/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.workshop.common.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DialogService
{
    /**
     * Shows the message of the throwable, or its class when it has none, in an error dialog.
     */
    public static void showErrorDialog(Throwable t)
    {
        String message = t.getMessage() != null ? t.getMessage() : t.toString();
        MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", message);
    }
}
