/*
 * Extends the consumption filter with a test of whether a sync endpoint's product type is
 * included.
 */
package com.bea.al.scf.resources;

import com.bea.al.core.ISyncEndPoint;
import com.bea.al.scf.consumption.IFilter;

public interface IWorkspaceFilter
    extends IFilter
{
    public boolean includeProductType(ISyncEndPoint syncEndpoint);
}
