/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.types;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StoredArtifactKinds
{
    public static final String WSDL = "WSDL";
    public static final String XSD = "XSD";

    /**
     * The kinds that describe a service.
     */
    public static Set<String> getServiceTypesSet()
    {
        return new HashSet<String>(Arrays.asList(WSDL, XSD));
    }
}
