/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.artifact;

import java.io.File;

/**
 * An artifact of a service: its kind (WSDL, XSD, ...), its URI relative to the service's root,
 * and the file that holds it.
 */
public class LocalArtifact
{
    private final String _kind;
    private final String _relativeURI;
    private final File _file;

    public LocalArtifact(String kind, String relativeURI, File file)
    {
        _kind = kind;
        _relativeURI = relativeURI;
        _file = file;
    }

    public String getKind()
    {
        return _kind;
    }

    public String getRelativeURI()
    {
        return _relativeURI;
    }

    public File getFile()
    {
        return _file;
    }

    public String toString()
    {
        return _kind + ":" + _relativeURI;
    }
}
