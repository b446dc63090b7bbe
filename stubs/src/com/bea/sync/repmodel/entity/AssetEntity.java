/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.entity;

import com.bea.sync.repmodel.artifact.RepositoryArtifact;
import com.bea.sync.repmodel.service.PublicService;

import java.util.List;

/**
 * An asset of the repository: its artifacts, the service it offers (null when none), the assets
 * it depends on and the model asset it belongs to.
 */
public class AssetEntity
{
    private final String _uuid;
    private final String _name;
    private final String _modelUuid;
    private final List<RepositoryArtifact> _artifacts;
    private final PublicService _service;
    private final List<String> _dependencies;

    public AssetEntity(String uuid, String name, String modelUuid, List<RepositoryArtifact> artifacts,
                       PublicService service, List<String> dependencies)
    {
        _uuid = uuid;
        _name = name;
        _modelUuid = modelUuid;
        _artifacts = artifacts;
        _service = service;
        _dependencies = dependencies;
    }

    public String getUUID()
    {
        return _uuid;
    }

    public String getName()
    {
        return _name;
    }

    public String getModelUUID()
    {
        return _modelUuid;
    }

    public List<RepositoryArtifact> getArtifacts()
    {
        return _artifacts;
    }

    public PublicService getPublicService()
    {
        return _service;
    }

    public List<String> getDependencies()
    {
        return _dependencies;
    }

    public String toString()
    {
        return _name;
    }
}
