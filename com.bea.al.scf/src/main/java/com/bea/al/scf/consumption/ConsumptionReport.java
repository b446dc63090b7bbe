/*
 * Records the outcome of consuming a service resource: the main consumed file, any related files,
 * the target folder, an optional StatusReport and any Throwable raised. When a StatusReport is
 * set, it takes precedence over the file fields for the consumed count and for both details
 * reports. Otherwise those values are built from the main file and the related files. All
 * user-facing text is looked up through the shared ResourceLoader, with paths, names or counts
 * passed in as arguments.
 */
package com.bea.al.scf.consumption;

import com.bea.al.common.views.aler.ReportUtil;
import com.bea.sync.common.report.StatusReport;
import com.bea.workshop.common.util.ResourceLoader;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IContainer;

public class ConsumptionReport implements IConsumptionReport
{
  public ConsumptionReport(String id, String name, String description, IContainer folder)
  {
    setId(id);
    setName(name);
    setDescription(description);

    setArtifactFolder(folder);
  }
  
  /**
   * Takes the id, name and description from the resource once, at construction, so sr must not be
   * null.
   */
  public ConsumptionReport(IServiceResource sr, IContainer folder)
  {
    this(sr.getId(), sr.getName(), sr.getDescription(), folder);
  }
  
  public void setConsumpedArtifact(File file)
  {
    _file = file;
  }

  public File getConsumedArtifact()
  {
    return _file;
  }
  
  public void setRelatedConsumedArtifacts(List<File> files)
  {
    _files = files;
  }
  
  public List<File> getRelatedConsumedArtifacts()
  {
    return _files;
  }
  
  public void setArtifactFolder(IContainer folder)
  {
    _artifactFolder = folder;
  }
  
  public IContainer getArtifactFolder()
  {
    return _artifactFolder;
  }
  
  public String getId()
  {
    return _id;
  }
  
  public void setId(String id)
  {
    _id = id;
  }
  
  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public String getDescription()
  {
    return _description;
  }
  
  public void setDescription(String description)
  {
    _description = description;
  }
  
  public String getDetailsTitle()
  {
    return _resourceLoader.resource("details-title");
  }
  
  public String getDetailsMessage()
  {
    StringBuffer buf = new StringBuffer();
    // The artifact folder must be set before this is called, or getFullPath() fails with a
    // NullPointerException.
    buf.append(_resourceLoader.resource("message-artifact-folder", _artifactFolder.getFullPath().toString())).append("\n\n");

    // The error summary leaves out the consumed count; only the success branch reports how many
    // artifacts were consumed.
    if (hasErrors())
      buf.append(_resourceLoader.resource("message-status-summary-error", getName())).append("\n\n");
    else
    {
      buf.append(_resourceLoader.resource("message-status-summary", getName())).append("\n\n");
      buf.append(_resourceLoader.resource("message-number-consumed", getConsumedCount())).append("\n\n\n");  
    }  

    return buf.toString();
  }

  /**
   * With a status report, this counts its items. Otherwise the main file counts as one and each
   * related file adds one, so a main file with two related files gives 3.
   */
  private int getConsumedCount()
  {
    if (_statusReport != null)
      return _statusReport.getItems().size();
    
    int count = (_file != null) ? 1 : 0;
    if (_files != null)
      count += _files.size();

    return count;
  }
  
  public String getDetailsReport()
  {
    // The status report items win here, and the file fields are ignored even when set.
    if (_statusReport != null)
      return ReportUtil.getDetailsReport(_statusReport.getItems());
    
    StringBuffer buf = new StringBuffer();
    if (_file != null)
      buf.append(_resourceLoader.resource("consumed-artifact", _file.getAbsolutePath())).append("\n\n");
    if (_files != null)
      for (File file : _files)
        buf.append(_resourceLoader.resource("consumed-related-artifact", file.getAbsolutePath())).append("\n\n");

    return buf.toString();
  }
  
  public String getFullDetailsReport()
  {
    if (_statusReport != null)
      return ReportUtil.getFullDetailsReport(_statusReport.getItems());
    // Without a status report there is no full report, so callers get null.
    return null;
  }
  
  public StatusReport getStatusReport()
  {
    return _statusReport;
  }

  public void setStatusReport(StatusReport statusReport)
  {
    _statusReport = statusReport;
  }

  /**
   * A thrown error counts as an error before the status report is checked. With neither set, the
   * result is false.
   */
  public boolean hasErrors()
  {
    if (_thrown != null)
      return true;
    if (_statusReport != null)
      return _statusReport.hasErrors();
    return false;
  }
  
  public Throwable getThrown()
  {
    return _thrown;
  }

  public void setThrown(Throwable thrown)
  {
    _thrown = thrown;
  }
  
  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    if (_id != null)
    {
      buf.append("Service id: " + _id);
      buf.append("\n");
    }
    
    if (_name != null)
    {
      buf.append("Service name: " + _name);
      buf.append("\n");
    }
    
    if (_description != null)
    {
      buf.append("Service description: " + _description);
      buf.append("\n");
    }
    
    if (_file != null)
    {
      buf.append("Consumed artifact: " + _file.getAbsolutePath());
      buf.append("\n");
    }
    else
    {
      buf.append("No artifacts were consumed.");
    }
    
    if (_files != null)
    {
      for(File f : _files)
      {
        buf.append("    " + f.getAbsolutePath());
        buf.append("\n");
      }
    }
    
    return buf.toString();
  }
  
  /**
   * Static, so every report shares one loader for its message keys.
   */
  private static final ResourceLoader _resourceLoader = new ResourceLoader(ConsumptionReport.class);
  
  private File _file;
  private List<File> _files;
  private IContainer _artifactFolder;
  private StatusReport _statusReport;
  private Throwable _thrown;
  private String _id;
  private String _name;
  private String _description;
}
