/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.views.aler;

import com.bea.al.common.views.aler.preferences.AlerPreferences;
import com.bea.sync.exception.ConnectionException;
import com.bea.sync.repmodel.entity.AssetEntity;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class AlerUtil
{
    /**
     * Disconnects and tells the user why.
     */
    public static void showConnectionLostDialog(ConnectionException e)
    {
        AlerPreferences.get().getConnectionConfiguration().disconnect();
        MessageDialog.openError(Display.getDefault().getActiveShell(), "Repository Connection Lost", e.getMessage());
    }

    public static void showAlerConnectionBusyDialog()
    {
        MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Repository Busy",
                                      "The repository connection is busy. Try again later.");
    }

    /**
     * The model asset the asset belongs to, read from the connected repository; the asset itself
     * when the repository has no such model.
     */
    public static AssetEntity getModelForAsset(AssetEntity asset)
        throws ConnectionException, AlerPreferences.ConnectionBusyException
    {
        AssetEntity model = AlerPreferences.get().getConnectionConfiguration().getEndpoint().getAsset(asset.getModelUUID());
        return model != null ? model : asset;
    }
}
