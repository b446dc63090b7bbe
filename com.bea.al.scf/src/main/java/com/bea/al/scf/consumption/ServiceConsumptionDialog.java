/*
 * Shows a dialog where the user picks a workspace destination folder and one of the service
 * resources contributed through extensions, then, on OK, asks that resource to insert its
 * artifacts into the folder under the workbench progress service. The constructor loads the
 * resources and sorts them by name. Choosing a combo entry builds that resource's detail composite
 * the first time, caches it by name and brings it to the top of a stack pane. Every edit to the
 * folder text or change of resource runs validate, which sets the dialog status. After OK,
 * getConsumptionReport and getNavigationInfo return what the run produced.
 */
package com.bea.al.scf.consumption;

import com.bea.al.common.ui.dialog.StatusDialog;
import com.bea.al.common.views.aler.AlerUtil;
import com.bea.al.common.views.aler.preferences.AlerPreferences;
import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.sync.exception.ConnectionException;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.progress.IProgressService;

/**
 * Passed to each resource through setServiceChooserParent, so resources can call back into
 * setWsdlContextSelected to re-run validation.
 */
public class ServiceConsumptionDialog extends StatusDialog implements IServiceResourceParent
{
    private static final ResourceLoader _resourceLoader =
        new ResourceLoader(ServiceConsumptionDialog.class);

    private IProject           _project;
    private IFolder            _location;
    private List<IServiceResource> _serviceResources;
    private Text               _containerNameField;
    private Button             _containerBrowseButton;
    private Button             _overwriteButton;
    private CCombo             _wsdlSourceCombo;
    /**
     * Shared by the stack pane and resourceComboSelected; its topControl decides which resource
     * composite is visible.
     */
    final StackLayout _stackLayout = new StackLayout();
    private Composite          _stackLayoutPane;
    /**
     * Detail composites keyed by resource display name, each created once on first selection and
     * reused afterwards.
     */
    private HashMap<String,Composite> _resourcesMap;
    /**
     * Keyed by resource id; when null, no resource gets a filter.
     */
    private Map<String,IFilter> _filterMap;
    private IConsumptionReport _consumptionReport;
    private INavigationInfo _navigationInfo;

    public ServiceConsumptionDialog(IProject project)
    {
        // Without a location the folder field starts from the project path and stays editable.
        this(project, null);
    }

    public ServiceConsumptionDialog(IProject project, IFolder location)
    {
        super(_resourceLoader.resource("title"));
        _project = project;
        _location = location;
        _serviceResources = ServiceResourcesManager.getServiceResources();
        // The sort fixes the order that createResourceChooser adds names to the combo, so combo
        // index i always refers to list element i.
        Collections.sort(_serviceResources,
                        new Comparator<IServiceResource>(){
                public int compare(IServiceResource o1, IServiceResource o2)
                {
                    assert (o1 != null);
                    assert (o2 != null);
                    // Uses case-sensitive String.compareTo, so a name starting with "B" sorts
                    // before one starting with "a".
                    return o1.getName().compareTo(o2.getName());
                }});
        _resourcesMap = new HashMap<String,Composite>();
    }

    public void setFilterMap(Map<String,IFilter> filterMap)
    {
        _filterMap = filterMap;
    }

    public Map<String, IFilter> getFilterMap() {
		return _filterMap;
	}

    /**
     * Returns null when no map was set or the map has no entry for this resource's id.
     */
    private IFilter getFilter(IServiceResource sr)
    {
        if (_filterMap != null)
            return _filterMap.get(sr.getId());
            
        return null;
    }

    /**
     * Does nothing until createDialogArea has built the combo; it selects the first resource whose
     * id matches and hands obj to it only after its composite exists.
     */
    public void setInitialResource(String id, Object obj)
    {
        if (_wsdlSourceCombo != null)
        {
            for (int i = 0; i < _serviceResources.size(); i++)
            {
                if (_serviceResources.get(i).getId().equals(id))
                {
                    _wsdlSourceCombo.select(i);
                    // A programmatic select does not fire the combo's selection listener, so the
                    // composite is built and shown here directly.
                    resourceComboSelected(i);
                    if (obj != null)
                    {
                        IServiceResource sr = _serviceResources.get(i);
                        if (sr instanceof AbstractServiceResource)
                            ((AbstractServiceResource)sr).setInitialObject(obj);
                    }
                    break;
                }
            }
        }
    }

