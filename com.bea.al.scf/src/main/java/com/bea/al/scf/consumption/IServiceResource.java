package com.bea.al.scf.consumption;

import com.bea.al.scf.navigation.INavigationInfo;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

/**
 * Interface to enable plug-ability of service resources.
 */
public interface IServiceResource
{
  /**
   * Tell the resource who its parent is
   */
  public void setServiceChooserParent(IServiceResourceParent parent);
  
  /**
   * Returns the composite that is displayed as the resource in the GUI.
   */
  public Composite createComposite(Composite parent, IFilter filter);

  /**
   * The implementation should return a status
   */
  public IStatus validate();
  
  /** 
   * Returns any info that needs to be added to the navigation file in the target project
   */
  public INavigationInfo persistNavigationInfo() throws ServiceResourceException;
  
  /** 
   * Insert the selected artifacts into the target project
   */
  public IConsumptionReport insertArtifactsInto(IContainer artifactFolder, boolean overwrite) throws ServiceResourceException;

  /** 
   * @return the id of the resource
   */
  public String getId();
  
  /** 
   * @return the name of the resource
   */
  public String getName();
  
  /** 
   * @return the description of the resource
   */
  public String getDescription();
}
