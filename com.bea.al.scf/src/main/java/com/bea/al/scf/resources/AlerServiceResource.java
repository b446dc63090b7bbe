/*
 * Supplies the wizard page and download logic for consuming a service from an Aler repository. The
 * user picks an asset in a browser pane, and validate checks that choice. insertArtifactsInto then
 * downloads the service artifacts and their dependencies into a workspace container, and
 * persistNavigationInfo records how to navigate back to the asset. insertArtifactsInto sets the
 * target project, the path and the navigation info only when the download reports no errors, so
 * persistNavigationInfo stores something only after a successful insert. createComposite must run
 * first, because the other methods use the pane it builds.
 */
package com.bea.al.scf.resources;

import com.bea.al.common.views.aler.AlerBrowserPane;
import com.bea.al.common.views.aler.AlerUtil;
import com.bea.al.common.views.aler.preferences.AlerPreferences;
import com.bea.al.scf.AlscfPlugin;
import com.bea.al.scf.consumption.AbstractServiceResource;
import com.bea.al.scf.consumption.ConsumptionReport;
import com.bea.al.scf.consumption.IConsumptionReport;
import com.bea.al.scf.consumption.IFilter;
import com.bea.al.scf.consumption.ServiceResourceException;
import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.al.scf.navigation.NavigationInfoMap;
import com.bea.sync.common.report.StatusReport;
import com.bea.sync.exception.ConnectionException;
import com.bea.sync.exception.InternalFailureException;
import com.bea.sync.plugin.aler30.ALER30Endpoint;
import com.bea.sync.plugin.aler30.artifact.ALERArtifactRetriever;
import com.bea.sync.plugin.aler30.download.ALERArtifactDownloader;
import com.bea.sync.repmodel.artifact.ArtifactFilter;
import com.bea.sync.repmodel.artifact.RepositoryArtifact;
import com.bea.sync.repmodel.download.Downloadable;
import com.bea.sync.repmodel.download.RepositoryDownloadable;
import com.bea.sync.repmodel.entity.AssetEntity;
import com.bea.sync.repmodel.entity.ProjectEntity;
import com.bea.sync.repmodel.service.PublicService;
import com.bea.sync.repmodel.types.StoredArtifactKinds;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AlerServiceResource 
    extends AbstractServiceResource
{
    /**
     * Loads the label, note and error texts by key for this class.
     */
    private static final ResourceLoader _resourceLoader = new ResourceLoader( AlerServiceResource.class ); 
    
    /**
     * Set only by a successful insertArtifactsInto, together with _targetPath; together they form
     * the key of the navigation entry.
     */
    private IProject _targetProject;
    private String _targetPath;
    
    /**
     * Stays null until a download succeeds.
     */
    private INavigationInfo _info;
    private AlerBrowserPane _alerBrowserPane;

    public AlerServiceResource()
    {
    }
    
    public Composite createComposite( Composite parent, IFilter filter )
    {
        Composite composite = new Composite( parent, SWT.NONE );
         
        GridLayout gl = new GridLayout( 1, false ); 
        composite.setLayout( gl );

        Label text = new Label( composite, SWT.NONE );        
        text.setText( _resourceLoader.resource( "label" ) );
        
        _alerBrowserPane = new AlerBrowserPane( true );
        Composite abComposite = _alerBrowserPane.createComposite( composite );
        GridData gd = new GridData( SWT.FILL, SWT.FILL, true, true );
        abComposite.setLayoutData( gd );
        ISelectionProvider selectionProvider = _alerBrowserPane.createServiceSelectionProvider();
        // Any selection change marks the WSDL context as selected on the parent, whatever was
        // chosen; validate does the actual check.
        selectionProvider.addSelectionChangedListener( new ISelectionChangedListener()
            {
                public void selectionChanged( SelectionChangedEvent event )
                {
                    _parent.setWsdlContextSelected( true );
                }
            } );
        Label note = new Label( composite, SWT.NONE );        
        note.setText( _resourceLoader.resource( "note" ) );
        
        return composite;        
    }
    
    public INavigationInfo persistNavigationInfo()
        throws ServiceResourceException
    {
        // With no successful download, nothing is written and null is returned.
        if(_info != null)
        {
            NavigationInfoMap.setNavigationInfo( _targetProject, _targetPath, _info );
        }
        return _info;
    }
    

    public IConsumptionReport insertArtifactsInto( IContainer container, boolean overwrite )
        throws ServiceResourceException
    {
        ConsumptionReport consumptionReport = new ConsumptionReport( this, container );
        AlerPreferences.AlerConnectionConfiguration config =
            AlerPreferences.get().getConnectionConfiguration();
        // Precondition: the preference connection is already connected; only an assertion enforces
        // it.
        assert( config.getConnectionStatus() ==
                AlerPreferences.ConnectionStatus.Connected );

        try
        {                  
            ALER30Endpoint endpoint = config.getEndpoint();
            assert endpoint != null;

            PublicService publicService = _alerBrowserPane.getSelectedPublicService();
            Set< AssetEntity > entities = _alerBrowserPane.getSelectedAssets();
            
            // Only artifacts of the service store kinds are retrieved. Because dependencies are
            // followed, the files the service refers to are downloaded as well.
            ArtifactFilter filter = ArtifactFilter.Factory.newEntityStoreKindFilter(
                StoredArtifactKinds.getServiceTypesSet() );
            ALERArtifactRetriever artifactRetriever =
                new ALERArtifactRetriever( endpoint, publicService, filter );
            artifactRetriever.setFollowDependencies( true );
            Set< RepositoryArtifact > artifacts = artifactRetriever.getArtifacts();

            // create a downloadable object
            ALERArtifactDownloader downloader =
                new ALERArtifactDownloader( endpoint,
                                            container.getLocation().toOSString(),
                                            overwrite);

            RepositoryDownloadable downloadSpec =
                Downloadable.Factory.newRepositoryInstance( artifacts );

            // Finds the workspace default project among the user's projects by id. If none
            // matches, projectEntity stays null and null is passed to setProject.
            long projectId = AlerPreferences.get().getWorkspaceDefaultAlerProject();
            ProjectEntity projectEntity = null;
            ProjectEntity[] projectEntities = config.getEndpoint().getRepositoryReadInterface().getUserProjects();
            for( ProjectEntity pe : projectEntities )
            {
                if( pe.getID()== projectId )
                {
                    projectEntity = pe;
                    break;
                }
            }
            downloadSpec.setProject( projectEntity );
            downloadSpec.subscribeAll();

            // do the download
            StatusReport report = downloader.download( downloadSpec );
            
            // When the download has errors, no navigation data is recorded, but the report still
            // receives the status.
            if(!report.hasErrors())
            {
                _targetProject = container.getProject();
                IPath path = container.getProjectRelativePath();
                String relativeUri = publicService.getDescriptorRelativeURI();
                // The target path is the container's project-relative path plus the descriptor's
                // relative URI. For example, container folder svc and URI a/b.wsdl give
                // svc/a/b.wsdl.
                path = path.append( relativeUri );
                _targetPath = path.toString();
                File containerFile = container.getLocation().toFile();
                consumptionReport.setConsumpedArtifact( new File( containerFile, relativeUri ) );
                
                List< File > files = new ArrayList< File >();
                for( RepositoryArtifact artifactRecord : artifacts )
                {
                    // Every retrieved artifact except the main descriptor is listed as related and
                    // resolved against the container's folder.
                    if( !artifactRecord.getRelativeURI().equals( relativeUri ) )
                    {
                        File file = new File( containerFile, artifactRecord.getRelativeURI() );
                        files.add( file );
                    }
                }
                consumptionReport.setRelatedConsumedArtifacts( files );
                
                AlerNavigationInfo info = new AlerNavigationInfo();
                // Takes the first selected asset; validate makes sure at least one is selected. A
                // Set has no defined order, so with several selected assets, which one is used is
                // unspecified.
                AssetEntity entity = entities.iterator().next();
                info.setAssetUuid( entity.getUUID().toString() );
                // The local uuid comes from the model asset that AlerUtil finds for the selected
                // asset, not from the selected asset itself.
                AssetEntity modelEntity = AlerUtil.getModelForAsset( entity );
                info.setLocalUuid( modelEntity.getUUID().toString() );
                info.setArtifactSourceUri( relativeUri );
                // The current connection settings are copied into the info so that navigation can
                // check or re-establish the same connection later.
                info.setUrl( config.getUrl() );
                info.setUser( config.getUser() );
                info.setPassword( config.getPassword() );

                _info = info;
                
            }
            // The status report is attached whether or not the download had errors.
            consumptionReport.setStatusReport( report );
        }
        catch( InternalFailureException e )
        {
            throw new ServiceResourceException( e );
        }
        catch( ConnectionException e )
        {
            throw new ServiceResourceException( e );
        }
        catch( AlerPreferences.ConnectionBusyException e )
        {
            throw new ServiceResourceException( e );
        }        
        try
        {
            // Runs whenever no exception was thrown, so the workspace sees the files written to
            // disk; a refresh failure is only logged.
            container.refreshLocal( IResource.DEPTH_INFINITE, null );
        }
        catch( CoreException e )
        {
            LoggingService.logException( AlscfPlugin.getDefault(), e );
        }
        return consumptionReport;
    }

    /**
     * The <code>IStatus</code> contains the description of what is wrong with the 
     * wizard. 
     * 
     * @return
     *     null if there is no error.
     */
    public IStatus validate()
    {
        // The checks run in order and the first failure is returned, so an empty selection is
        // reported before a missing public service.
        if( _alerBrowserPane.getSelectedAssets().size() == 0 )
        {
            return new Status( IStatus.ERROR, "com.bea.al.scf", 
                IStatus.ERROR, _resourceLoader.resource( "asset_empty" ), null);
        }
        
        PublicService publicService = _alerBrowserPane.getSelectedPublicService();
        
        if( publicService == null)
        {
            return new Status( IStatus.ERROR, "com.bea.al.scf", 
                IStatus.ERROR, _resourceLoader.resource( "asset_invalid"), null);
        }
        
        return null;
    }
}
