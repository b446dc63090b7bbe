/*
 * Action delegate that opens service consumption for the selected project with a workspace filter
 * that excludes the endpoint "ALDSP_2_5", preselects the workspace resource with the generic WSDL
 * name, and prints the consumption report and navigation info unless the user cancelled.
 * selectionChanged sets the project and enables the action only for a single accessible project.
 */
package com.bea.al.scf.consumption;

import com.bea.al.core.ISyncEndPoint;
import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.al.scf.resources.IWorkspaceFilter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

public class TestServiceConsumption implements IActionDelegate
{
    /**
     * _project is set by selectionChanged; _location is never assigned here, so the action is
     * built without a fixed location.
     */
    IProject _project;
    IFolder  _location;

    public TestServiceConsumption()
    {
    }

    public void run(IAction action)
    {
        // create IWorkspaceFilter implementation
        IWorkspaceFilter filter = new IWorkspaceFilter()
        {
            // Returning false drops that endpoint; every other endpoint id is kept.
            public boolean includeProductType(ISyncEndPoint endpoint)
            {
                if (endpoint.getEndpointId().equals("ALDSP_2_5"))
                    return false;
                return true;
            }
        };

        // create our service resource filter map
        Map<String,IFilter> filterMap = new HashMap<String,IFilter>();
        // Keyed by resource id, matching the dialog's lookup of filters by getId.
        filterMap.put(ServiceConsumptionAction.WORKSPACE_RESOURCE_ID, filter);

        ServiceConsumptionAction   serviceAction;

        // create the ServiceConsumptionAction
        serviceAction = new ServiceConsumptionAction(_project, _location, filterMap);

        // pre-select the workspace service resource, then run the action
        serviceAction.setInitialResource(ServiceConsumptionAction.WORKSPACE_RESOURCE_ID,
            ServiceConsumptionAction.GENERIC_WSDL_NAME);
        serviceAction.run();

        // Only a completed run has a report worth printing.
        if (!serviceAction.isCancelled())
        {
            System.out.println(serviceAction.getConsumptionReport());

            INavigationInfo ni = serviceAction.getNavigationInfo();
            System.out.println(ni);
        }
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        boolean enable = false;
        // Cleared on every selection change so a stale project never keeps the action enabled.
        _project = null;


        if ((selection != null) && (selection instanceof IStructuredSelection))
        {
            IStructuredSelection structSelection =
                (IStructuredSelection) selection;

            // A Java project is resolved to its underlying IProject first.
            if ((structSelection.size() == 1)
                && (structSelection.getFirstElement() instanceof IJavaProject))
            {
                IJavaProject javaProject =
                    (IJavaProject)structSelection.getFirstElement();
                _project = javaProject.getProject();
            }
            // otherwise accept a plain project selection
            if ((structSelection.size() == 1)
                    && (structSelection.getFirstElement() instanceof IProject)
                    && _project == null)
            {
                _project = (IProject)structSelection.getFirstElement();
            }
            
            // Closed or missing projects leave the action disabled.
            if (_project != null)
                enable = _project.isAccessible();
        }

        action.setEnabled(enable);
    }
}
