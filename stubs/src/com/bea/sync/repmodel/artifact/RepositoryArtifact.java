/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.artifact;

import java.io.File;

/**
 * An artifact stored with an asset of the repository.
 */
public class RepositoryArtifact extends LocalArtifact
{
    private final String _assetUuid;

    public RepositoryArtifact(String assetUuid, String kind, String relativeURI, File file)
    {
        super(kind, relativeURI, file);
        _assetUuid = assetUuid;
    }

    public String getAssetUuid()
    {
        return _assetUuid;
    }
}
