package com.bea.al.scf.consumption;

import org.eclipse.core.runtime.IStatus;

/**
 * Interface to enable plug-ability for the validation of selected artifacts.
 */
public interface IServiceArtifactValidator
{
  /**
   * The artifact is passed as Object; the returned status carries the validation outcome.
   */
  IStatus validate(Object artifact);
}
