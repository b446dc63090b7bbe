/*
 * Builds a selection panel that lets the user pick a WSDL file or a public service from another
 * open workspace project and copy its artifacts into a target container. A read-only combo picks
 * the product type, and the tree content provider reads that selection to decide what to show.
 * Index 0 shows folders and .wsdl files. Index 1 shows projects with the "aqualogic.common" facet,
 * whose sync model is parsed from disk. Later entries are sync endpoints, which build the model
 * themselves. insertArtifactsInto dispatches on the same index. The public-service path records
 * the target project, the target path and navigation info, which persistNavigationInfo saves
 * afterwards. createComposite must run first, since every widget, the provider and the endpoint
 * map are created there.
 */
package com.bea.al.scf.resources;

import com.bea.al.common.AlCommonPlugin;
import com.bea.al.core.ISyncEndPoint;
import com.bea.al.core.SyncPluginMgr;
import com.bea.al.scf.AlscfPlugin;
import com.bea.al.scf.consumption.AbstractServiceResource;
import com.bea.al.scf.consumption.ConsumptionReport;
import com.bea.al.scf.consumption.IConsumptionReport;
import com.bea.al.scf.consumption.IFilter;
import com.bea.al.scf.consumption.ServiceResourceException;
import com.bea.al.scf.consumption.WsdlArtifactUtil;
import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.al.scf.navigation.NavigationInfoMap;
import com.bea.sync.common.report.StatusReport;
import com.bea.sync.exception.ConnectionException;
import com.bea.sync.exception.InternalFailureException;
import com.bea.sync.model.NamingConflictException;
import com.bea.sync.model.SyncModel;
import com.bea.sync.model.artifact.SyncModelArtifactRetriever;
import com.bea.sync.model.download.SyncModelArtifactDownloader;
import com.bea.sync.model.io.SyncReader;
import com.bea.sync.model.service.SyncModelServiceFinder;
import com.bea.sync.repmodel.artifact.ArtifactRetriever;
import com.bea.sync.repmodel.artifact.LocalArtifact;
import com.bea.sync.repmodel.download.Downloadable;
import com.bea.sync.repmodel.service.PublicService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Panel state is kept in instance fields, so each instance serves one composite at a time.
 */
