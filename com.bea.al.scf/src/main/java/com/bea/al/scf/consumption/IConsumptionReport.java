/*
 * Read-only view of a consumption result: the consumed files, the status report, any thrown error,
 * an error flag, and the id, name and description of the source resource.
 */
package com.bea.al.scf.consumption;

import com.bea.sync.common.report.StatusReport;

import java.io.File;
import java.util.List;

public interface IConsumptionReport
{
  public File getConsumedArtifact();

  public List<File> getRelatedConsumedArtifacts();

  public StatusReport getStatusReport();

  public Throwable getThrown();
  
  public boolean hasErrors();
  
  public String getId();
  
  public String getName();
  
  public String getDescription();
}
