/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.views.aler;

import com.bea.al.common.views.aler.actions.NewAlerConnectionAction;
import com.bea.al.common.views.aler.preferences.AlerPreferences;
import com.bea.sync.exception.ConnectionException;
import com.bea.sync.plugin.aler30.ALER30Endpoint;
import com.bea.sync.repmodel.entity.AssetEntity;
import com.bea.sync.repmodel.service.PublicService;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Lists the assets of the connected repository, with a button that connects first.
 */
public class AlerBrowserPane
{
    private final boolean _connectButton;
    private TableViewer _viewer;

    public AlerBrowserPane(boolean connectButton)
    {
        _connectButton = connectButton;
    }

    public Composite createComposite(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        if (_connectButton)
        {
            Button connect = new Button(composite, SWT.PUSH);
            connect.setText("Connect...");
            connect.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    new NewAlerConnectionAction().run();
                    refresh();
                }
            });
        }
        _viewer = new TableViewer(composite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        _viewer.setContentProvider(ArrayContentProvider.getInstance());
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 150;
        _viewer.getControl().setLayoutData(gd);
        refresh();
        return composite;
    }

    /**
     * Lists the assets of the repository while connected.
     */
    private void refresh()
    {
        try
        {
            ALER30Endpoint endpoint = AlerPreferences.get().getConnectionConfiguration().getEndpoint();
            _viewer.setInput(endpoint == null ? new AssetEntity[0] : endpoint.getAssets());
        }
        catch (ConnectionException e)
        {
            AlerUtil.showConnectionLostDialog(e);
        }
        catch (AlerPreferences.ConnectionBusyException e)
        {
            AlerUtil.showAlerConnectionBusyDialog();
        }
    }

    public ISelectionProvider createServiceSelectionProvider()
    {
        return _viewer;
    }

    public Set<AssetEntity> getSelectedAssets()
    {
        Set<AssetEntity> assets = new LinkedHashSet<AssetEntity>();
        for (Object o : ((IStructuredSelection) _viewer.getSelection()).toList())
            assets.add((AssetEntity) o);
        return assets;
    }

    /**
     * The service of the first selected asset, null when none is selected or it has no service.
     */
    public PublicService getSelectedPublicService()
    {
        Set<AssetEntity> assets = getSelectedAssets();
        return assets.isEmpty() ? null : assets.iterator().next().getPublicService();
    }
}