    protected Control createDialogArea(Composite parent)
    {
        IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
        help.setHelp(parent, "com.bea.al.scf.scf_dialog_context");
        Composite mainComposite =
            new Composite(parent, SWT.NONE);
        // Three columns: label, field and button rows; full-width rows span 3.
        GridLayout gl = new GridLayout(3,false);
        gl.marginHeight = 10;
        gl.marginWidth = 10;
        mainComposite.setLayout(gl);

        // set up layout for Composite
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.minimumWidth = 250;
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessVerticalSpace = true;
        gd.verticalAlignment = GridData.FILL;
        mainComposite.setLayoutData(gd);

        // Order matters: the stack pane built last must exist before any selection creates a
        // composite inside it.
        createDestinationGroup(mainComposite);
        createResourceChooser(mainComposite);
        createResourceChooserDetails(mainComposite);

        return mainComposite;
    }

    private void createDestinationGroup(Composite parent)
    {
        // resource group label
        Label resourcesLabel = new Label(parent, SWT.NONE);
        resourcesLabel.setText(_resourceLoader.resource("artifact_folder") + ":");
        resourcesLabel.setFont(parent.getFont());

        // project text entry field
        _containerNameField = new Text(parent, SWT.BORDER | SWT.SINGLE);
        // A given location wins over the project; the path is shown relative, e.g. "/proj/gen"
        // becomes "proj/gen".
        if (_location != null)
            _containerNameField.setText(_location.getFullPath().makeRelative().toString());
        else if (_project != null)
            _containerNameField.setText(_project.getFullPath().makeRelative().toString());
        // The listener is added after the initial setText, so validate, which reads the combo,
        // does not run before the combo exists.
        _containerNameField.addModifyListener(new ModifyListener(){
                public void modifyText(ModifyEvent e)
                {
                    validate();
                }});
        // set up project layout
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 250;
        _containerNameField.setLayoutData(data);
        _containerNameField.setFont(parent.getFont());

        // create project browse button
        _containerBrowseButton = new Button(parent, SWT.PUSH);
        _containerBrowseButton.setText(_resourceLoader.resource("browse"));
        _containerBrowseButton.setLayoutData(
            new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        _containerBrowseButton.addSelectionListener(
            new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // The browser opens on the folder currently typed, or on nothing if that text
                    // names no existing container.
                    IPath containerPath =
                        queryForContainer(
                            getSpecifiedContainer(),
                            _resourceLoader.resource("artifact_folder_description"),
                            _resourceLoader.resource("artifact_folder"));

                    if (containerPath != null)
                    {
                        // Setting the text fires the modify listener, which re-validates.
                        _containerNameField.setText(containerPath.makeRelative().toString());
                    }
                }
            });
        _containerBrowseButton.setFont(parent.getFont());
        setButtonLayoutData(_containerBrowseButton);

        // option to overwrite artifacts that already exist
        _overwriteButton = new Button(parent, SWT.CHECK);
        _overwriteButton.setText(_resourceLoader.resource("overwrite"));
        // Overwrite is on by default; its value is read when the artifacts are inserted.
        _overwriteButton.setSelection(true);
        GridData gd = new GridData();
        gd.horizontalIndent = 20;
        gd.horizontalSpan = 3;
        _overwriteButton.setLayoutData(gd);

