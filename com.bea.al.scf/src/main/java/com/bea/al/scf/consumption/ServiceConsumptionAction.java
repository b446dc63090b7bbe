package com.bea.al.scf.consumption;

import com.bea.al.common.ui.dialog.FullDetailsDialog;
import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.al.scf.resources.WorkspaceServiceResource;

import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * Entry point for consuming resources in the IDE.  Pass the appropriate
 * constructor the project, the folder to insert the artifacts in, and
 * any resource filters.  An optional flag can be set to show the status
 * dialog after the artifacts are consumed.
 */
public class ServiceConsumptionAction extends Action
{
  /**
   * Resource ids are the fully qualified class names of the resources.
   */
  public static final String FILE_SYSTEM_RESOURCE_ID = "com.bea.al.scf.resources.FileSystemServiceResource";
  public static final String URI_SERVICE_RESOURCE_ID = "com.bea.al.scf.resources.UriServiceResource";
  public static final String WORKSPACE_RESOURCE_ID = "com.bea.al.scf.resources.WorkspaceServiceResource";

  /**
   * Constant from WorkspaceServiceResource.GENERIC_WSDL.
   */
  public static final String GENERIC_WSDL_NAME = WorkspaceServiceResource.GENERIC_WSDL;
  
  /**
   * Constant from WorkspaceServiceResource.SAM_PROJECT.
   */
  public static final String SAM_PROJECT_NAME = WorkspaceServiceResource.SAM_PROJECT;

  public static final String ALER_RESOURCE_ID = "com.bea.al.scf.resources.AlerServiceResource";
  public static final String UDDI_RESOURCE_ID = "com.bea.al.scf.uddi.resources.UddiServiceResource";
  
  public ServiceConsumptionAction(IProject project)
  {
    this(project, null);
  }

  public ServiceConsumptionAction(IProject project, IFolder location)
  {
    this(project, location, null);
  }

  /**
   * The project is required. Location and filter map may be null and are passed to the dialog
   * unchanged. The status dialog is enabled by default.
   */
  public ServiceConsumptionAction(IProject project, IFolder location, Map<String, IFilter> filterMap)
  {
    if (project == null)
      throw new IllegalArgumentException("The consuming project cannot be null");
    
    _project = project;
    _location = location;
    _filterMap = filterMap;
    _showStatusDialog = true;
  }

  /**
   * Leaves the project null and the status dialog disabled.
   */
  public ServiceConsumptionAction()
  {
  }
  
  /**
   * Used to programmatically set the initial resource.
   * @param id the id of the desired resource
   */
  public void setInitialResource(String id)
  {
    setInitialResource(id, null);
  }
  
  /**
   * Used to programmatically set the initial resource.
   * @param id the id of the desired resource
   * @param obj the object to set for the resource composite (if needed)
   */
  public void setInitialResource(String id, Object obj)
  {
    _initResourceId = id;
    _initResourceObj = obj;
  }

  @Override
  @SuppressWarnings("restriction")
  public void run()
  {
    ServiceConsumptionDialog dlg = new ServiceConsumptionDialog(_project, _location);
    // The dialog is created first, and the filters and initial resource are applied to it before
    // open().
    dlg.create();
    dlg.setFilterMap(_filterMap);
    dlg.setInitialResource(_initResourceId, _initResourceObj);
    
    if (dlg.open() == Window.OK)
    {                 
      // Set only when the dialog closes with OK, so isCancelled stays true after a cancel.
      _dialogOk = true;
      
      _consumptionReport = dlg.getConsumptionReport();
      _navigationInfo = dlg.getNavigationInfo();

      // The summary dialog appears only when enabled and the dialog produced a report.
      if (isShowStatusDialog() && (_consumptionReport != null))
      {           
        // The cast relies on the dialog returning a ConsumptionReport; the assert checks this only
        // when assertions are enabled.
        assert _consumptionReport instanceof ConsumptionReport;
        ConsumptionReport report = (ConsumptionReport) _consumptionReport;
        // Reports carrying a thrown exception get no summary dialog here.
        if (report.getThrown() == null)
        {
          // Icon severity follows hasErrors, which here can only come from status report errors.
          FullDetailsDialog dialog = new FullDetailsDialog(report.getDetailsTitle(),
                                                          report.getDetailsMessage(),
                                                          report.hasErrors() ? MessageDialog.ERROR : MessageDialog.INFORMATION);
          dialog.setDetailsReport(report.getDetailsReport());
          dialog.setFullDetailsReport(report.getFullDetailsReport());
          dialog.open();
        }
      }
    }
  }
  
  public boolean isShowStatusDialog()
  {
    return _showStatusDialog;
  }
  
  public void setShowStatusDialog(boolean showStatusDialog)
  {
    _showStatusDialog = showStatusDialog;
  }
  
  /**
   * Also true before run has been called.
   */
  public boolean isCancelled()
  {
    return !_dialogOk;
  }
    
  public IConsumptionReport getConsumptionReport()
  {
    return _consumptionReport;
  }
  
  public INavigationInfo getNavigationInfo()
  {
    return _navigationInfo;
  }  
  
  private IProject _project;
  private IFolder _location;
  private Map<String, IFilter> _filterMap;
  private IConsumptionReport _consumptionReport;
  private INavigationInfo _navigationInfo;
  private boolean _dialogOk;
  private boolean _showStatusDialog;
  private String _initResourceId;
  private Object _initResourceObj;
}
