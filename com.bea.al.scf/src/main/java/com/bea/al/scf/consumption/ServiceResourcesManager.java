/*
 * Reads the service resource extension point and turns each contribution into an IServiceResource
 * instance, copying its id, name and description attributes onto instances that extend
 * AbstractServiceResource. Each call creates new instances and a new list, in the order the
 * registry returns the elements, which the dialog then sorts by name.
 */
package com.bea.al.scf.consumption;

import com.bea.al.scf.AlscfPlugin;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ServiceResourcesManager
{
    public static final String SERVICE_RESOURCE_ID = "com.bea.al.scf.service_resource";

    private static final String SERVICE_RESOURCE_ATTR = "serviceResourceClass";
    private static final String ID_ATTR = "id";
    private static final String NAME_ATTR = "name";
    private static final String DESCRIPTION_ATTR = "description";

    private ServiceResourcesManager()
    {
    }

    /**
     * Contributions whose class cannot be created are logged and skipped, so the list may hold
     * fewer entries than there are elements.
     */
    public static List<IServiceResource> getServiceResources()
    {
        IConfigurationElement[] elements =
            Platform.getExtensionRegistry().getConfigurationElementsFor(
                    SERVICE_RESOURCE_ID);
        List<IServiceResource> list =
            new ArrayList<IServiceResource>(elements.length);

        for (IConfigurationElement ce : elements)
        {
            try
            {
                IServiceResource sr =
                    (IServiceResource) ce.createExecutableExtension(SERVICE_RESOURCE_ATTR);
                // Added before its attributes are set; resources that do not extend
                // AbstractServiceResource keep whatever id and name they define themselves.
                list.add(sr);

                if (sr instanceof AbstractServiceResource)
                {
                    ((AbstractServiceResource)sr).setId(ce.getAttribute(ID_ATTR));
                    ((AbstractServiceResource)sr).setName(ce.getAttribute(NAME_ATTR));
                    ((AbstractServiceResource)sr).setDescription(ce.getAttribute(DESCRIPTION_ATTR));
                }
            }
            catch (CoreException e)
            {
                LoggingService.logException(AlscfPlugin.getDefault(), e);
            }
        }

        return list;
    }
}
