package com.bea.al.scf.consumption;

/**
 * Callback from a resource to the chooser registered through setServiceChooserParent.
 */
public interface IServiceResourceParent
{
  /**
   * Tell the parent when the user has selected a context for WSDL
   */
  public void setWsdlContextSelected(boolean selected);
}