        // A fixed location cannot be changed: the field turns read-only and browsing is disabled.
        if (_location != null)
        {
            _containerNameField.setEditable(false);
            _containerBrowseButton.setEnabled(false);
        }
    }

    private void createResourceChooser(Composite parent)
    {
        Label l = new Label(parent, SWT.NONE);
        l.setText(_resourceLoader.resource("service_resource"));

        // Read-only with no initial selection, so validate reports the missing resource until the
        // user picks one.
        _wsdlSourceCombo = new CCombo(parent, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        for (IServiceResource sr : _serviceResources)
            _wsdlSourceCombo.add(sr.getName());
        _wsdlSourceCombo.setBackground(ColorConstants.white);
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        gd.horizontalSpan = 2;
        _wsdlSourceCombo.setLayoutData(gd);
        _wsdlSourceCombo.addSelectionListener(new SelectionListener()
            {
                public void widgetDefaultSelected(SelectionEvent e) {}

                public void widgetSelected(SelectionEvent e)
                {
                    int index = _wsdlSourceCombo.getSelectionIndex();
                    resourceComboSelected(index);
                }
            });
    }

    /**
     * index is a combo index, which equals the list index because of the constructor's sort.
     */
    private void resourceComboSelected(int index)
    {
        String resourceName = _wsdlSourceCombo.getItem(index);
        boolean resizeParent = false;

        if (!_resourcesMap.containsKey(resourceName))
        {
            IServiceResource sr = _serviceResources.get(index);
            assert (resourceName.equals(sr.getName()));
            sr.setServiceChooserParent(this);
            // The composite is created inside the stack pane with this resource's filter, if any.
            Composite composite = sr.createComposite(_stackLayoutPane, getFilter(sr));
            _resourcesMap.put(sr.getName(), composite);
            resizeParent = true;
        }

        _stackLayout.topControl = _resourcesMap.get(resourceName);
        _stackLayoutPane.layout();
        // The shell is packed only when a new composite was added, so it can grow to fit it.
        if (resizeParent)
        {
            // adjust for new resource composite
            getShell().pack();
        }
        validate();
    }

    private void createResourceChooserDetails(Composite parent)
    {
        // Stack layout pane holding the detail composite of each service resource
        _stackLayoutPane = new Composite(parent, SWT.NONE);
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessVerticalSpace = true;
        gd.verticalAlignment = GridData.FILL;
        gd.horizontalSpan = 3;
        gd.verticalIndent = 10;
        _stackLayoutPane.setLayoutData(gd);
        _stackLayoutPane.setLayout(_stackLayout);
    }

    /**
     * Returns the container named by the field, or null when the path does not exist or names a
     * file.
     */
    private IContainer getSpecifiedContainer()
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IPath path = getContainerFullPath();

        if (workspace.getRoot().exists(path))
        {
            IResource resource = workspace.getRoot().findMember(path);

            if (resource.getType() == IResource.FILE)
            {
                return null;
            }
            return (IContainer)resource;
        }
        return null;
    }

    private IPath queryForContainer(IContainer initialSelection,
                                    String msg,
                                    String title)
    {
        ContainerSelectionDialog dialog =
            new ContainerSelectionDialog(getShell(),
                                         initialSelection, false, msg);

        if (title != null)
            dialog.setTitle(title);

        dialog.showClosedProjects(false);
        dialog.open();
        Object[] result = dialog.getResult();
        // A cancelled dialog gives a null result, so the method returns null.
        if (result != null && result.length == 1)
        {
            return (IPath)result[0];
        }

        return null;
    }

    /**
     * Accepts the workspace root path as is; any other path must be valid as a root, project or
     * folder path, otherwise null is returned.
     */
    private IPath getContainerFullPath()
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IPath testPath = getDownloadFolderAbsolutePath();

        if (testPath.equals(workspace.getRoot().getFullPath()))
        {
            return testPath;
        }

        IStatus result = workspace.validatePath(testPath.toString(),
                                                IResource.ROOT
                                                | IResource.PROJECT
                                                | IResource.FOLDER);

        if (result.isOK())
        {
            return testPath;
        }

        return null;
    }

    /**
     * Empty text gives an empty path; otherwise the text is made absolute, e.g. "proj/gen" becomes
     * "/proj/gen".
     */
    private IPath getDownloadFolderAbsolutePath()
    {
        String path = _containerNameField.getText();

        if (StringUtil.isEmpty(path))
            return new Path("");

        return new Path(path).makeAbsolute();
    }

    /**
     * Checks in order and stops at the first failure: text present, valid project or folder path,
     * existing resource, resource selected, then the resource's own check, whose status becomes
     * the dialog status.
     */
    protected void validate()
    {
        String path = _containerNameField.getText();

        if (StringUtil.isEmpty(path))
        {
            IStatus emptyStatus = new Status(IStatus.ERROR,
                                             "com.bea.al.scf",
                                             IStatus.ERROR,
                                             _resourceLoader.resource("folder_empty"),
                                             null);
            setStatus(emptyStatus);
            return;
        }

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IPath testPath = getDownloadFolderAbsolutePath();
        IStatus result = workspace.validatePath(testPath.toString(),
                                                IResource.PROJECT
                                                | IResource.FOLDER);

        if (!result.isOK())
        {
            setStatus(result);
            return;
        }

        // A well-formed path is still rejected if nothing exists there in the workspace.
        if (!workspace.getRoot().exists(testPath))
        {
            IStatus emptyStatus = new Status(IStatus.ERROR,
                                             "com.bea.al.scf",
                                             IStatus.ERROR,
                                             _resourceLoader.resource("invalid_folder"),
                                             null);
            setStatus(emptyStatus);
            return;
        }

        int index = _wsdlSourceCombo.getSelectionIndex();

        // -1 means no resource has been chosen yet.
        if (index == -1) {
            IStatus emptyStatus = new Status(IStatus.ERROR,
                                             "com.bea.al.scf",
                                             IStatus.ERROR,
                                             _resourceLoader.resource("service_resource_empty"),
                                             null);
            setStatus(emptyStatus);
            return;
        }

        IServiceResource sr = _serviceResources.get(index);
        IStatus status = sr.validate();
        setStatus(status);
    }

    /**
     * Override the okPressed method to perform
     * the action of downloading the artifacts
     * for the selected resource.
     **/
    protected void okPressed()
    {
        // Expects validation to have passed: a resource selected and a path naming an existing
        // container.
        int index = _wsdlSourceCombo.getSelectionIndex();
        final IServiceResource sr = _serviceResources.get(index);
        
        IPath path = getContainerFullPath();

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        final IContainer container = (IContainer)workspaceRoot.findMember(path);

        IProgressService ps = PlatformUI.getWorkbench().getProgressService();

        // Captures sr and container and writes the report and navigation info into the dialog's
        // fields.
        @SuppressWarnings("synthetic-access")
        class DownloadRunnable implements IRunnableWithProgress
        {
            public void run(IProgressMonitor monitor) 
                throws InvocationTargetException, InterruptedException
            {
                monitor.beginTask(_resourceLoader.resource("inserting-artifacts"), 
                                  IProgressMonitor.UNKNOWN);
                
                try
                {
                    // Reading the checkbox inside run works because the runnable runs on the UI
                    // thread.
                    _consumptionReport = 
                        sr.insertArtifactsInto(container, _overwriteButton.getSelection());
					// Navigation info is persisted only after a successful insert; on failure it
					// keeps its previous value.
					_navigationInfo = sr.persistNavigationInfo();
                }
                catch (ServiceResourceException ex)
                {
                    // Wrapped because IRunnableWithProgress.run may only throw
                    // InvocationTargetException or InterruptedException.
                    throw new InvocationTargetException(ex);
                }
                finally
                {
                    // Ends the task on both success and failure.
                    monitor.done();
                }
            }
        }

        DownloadRunnable runnable = new DownloadRunnable();

        try
        {
            // run in the UI thread (no fork), not cancellable
            ps.run(false, false, runnable);
        }
        catch (InvocationTargetException ite)
        {
            // The exception thrown inside the runnable, e.g. the ServiceResourceException.
            Throwable target = ite.getTargetException();

            // the throwable we catch may be wrapped several times;
            // find the root cause here to act appropriately to it
            Throwable rootCause = target.getCause();
            // Walks to the deepest cause, e.g. target → A → B gives B; when target has no cause,
            // rootCause stays null and the generic error dialog is shown.
            while( rootCause != null  &&  rootCause.getCause() != null )
              rootCause = rootCause.getCause();
            
            // On failure the report is rebuilt to record the thrown exception.
            _consumptionReport = new ConsumptionReport(sr, container);
            ((ConsumptionReport)_consumptionReport).setThrown(target);

            if (rootCause instanceof ConnectionException)
            {
                AlerUtil.showConnectionLostDialog((ConnectionException)rootCause);
            }
            else if (rootCause instanceof AlerPreferences.ConnectionBusyException)
            {
                AlerUtil.showAlerConnectionBusyDialog();
            }
            else
                DialogService.showErrorDialog(target);
        }
        catch (InterruptedException ie)
        {
            // ignore
        }

        // Closes the dialog even after a failure or interruption, so callers learn the outcome
        // from the report.
        super.okPressed();
    }

    public IConsumptionReport getConsumptionReport()
    {
        return _consumptionReport;
    }

    public INavigationInfo getNavigationInfo()
    {
        return _navigationInfo;
    }

    /**
     * The flag is ignored; any change only triggers re-validation.
     */
    public void setWsdlContextSelected(boolean sel)
    {
        validate();
    }
}
