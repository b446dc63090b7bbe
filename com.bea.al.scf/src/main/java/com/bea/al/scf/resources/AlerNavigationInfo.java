/*
 * Extends workspace navigation info with the identity of an asset in an Aler repository and the
 * connection settings (URL, user, password) needed to reach it. Its launcher first tries the
 * inherited workspace launch. Only if that throws a NavigationException does it compare the stored
 * connection with the one in preferences, reconnect if needed, and show the asset in the browser
 * view. The extra fields are serialized after the superclass state, so writeObject and readObject
 * must keep the same order.
 */
package com.bea.al.scf.resources;

import com.bea.al.common.views.aler.AlerBrowser;
import com.bea.al.common.views.aler.AlerUtil;
import com.bea.al.common.views.aler.actions.NewAlerConnectionAction;
import com.bea.al.common.views.aler.preferences.AlerPreferences;
import com.bea.al.scf.AlscfPlugin;
import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.al.scf.navigation.IServiceProviderToolLauncher;
import com.bea.al.scf.navigation.NavigationException;
import com.bea.sync.exception.ConnectionException;
import com.bea.sync.repmodel.entity.AssetEntity;
import com.bea.sync.repmodel.query.QueryCriteriaTerm;
import com.bea.sync.repmodel.rep.RepositoryException;
import com.bea.workshop.common.util.ObjectUtil;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AlerNavigationInfo 
    extends WorkspaceNavigationInfo
{
    private static final long serialVersionUID = 4575028298173053058L;

    /**
     * Starts as an empty string, and the setter refuses null, so it is never null. URL, user and
     * password stay null until they are set.
     */
    private String _assetUuid = "";
    private String _url;
    private String _user;
    private String _password;

    public AlerNavigationInfo()
    {
    }

    public String getAssetUuid()
    {
        return _assetUuid;
    }

    /**
     * Like the other setters, this throws IllegalArgumentException on null; empty strings are
     * accepted.
     */
    public void setAssetUuid( String uuid )
    {
        if( uuid != null )
        {
            _assetUuid = uuid;
        }
        else
        {
            throw new IllegalArgumentException( "The asset uuid cannot be null" );
        }
    }
    
    public String getUrl()
    {
        return _url;
    }
    
    public void setUrl( String url )
    {
        if( url != null )
        {
            _url = url;
        }
        else
        {
            throw new IllegalArgumentException( "The aler url cannot be null" );
        }
    }
    
    public String getPassword()
    {
        return _password;
    }

    public void setPassword( String password )
    {
        if( password != null )
        {
            _password = password;
        }
        else
        {
            throw new IllegalArgumentException( "The aler password cannot be null" );
        }
    }
    
    public String getUser()
    {
        return _user;
    }

    public void setUser( String user )
    {
        if( user != null )
        {
            _user = user;
        }
        else
        {
            throw new IllegalArgumentException( "The aler user cannot be null" );
        }
    }

    /**
     * True only when URL, user and password all equal the configuration's, each pair compared with
     * ObjectUtil.areEqual; config must not be null.
     */
    private boolean isSameConnection( AlerPreferences.AlerConnectionConfiguration config )
    {
        assert config != null;
        
        if( ObjectUtil.areEqual( config.getUrl(), _url ) &&
            ObjectUtil.areEqual( config.getUser(), _user ) &&
            ObjectUtil.areEqual( config.getPassword(), _password ) )
        {
            return true;
        }
        return false;
    }
    
    @Override
    protected void writeObject( ObjectOutputStream out ) 
        throws IOException
    {
        // The order is superclass state, then uuid, URL, user and password; readObject reads them
        // back in exactly this sequence.
        super.writeObject( out );
        out.writeObject( _assetUuid );
        out.writeObject( _url );
        out.writeObject( _user );
        out.writeObject( _password );
    }
 
    @Override
    protected void readObject( ObjectInputStream in ) 
        throws IOException, ClassNotFoundException
    {
        super.readObject( in );
        
        _assetUuid = ( String )in.readObject();
        _url = ( String )in.readObject();
        _user = ( String )in.readObject();
        _password = ( String )in.readObject();
    }
    
    @Override
    public IServiceProviderToolLauncher getServiceProviderToolLauncher()
    {
        // Returns a new launcher on each call; it works from the info passed to launchEditor.
        return new AlerToolLauncher();
    }

    private class AlerToolLauncher
        extends WorkspaceNavigationInfo.WorkspaceToolLauncher
    {

        private AlerToolLauncher() { }

        /**
         * The workspace launch is tried first, and the Aler path runs only as a fallback. If the
         * fallback cannot reach a connected, matching repository, the original workspace exception
         * is rethrown.
         */
        @Override
        public void launchEditor( INavigationInfo info )
            throws NavigationException
        {
            try
            {
                super.launchEditor( info );
            }
            catch( NavigationException exception )
            {
                launchAler( info, exception );
            }
        }

        private void launchAler( INavigationInfo info, NavigationException cause )
            throws NavigationException
        {
            // Info of any other type carries no repository data, so the workspace failure is
            // rethrown unchanged.
            if( info instanceof AlerNavigationInfo )
            {
                AlerNavigationInfo alerInfo = ( AlerNavigationInfo )info;
                AlerPreferences.AlerConnectionConfiguration config = AlerPreferences.get().getConnectionConfiguration();
                // The current preference connection is reused only when it matches the stored
                // settings and is already connected.
                if( alerInfo.isSameConnection( config ) && 
                    config.getConnectionStatus() == AlerPreferences.ConnectionStatus.Connected )
                {
                    openAlerView( config, alerInfo.getAssetUuid() );
                }
                else
                {
                    // set a new connection config in prefs and then connect
                    config.setUrl( alerInfo.getUrl() );
                    config.setUser( alerInfo.getUser() );
                    config.setPassword( alerInfo.getPassword() );

                    // The action runs with the settings just written into the configuration. Its
                    // resulting configuration is checked again, since it may still not match or
                    // may not be connected.
                    NewAlerConnectionAction action = new NewAlerConnectionAction();
                    action.run();

                    config = action.getNewConnectionConfiguration();

                    if( alerInfo.isSameConnection( config ) && 
                        config.getConnectionStatus() == AlerPreferences.ConnectionStatus.Connected )
                    {
                        openAlerView( config, alerInfo.getAssetUuid() );
                    }
                    else
                    {
                        throw cause;
                    }
                }
            }
            else
            {
                throw cause;
            }
        }

        private void openAlerView( AlerPreferences.AlerConnectionConfiguration config, String uuid )
            throws NavigationException
        {
            try
            {
                // Assumes there is an active workbench window. The view is opened by its id, and
                // query results are pushed only when the returned part is an AlerBrowser.
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                IViewPart view = page.showView( "com.bea.al.common.views.aler.AlerBrowser" );
            
                if( view instanceof AlerBrowser )
                {
                    // Queries the repository for assets whose UUID equals the stored asset uuid.
                    QueryCriteriaTerm qct = QueryCriteriaTerm.Factory.newInstance(
                        QueryCriteriaTerm.Key.UUID, QueryCriteriaTerm.Operator.EQ, uuid );
                    AssetEntity[] results = config.getEndpoint().queryAssets( qct );
                    ((AlerBrowser)view).newQueryResults( results );
                }
            }
            catch( PartInitException e )
            {
                LoggingService.logException( AlscfPlugin.getDefault(), e );
                throw new NavigationException( e );
            }
            catch( RepositoryException e )
            {
                LoggingService.logException( AlscfPlugin.getDefault(), e );
                throw new NavigationException( e );
            }
            catch( ConnectionException e )
            {
                // A lost connection is reported in a dialog and also rethrown as a
                // NavigationException.
                AlerUtil.showConnectionLostDialog( e );
                throw new NavigationException( e );
            }
            catch( AlerPreferences.ConnectionBusyException cbe )
            {
                // A busy connection only shows a dialog and returns normally, so no exception
                // reaches the caller.
                AlerUtil.showAlerConnectionBusyDialog();
            }
        }
    }
}
