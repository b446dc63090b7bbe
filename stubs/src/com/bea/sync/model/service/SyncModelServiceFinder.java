/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.model.service;

import com.bea.sync.model.SyncModel;
import com.bea.sync.repmodel.service.PublicService;

import java.util.List;

public class SyncModelServiceFinder
{
    private final SyncModel _model;

    public SyncModelServiceFinder(SyncModel model)
    {
        _model = model;
    }

    public List<PublicService> getPublicServices()
    {
        return _model.getServices();
    }
}
