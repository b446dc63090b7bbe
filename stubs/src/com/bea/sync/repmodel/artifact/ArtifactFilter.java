/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.artifact;

import java.util.Set;

public interface ArtifactFilter
{
    boolean accept(LocalArtifact artifact);

    public static class Factory
    {
        /**
         * Accepts the artifacts whose kind is one of the given kinds.
         */
        public static ArtifactFilter newEntityStoreKindFilter(final Set<String> kinds)
        {
            return new ArtifactFilter()
            {
                public boolean accept(LocalArtifact artifact)
                {
                    return kinds.contains(artifact.getKind());
                }
            };
        }
    }
}
