/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.model.artifact;

import com.bea.sync.repmodel.artifact.ArtifactRetriever;
import com.bea.sync.repmodel.artifact.LocalArtifact;
import com.bea.sync.repmodel.service.PublicService;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The artifacts of a model service that are of the given kind.
 */
public class SyncModelArtifactRetriever implements ArtifactRetriever<LocalArtifact>
{
    private final PublicService _service;
    private final String _kind;

    public SyncModelArtifactRetriever(PublicService service, String kind)
    {
        _service = service;
        _kind = kind;
    }

    public Set<LocalArtifact> getArtifacts()
    {
        Set<LocalArtifact> artifacts = new LinkedHashSet<LocalArtifact>();
        for (LocalArtifact artifact : _service.getArtifacts())
            if (artifact.getKind().equals(_kind))
                artifacts.add(artifact);
        return artifacts;
    }
}
