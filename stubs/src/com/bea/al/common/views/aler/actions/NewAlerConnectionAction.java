/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.views.aler.actions;

import com.bea.al.common.views.aler.AlerUtil;
import com.bea.al.common.views.aler.preferences.AlerPreferences;
import com.bea.sync.exception.ConnectionException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the repository URL, user and password, prefilled from the connection configuration,
 * and connects with them.
 */
public class NewAlerConnectionAction extends Action
{
    private final AlerPreferences.AlerConnectionConfiguration _config =
        AlerPreferences.get().getConnectionConfiguration();

    public NewAlerConnectionAction()
    {
        super("Connect...");
    }

    public void run()
    {
        ConnectionDialog dialog = new ConnectionDialog(Display.getDefault().getActiveShell());
        if (dialog.open() != Dialog.OK)
            return;
        _config.setUrl(dialog._values[0]);
        _config.setUser(dialog._values[1]);
        _config.setPassword(dialog._values[2]);
        try
        {
            _config.connect();
        }
        catch (ConnectionException e)
        {
            AlerUtil.showConnectionLostDialog(e);
        }
    }

    public AlerPreferences.AlerConnectionConfiguration getNewConnectionConfiguration()
    {
        return _config;
    }

    private class ConnectionDialog extends Dialog
    {
        private final String[] _values = { _config.getUrl(), _config.getUser(), _config.getPassword() };
        private final Text[] _texts = new Text[3];

        ConnectionDialog(Shell shell)
        {
            super(shell);
        }

        protected void configureShell(Shell shell)
        {
            super.configureShell(shell);
            shell.setText("Repository Connection");
        }

        protected Control createDialogArea(Composite parent)
        {
            Composite area = (Composite) super.createDialogArea(parent);
            area.setLayout(new GridLayout(2, false));
            String[] labels = { "URL:", "User:", "Password:" };
            for (int i = 0; i < 3; i++)
            {
                new Label(area, SWT.NONE).setText(labels[i]);
                _texts[i] = new Text(area, SWT.BORDER | (i == 2 ? SWT.PASSWORD : SWT.NONE));
                _texts[i].setText(_values[i]);
                GridData gd = new GridData(GridData.FILL_HORIZONTAL);
                gd.widthHint = 300;
                _texts[i].setLayoutData(gd);
            }
            return area;
        }

        protected void okPressed()
        {
            for (int i = 0; i < 3; i++)
                _values[i] = _texts[i].getText();
            super.okPressed();
        }
    }
}