public class WorkspaceServiceResource
    extends AbstractServiceResource
{
    /**
     * Every user-visible string and the two fixed combo entries are looked up by key through this
     * loader.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader( WorkspaceServiceResource.class );

    public static final String GENERIC_WSDL = _resourceLoader.resource( "generic_wsdl" );
    /**
     * These indices must match the order of the add calls in createComposite, because the combo is
     * queried by position only.
     */
    private static final int GENERIC_WSDL_INDEX = 0;
    
    public static final String SAM_PROJECT = _resourceLoader.resource( "sam_project" );
    /**
     * Endpoint names are appended after this entry, so any index greater than this one means a
     * sync endpoint was chosen.
     */
    private static final int SAM_PROJECT_INDEX = GENERIC_WSDL_INDEX + 1;
    
    private TreeViewer _workspaceDetails;
    private Combo _selectProductTypeCombo;
    private PublicServiceContentProvider _provider;
    private Label _note;
    /**
     * Set by insertPublicServiceInto and read later by persistNavigationInfo, which uses it as the
     * key for the stored navigation info.
     */
    private IProject _targetProject;
    /**
     * Project-relative path of the consumed descriptor file, built in insertPublicServiceInto.
     */
    private String _targetPath;
    /**
     * Navigation info from the last public-service insertion, or null when that service had no
     * implementation URI.
     */
    private INavigationInfo _info;
    
    /**
     * Maps endpoint names to endpoints, so the name shown in the combo can be turned back into its
     * ISyncEndPoint.
     */
    private Map<String, ISyncEndPoint> mEndPointMap;
    
    @Override
    public Composite createComposite(Composite parent, IFilter filter)
    {
        final Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(2,false);
        composite.setLayout(gl);

        Label text = new Label(composite, SWT.NONE);
        text.setText(_resourceLoader.resource("services"));
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        text.setLayoutData(gd);

        _workspaceDetails = new TreeViewer(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        _provider = new PublicServiceContentProvider();
        _workspaceDetails.setContentProvider(_provider);
        _workspaceDetails.setLabelProvider(new PublicServiceLabelProvider());
        _workspaceDetails.setSorter(new ViewerSorter());
        gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        // Sizes the tree to twelve rows, so an item height of 18 pixels gives a height hint of
        // 216.
        gd.heightHint = _workspaceDetails.getTree().getItemHeight() * 12;
        gd.horizontalSpan = 2;
        _workspaceDetails.getControl().setLayoutData(gd);
        _workspaceDetails.getTree().addSelectionListener(
                new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        // Any tree selection, even a project or folder, is reported as a selected
                        // context; validate() later checks whether the element has the right kind
                        // for the mode.
                        _parent.setWsdlContextSelected(true);
                    }
                });
        
        Label productLabel = new Label(composite, SWT.NONE);
        productLabel.setText(_resourceLoader.resource("product-type"));

        _selectProductTypeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        _selectProductTypeCombo.add(GENERIC_WSDL);
        _selectProductTypeCombo.add(SAM_PROJECT);
        
        mEndPointMap = SyncPluginMgr.getSyncEndPoints();
        String[] names = SyncPluginMgr.getKnownSyncEndpoints();
        // Endpoints are added in the order getKnownSyncEndpoints returns them, starting at combo
        // index 2. An endpoint is skipped if the filter rejects it or it cannot back a project.
        for ( String name : names )
        {
            ISyncEndPoint ep = mEndPointMap.get( name );
            if ( includeProductType( filter, ep ) )
            {
                if ( ep.supportsProject() )
                {
                    _selectProductTypeCombo.add( name );
                }
            }
        }

        _selectProductTypeCombo.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                int index = _selectProductTypeCombo.getSelectionIndex();
                productTypeSelected(index);
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });

        _note = new Label(composite, SWT.NONE);
        _note.setText(_resourceLoader.resource("note"));
        gd = new GridData();
        gd.horizontalSpan = 2;
        _note.setLayoutData(gd);

        return composite;
    }

    /**
     * Updates the note and then resets the tree for the newly chosen product type.
     */
    private void productTypeSelected(int index)
    {
        if (index == GENERIC_WSDL_INDEX)
        {
            _note.setText(_resourceLoader.resource("note_wsdl"));
        }
        else 
        {
            _note.setText(_resourceLoader.resource("note"));
        }
        // Setting the input, even to the same workspace, makes the provider's inputChanged discard
        // its cached services, so projects are re-read for the new product type.
        _workspaceDetails.setInput(ResourcesPlugin.getWorkspace());
        // Clears the old selection, since an element from the previous mode may not be valid in
        // the new one.
        _workspaceDetails.setSelection(null);
        _parent.setWsdlContextSelected(true);
    }

    private boolean includeProductType( IFilter filter, ISyncEndPoint endpoint )
    {
        if ( filter != null )
        {
            if ( filter instanceof IWorkspaceFilter )
            {
                IWorkspaceFilter wsFilter = (IWorkspaceFilter)filter;
                return wsFilter.includeProductType( endpoint );
            }
        }
        return true;
    }

    @Override
    public void setInitialObject(Object obj)
    {
        assert(obj instanceof String);
        int index = _selectProductTypeCombo.indexOf( (String)obj );
        if (index != -1)
        {
            _selectProductTypeCombo.select(index);
            productTypeSelected(index);
        }
    }

    @Override
    public INavigationInfo persistNavigationInfo()
        throws ServiceResourceException
    {
        if (_info != null)
        {
            NavigationInfoMap.setNavigationInfo(_targetProject, _targetPath, _info);
        }
        return _info;
    }

    @Override
    public IConsumptionReport insertArtifactsInto(IContainer container, boolean overwrite)
        throws ServiceResourceException
    {
        int index = _selectProductTypeCombo.getSelectionIndex();

        if (index == GENERIC_WSDL_INDEX)
        {
            return insertWsdlInto(container, overwrite);
        }

        return insertPublicServiceInto(container, overwrite);
    }

    private IConsumptionReport insertWsdlInto(IContainer container, boolean overwrite)
        throws ServiceResourceException
    {
        ConsumptionReport consumptionReport = new ConsumptionReport(this, container);

        IFile wsdl;
        try
        {
            wsdl = getSelectedWsdl();
            if (container.getProject().equals(wsdl.getProject()))
            {
                throw new ServiceResourceException(_resourceLoader.resource("same_project"));
            }         
            
            // The source is addressed as a file URL of the WSDL's local location, so the
            // downloader reads it from disk rather than through the workspace.
            URL url = wsdl.getLocation().toFile().toURL();
            File folder = container.getLocation().toFile();
                    
            WsdlArtifactUtil.downloadWsdlAndRelatedArtifacts(url, folder, overwrite, consumptionReport);
        }
        catch(MalformedURLException e)
        {
            throw new ServiceResourceException(e);
        }
        catch(IOException e)
        {
            throw new ServiceResourceException(e);
        }

        try
        {
            // The files were written with java.io, so the workspace needs this refresh before it
            // shows them. A failed refresh is only logged, and the report is still returned.
            container.refreshLocal(IContainer.DEPTH_INFINITE, null);
        }
        catch(CoreException e)
        {
            // a failed refresh is only logged
            LoggingService.logException(AlscfPlugin.getDefault(), e);
        }

        return consumptionReport;
    }
        
    private IConsumptionReport insertPublicServiceInto(IContainer container, boolean overwrite)
        throws ServiceResourceException
    {
        ConsumptionReport consumptionReport = new ConsumptionReport(this, container);

        PublicService service = getSelectedService();
        assert(service != null);
        System.out.println(service);
        
        // This is assigned before the same-project check, so it stays set even when that check
        // throws.
        _targetProject = container.getProject();
        // The owning project is found by searching the provider's cache by object identity, so the
        // service must come from the tree's current listing.
        Object obj = _provider.getParent(service);
        assert(obj instanceof IProject);
        IProject project = (IProject)obj;
        
        // fail in the same project case
        if (_targetProject.equals(project))
        {
            throw new ServiceResourceException(_resourceLoader.resource("same_project"));
        }

        try
        {
            ArtifactRetriever retriever = new SyncModelArtifactRetriever(service, "WSDL");
            Set<LocalArtifact> artifacts = retriever.getArtifacts();
            
            SyncModelArtifactDownloader downloader = new SyncModelArtifactDownloader(container.getLocation().toOSString() ,  true);
            Downloadable downloadable = Downloadable.Factory.newLocalInstance( artifacts );
            StatusReport report = downloader.download(downloadable);
            
            // When the download reports errors, no consumed artifacts are recorded and only the
            // status report is attached.
            if (!report.hasErrors())
            {
                String relativeUri = service.getDescriptorRelativeURI();
                IPath path = container.getProjectRelativePath();
                
                path = path.append(relativeUri);
                // For example, a container at "src/services" and a descriptor URI of "a/b.wsdl"
                // give a target path of "src/services/a/b.wsdl".
                _targetPath = path.toString();

                File containerFile = container.getLocation().toFile();
                consumptionReport.setConsumpedArtifact(new File(containerFile, relativeUri));

                List<File> files = new ArrayList<File>();
                for (LocalArtifact artifactRecord : artifacts)
                {
                    // Artifacts are compared by relative URI string, so only the descriptor itself
                    // is left out of the related list.
                    if (!artifactRecord.getRelativeURI().equals(relativeUri))
                    {
                        File file = new File(containerFile, artifactRecord.getRelativeURI());
                        files.add(file); 
                    }
                }
                consumptionReport.setRelatedConsumedArtifacts(files);
            }
            
            consumptionReport.setStatusReport(report);
        }
        catch(InternalFailureException ie)
        {
            throw new ServiceResourceException(ie);
        }
        catch(ConnectionException ie)
        {
            throw new ServiceResourceException(ie);
        }

        try
        {
            container.refreshLocal(IContainer.DEPTH_INFINITE, null);
        }
        catch(CoreException e)
        {
            // a failed refresh is only logged
            LoggingService.logException(AlscfPlugin.getDefault(), e);
        }

        // Navigation info can only be built when the service names an implementation URI. Without
        // one, _info is cleared and an error naming the target path is logged, so
        // persistNavigationInfo stores nothing.
        String sourceUri = service.getImplRelativeURI();
        if (sourceUri != null)
        {
            WorkspaceNavigationInfo info = new WorkspaceNavigationInfo();
       
            // The UUID identifies the source project, not the target, so navigation can later find
            // where the service came from.
            String uuid = WorkspaceUuidUtil.getUuid(project);
            if (uuid == null)
            {
                // no uuid saved for the source project yet; create and store one
                uuid = WorkspaceUuidUtil.persistUuid(project);
            }
            info.setLocalUuid(uuid);
            info.setArtifactSourceUri(sourceUri);
            _info = info;
        }
        else
        {
            _info = null;
            LoggingService.logError(AlscfPlugin.getDefault(), _resourceLoader.resource("no_nav", new Object[]{_targetPath}));
        }
        
        return consumptionReport;
    }

    @Override
    public IStatus validate()
    {
        int index = _selectProductTypeCombo.getSelectionIndex();
        if (index < 0)
        {
            return new Status(IStatus.ERROR, "com.bea.al.scf", IStatus.ERROR, _resourceLoader.resource("no_product"), null);
        }

        if (index == GENERIC_WSDL_INDEX)
        {
            IFile wsdl = getSelectedWsdl();
            if (wsdl == null)
            {
                return new Status(IStatus.ERROR, "com.bea.al.scf", IStatus.ERROR, _resourceLoader.resource("no_wsdl"), null);
            }
        }
        else
        {
            PublicService service = getSelectedService();
            if (service == null)
            {
                return new Status(IStatus.ERROR, "com.bea.al.scf", IStatus.ERROR, _resourceLoader.resource("no_service"), null);
            }
            
        }

        return null;
    }

    private PublicService getSelectedService()
    {
        TreeSelection selection = (TreeSelection)_workspaceDetails.getSelection();
        Object obj = selection.getFirstElement();

        if (obj instanceof PublicService)
        {
            return (PublicService)obj;
        }

        return null;
    }

    private IFile getSelectedWsdl()
    {
        TreeSelection selection = (TreeSelection)_workspaceDetails.getSelection();
        Object obj = selection.getFirstElement();

        if (obj instanceof IFile)
        {
            return (IFile)obj;
        }

        return null;
    }
    
    private boolean includeProject( IProject project, boolean isGenericWsdl, boolean isSamProject, ISyncEndPoint endpoint )
    {
        if ( isGenericWsdl )
            return true;
        
        if ( isSamProject )
        {
            try
            {
                IFacetedProject facetedProject = ProjectFacetsManager.create( project );
                IProjectFacet thisFacet = ProjectFacetsManager.getProjectFacet( "aqualogic.common" );
                
                if ( facetedProject != null && facetedProject.hasProjectFacet( thisFacet ) )
                {
                    return true;
                }
                
                return false;
            }
            catch ( CoreException e )
            {
                return false;
            }
        }
        else
        {
            if ( endpoint != null )
            {
                return endpoint.supportsProject( project );
            }
            else
            {
                return false;
            }
        }
    }
    
    /**
     * Builds the tree from the combo's current mode. The workspace yields its open, qualifying
     * projects. A project yields folders and .wsdl files in WSDL mode, or its public services in
     * the other modes. A folder yields its own folders and .wsdl files.
     */
    private class PublicServiceContentProvider implements ITreeContentProvider
    {
        /**
         * Caches each project's public services so a project's sync model is built once per tree
         * input; it is replaced whenever the input changes.
         */
        HashMap<IProject, List<PublicService>> _mapPublicServices = new HashMap<IProject, List<PublicService>>();

        public PublicServiceContentProvider()
        {
            super();
        }

        public void dispose()
        {
        }

        public Object[] getChildren(Object element)
        {
            if (element instanceof IWorkspace)
            {
                IProject[] allProjects = ((IWorkspace)element).getRoot().getProjects();
                ISyncEndPoint endpoint = null;
                
                int index = _selectProductTypeCombo.getSelectionIndex();
                // An index of -1, 0 or 1 leaves the endpoint null; only appended entries map to an
                // endpoint.
                if ( index > SAM_PROJECT_INDEX )
                {
                    String name = _selectProductTypeCombo.getItem( index );
                    endpoint = mEndPointMap.get( name );
                }

                List<IProject> accessibleProjects = new ArrayList<IProject>();

                for ( IProject project : allProjects )
                {
                    // With nothing selected (index -1), both flags are false and the endpoint is
                    // null, so includeProject rejects every project and the tree stays empty.
                    if ( project.isOpen() && includeProject( project, (index == GENERIC_WSDL_INDEX), (index == SAM_PROJECT_INDEX), endpoint) )
                    {
                        accessibleProjects.add( project );
                    }
                }
                return accessibleProjects.toArray();
            }
            else if (element instanceof IProject)
            {
                IProject project = (IProject)element;
                try
                {
                    int index = _selectProductTypeCombo.getSelectionIndex();
                    if (index == GENERIC_WSDL_INDEX)
                    {
                        return getContainerChildren((IContainer)element);
                    }
                    else
                    {
                        // hasChildren and getChildren both end up here, so without this cache the
                        // sync model would be rebuilt on every call.
                        if (!_mapPublicServices.containsKey(project))
                        {
                            ISyncEndPoint endpoint = null;
                            
                            if ( index > SAM_PROJECT_INDEX )
                            {
                                String name = _selectProductTypeCombo.getItem( index );
                                endpoint = mEndPointMap.get( name );
                            }
                            
                            // read the sync model with the sync library's class loader as context loader
                            ClassLoader curCl = Thread.currentThread().getContextClassLoader();
                            try
                            {
                                // The parse runs with the sync library's class loader as the
                                // context loader, and the finally block restores the caller's
                                // loader even when parsing throws.
                                Thread.currentThread().setContextClassLoader( SyncReader.class.getClassLoader() );
                                
                                SyncModel syncModel = null;
                                if ( index == SAM_PROJECT_INDEX )
                                {
                                    syncModel = SyncReader.parse( new File ( project.getLocation().toOSString() ) );
                                }
                                else if ( endpoint != null )
                                {
                                    syncModel = endpoint.newSyncModel( project );
                                }
                                
                                assert syncModel != null;
                                SyncModelServiceFinder sms = new SyncModelServiceFinder(syncModel);
                                List<PublicService> publicServices = sms.getPublicServices();
                                // The entry is stored only after a successful read, so a project
                                // that failed is tried again on the next call.
                                _mapPublicServices.put(project, publicServices);
                            }
                            finally 
                            {
                                Thread.currentThread().setContextClassLoader( curCl );
                            } 
                        }
                        return _mapPublicServices.get(project).toArray();
                    }
                }
                catch(IOException e)
                {
                    // Read failures are logged and the project is shown with no children instead
                    // of breaking the tree.
                    LoggingService.logException(AlscfPlugin.getDefault(), e);
                }
                catch(NamingConflictException e)
                {
                    LoggingService.logException(AlscfPlugin.getDefault(), e);
                }
                catch(InternalFailureException e)
                {
                    LoggingService.logException(AlscfPlugin.getDefault(), e);
                }
                catch(CoreException e)
                {
                    LoggingService.logException(AlscfPlugin.getDefault(), e);
                }
                return new Object[0];
            }
            else if (element instanceof IContainer)
            {
                // Projects are caught by the branch above, so this branch handles folders. These
                // appear only in WSDL mode.
                return this.getContainerChildren((IContainer)element);
            }
            else
            {
                return new Object[0];
            }
        }
        
        private Object[] getContainerChildren(IContainer container)
        {
            IResource[] members = null;
            
            try
            {
                members = container.members();
            }
            catch (CoreException e)
            {
                return new Object[0];
            }
            
            List<IResource> results = new ArrayList<IResource>();
            for (int i = 0; i<members.length; i++)
            {
                if (members[i].getType() == IResource.FILE)
                {
                    if (members[i].getName().endsWith(".wsdl"))
                    {
                        results.add(members[i]);
                    }
                }
                else if (members[i].getType() == IResource.FOLDER)
                {
                    results.add(members[i]);
                }
            }
            return results.toArray();
        }

        public Object[] getElements(Object element)
        {
            return getChildren(element);
        }

        public Object getParent(Object element)
        {
            if (element instanceof IResource)
            {
                return ((IResource)element).getParent();
            }
            else if (element instanceof PublicService)
            {
                Iterator<IProject> it = _mapPublicServices.keySet().iterator();
                while (it.hasNext())
                {
                    IProject project = it.next();
                    List<PublicService> services = _mapPublicServices.get(project);
                    for (PublicService service : services)
                    {
                        if (element == service)
                        {
                            return project;
                        }
                    }
                }
            }
            return null;
        }

        public boolean hasChildren(Object element)
        {
            return getChildren(element).length > 0;
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
            _mapPublicServices = new HashMap<IProject, List<PublicService>>();
        }
    }

    /**
     * The checks run from most to least specific: a project is also a container and a container is
     * also a resource, so reordering them would give projects the folder or file image.
     */
    private static class PublicServiceLabelProvider extends LabelProvider
    {
        @Override
        public Image getImage(Object element)
        {
            if (element instanceof IProject)
            {
                return PlatformUI.getWorkbench().getSharedImages().getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
            }
            else if (element instanceof IContainer)
            {
                return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
            }
            else if (element instanceof IResource)
            {
                return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
            }
            else if (element instanceof PublicService)
            {
                return AlCommonPlugin.Images.SERVICE_IMAGE_16.getImage();
            }
            else
            {
                return null;
            }
        }

        @Override
        public String getText(Object element)
        {
            if (element instanceof IProject)
            {
                return ((IProject)element).getName();
            }
            else if (element instanceof String)
            {
                return (String)element;
            }
            else if (element instanceof PublicService)
            {
                return ((PublicService)element).getServiceName();
            }
            else if (element instanceof IResource)
            {
                return ((IResource)element).getName();
            }
            else
            {
                return null;
            }
        }
    }
}
