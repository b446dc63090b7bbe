/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.plugin.aler30.artifact;

import com.bea.sync.exception.ConnectionException;
import com.bea.sync.plugin.aler30.ALER30Endpoint;
import com.bea.sync.repmodel.artifact.ArtifactFilter;
import com.bea.sync.repmodel.artifact.ArtifactRetriever;
import com.bea.sync.repmodel.artifact.LocalArtifact;
import com.bea.sync.repmodel.artifact.RepositoryArtifact;
import com.bea.sync.repmodel.entity.AssetEntity;
import com.bea.sync.repmodel.service.PublicService;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The artifacts of a repository service that pass the filter and, when asked, those of the assets
 * it depends on, transitively.
 */
public class ALERArtifactRetriever implements ArtifactRetriever<RepositoryArtifact>
{
    private final ALER30Endpoint _endpoint;
    private final PublicService _service;
    private final ArtifactFilter _filter;
    private boolean _followDependencies;

    public ALERArtifactRetriever(ALER30Endpoint endpoint, PublicService service, ArtifactFilter filter)
    {
        _endpoint = endpoint;
        _service = service;
        _filter = filter;
    }

    public void setFollowDependencies(boolean follow)
    {
        _followDependencies = follow;
    }

    public Set<RepositoryArtifact> getArtifacts() throws ConnectionException
    {
        Set<RepositoryArtifact> artifacts = new LinkedHashSet<RepositoryArtifact>();
        Set<String> visited = new HashSet<String>();
        for (LocalArtifact artifact : _service.getArtifacts())
        {
            RepositoryArtifact ra = (RepositoryArtifact) artifact;
            if (_filter.accept(ra))
                artifacts.add(ra);
            if (_followDependencies && visited.add(ra.getAssetUuid()))
                addDependencies(_endpoint.getAsset(ra.getAssetUuid()), artifacts, visited);
        }
        return artifacts;
    }

    private void addDependencies(AssetEntity asset, Set<RepositoryArtifact> artifacts, Set<String> visited)
        throws ConnectionException
    {
        for (String uuid : asset.getDependencies())
        {
            AssetEntity dependency = _endpoint.getAsset(uuid);
            if (dependency != null && visited.add(uuid))
            {
                for (RepositoryArtifact artifact : dependency.getArtifacts())
                    if (_filter.accept(artifact))
                        artifacts.add(artifact);
                addDependencies(dependency, artifacts, visited);
            }
        }
    }
}
