/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.model;

import com.bea.sync.repmodel.service.PublicService;

import java.util.List;

/**
 * The model of a project: the endpoint product it belongs to and its public services.
 */
public class SyncModel
{
    private final String _endpointId;
    private final List<PublicService> _services;

    public SyncModel(String endpointId, List<PublicService> services)
    {
        _endpointId = endpointId;
        _services = services;
    }

    public String getEndpointId()
    {
        return _endpointId;
    }

    public List<PublicService> getServices()
    {
        return _services;
    }
}
