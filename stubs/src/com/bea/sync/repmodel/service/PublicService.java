/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.service;

import com.bea.sync.repmodel.artifact.LocalArtifact;

import java.util.List;

/**
 * A service that a project or an asset offers: its descriptor WSDL, the file implementing it and
 * its artifacts, all with URIs relative to the service's root.
 */
public class PublicService
{
    private final String _name;
    private final String _descriptor;
    private final String _impl;
    private final List<? extends LocalArtifact> _artifacts;

    public PublicService(String name, String descriptor, String impl, List<? extends LocalArtifact> artifacts)
    {
        _name = name;
        _descriptor = descriptor;
        _impl = impl;
        _artifacts = artifacts;
    }

    public String getServiceName()
    {
        return _name;
    }

    public String getDescriptorRelativeURI()
    {
        return _descriptor;
    }

    public String getImplRelativeURI()
    {
        return _impl;
    }

    public List<? extends LocalArtifact> getArtifacts()
    {
        return _artifacts;
    }

    public String toString()
    {
        return "Public service " + _name + " (" + _descriptor + ")";
    }
}
