/*
 * Lets the user type a URL into an SWT form and downloads the WSDL and related artifacts it points
 * to into a workspace container. createComposite builds the text field that the other methods
 * read, so it must run before validate or insertArtifactsInto. Each edit of the field tells the
 * parent whether a WSDL context is selected. validate checks the text, and insertArtifactsInto
 * downloads into the container's folder and then refreshes the workspace.
 */
package com.bea.al.scf.resources;

import com.bea.al.scf.AlscfPlugin;
import com.bea.al.scf.consumption.AbstractServiceResource;
import com.bea.al.scf.consumption.ConsumptionReport;
import com.bea.al.scf.consumption.IConsumptionReport;
import com.bea.al.scf.consumption.IFilter;
import com.bea.al.scf.consumption.ServiceResourceException;
import com.bea.al.scf.consumption.WsdlArtifactUtil;
import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * IServiceResource implementation that downloads Wsdl artifacts from a given url.
 */
public class UriServiceResource extends AbstractServiceResource
{
	private static ResourceLoader _resourceLoader = 
		new ResourceLoader(UriServiceResource.class);

	private Text _uriText;
	
	// IServiceResource implementation methods
	public Composite createComposite(Composite parent, IFilter filter)
	{
		Composite composite = new Composite(parent, SWT.NONE); 
		// Two columns: the label and text field share the first row, and the note below spans
		// both.
		GridLayout gl = new GridLayout(2, false);
		composite.setLayout(gl);

		Label l = new Label(composite, SWT.WRAP);
		l.setText(_resourceLoader.resource("uri"));

		_uriText = new Text(composite, SWT.BORDER);
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		_uriText.setLayoutData(gd);
		
		_uriText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Any non-empty text counts as selected, even if it is not yet a valid URL;
				// validate does the stricter check.
				boolean selected = _uriText.getText().length() > 0;
				_parent.setWsdlContextSelected(selected);
			}
		}); 
		
		Label note = new Label(composite, SWT.WRAP);
		note.setText(_resourceLoader.resource("note"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		note.setLayoutData(gd);

		return composite;
	}

	public INavigationInfo persistNavigationInfo() throws ServiceResourceException
	{
		//TODO: create INavigationInfo implementation
		return null;
	}

	public IConsumptionReport insertArtifactsInto(IContainer container, boolean overwrite) 
		throws ServiceResourceException
	{
		ConsumptionReport report = new ConsumptionReport(this, container);
		try
		{
			URL url = new URL(_uriText.getText());
			// Files are written to the container's file-system location rather than through the
			// workspace API, which is why the refresh below is needed.
			File folder = container.getLocation().toFile();
			WsdlArtifactUtil.downloadWsdlAndRelatedArtifacts(url, folder, overwrite, report);
		}
		catch(MalformedURLException e)
		{
			// the uri has already been checked by validate()
			LoggingService.logException(AlscfPlugin.getDefault(), e);
		}
		catch (IOException e)
		{
			// An I/O failure aborts the insertion, so the caller gets no report.
			throw new ServiceResourceException(e);
		}
		
		try
		{
			// Refreshes to full depth so the workspace sees the files written on disk; this also
			// runs when the URL was malformed and nothing was fetched.
			container.refreshLocal(IResource.DEPTH_INFINITE, null);
		}
		catch (CoreException e)
		{
			// a failed refresh does not fail the download
			LoggingService.logException(AlscfPlugin.getDefault(), e);
		}
		
		return report;
	}

	public IStatus validate()
	{
		String uri = _uriText.getText();
		// Checks run from simplest to strictest, and the first failure is returned; null means the
		// text passed them all.
		if(uri == null || uri.length() == 0)
		{			
			return new Status(IStatus.ERROR, "com.bea.al.scf", IStatus.ERROR, 
					_resourceLoader.resource("uri_empty"), null);
		}
		else if(!uri.startsWith("http"))
		{			
			return new Status(IStatus.ERROR, "com.bea.al.scf", IStatus.ERROR, 
					_resourceLoader.resource("uri_error"), null);
		}
		else
		{
			try
			{
				// Parsing catches text that starts with http but is still malformed, such as
				// 'http//x', and reports the parser's message.
				new URL(_uriText.getText());
			}
			catch(MalformedURLException e)
			{
				return new Status(IStatus.ERROR, "com.bea.al.scf", IStatus.ERROR, 
						e.getMessage(), e);
			}
		}
		return null;
	}
}
