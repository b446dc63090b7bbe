/*
 * Records where a consumed artifact came from, as a project UUID plus a source path, and opens
 * that file in an editor on request. The two strings are written and read by the serialization
 * hooks. getServiceProviderToolLauncher returns a launcher that resolves them back to a workspace
 * file. The launcher first finds the project by UUID, then looks for the path inside that project
 * and, failing that, relative to the workspace root.
 */
package com.bea.al.scf.resources;

import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.al.scf.navigation.IServiceProviderToolLauncher;
import com.bea.al.scf.navigation.NavigationException;
import com.bea.workshop.common.util.ResourceLoader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class WorkspaceNavigationInfo implements INavigationInfo
{
	private static ResourceLoader _resourceLoader = 
		new ResourceLoader(WorkspaceNavigationInfo.class);

	private static final long serialVersionUID = -6001835281661227467L;
	
	protected String _localUuid;
	protected String _artifactSourceUri;
	
	public WorkspaceNavigationInfo()
	{
		// The UUID starts empty rather than null, while the source URI stays null until set, which
		// the launcher reports as a missing source.
		_localUuid = "";
	}
	
	public String getArtifactSourceUri()
	{
		return _artifactSourceUri;
	}
	
	public void setArtifactSourceUri(String sourceUri)
	{
		_artifactSourceUri = sourceUri;
	}
	
	public String getLocalUuid()
	{
		return _localUuid;
	}
	
	public void setLocalUuid(String uuid)
	{
		_localUuid = uuid;
	}
	
	protected void writeObject(ObjectOutputStream out)
	throws IOException
	{
		out.writeObject(_localUuid);
		out.writeObject(_artifactSourceUri);
	}

	protected void readObject(final ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		// Reads must follow the order used in writeObject: UUID first, then source URI.
		_localUuid = (String) in.readObject();
		_artifactSourceUri = (String) in.readObject();		
	}
	
	protected class WorkspaceToolLauncher implements IServiceProviderToolLauncher
	{
		public void launchEditor(INavigationInfo info) throws NavigationException
		{
			// Any other kind of INavigationInfo is ignored without error.
			if(info instanceof WorkspaceNavigationInfo)
			{
				WorkspaceNavigationInfo navInfo = (WorkspaceNavigationInfo) info;
				
				IProject project = WorkspaceUuidUtil.findProject(navInfo.getLocalUuid());
				if(project == null)
				{
					throw new NavigationException(_resourceLoader.resource("no_project"));
				}
				
				String uri = navInfo.getArtifactSourceUri();
				if(uri == null)
				{
					throw new NavigationException(_resourceLoader.resource("no_source"));
				}

				IFile file = project.getFile(uri);
				// Falls back to treating the URI as a workspace-root path: 'wsdl/a.wsdl' is found
				// inside the project, while a path such as '/Other/wsdl/a.wsdl' that is not in the
				// project can still be found through the root.
				if(file == null || !file.exists())
				{
					IPath path = new Path(uri);
					IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
					IResource res = root.findMember(path);
					if(res != null)
					{
						// Maps the member's file-system location back to a workspace file; a null
						// result is caught by the next check as not found.
						file = root.getFileForLocation(res.getLocation()); 
					}
				}
				if(file == null || !file.exists())
				{
					throw new NavigationException(_resourceLoader.resource("no_file", new Object[] { uri }));
				}
				
				// open editor
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try
				{
					IDE.openEditor(page, file);
				}
				catch(PartInitException e)
				{
					throw new NavigationException(e);
				}
			}
		}
	}

	public IServiceProviderToolLauncher getServiceProviderToolLauncher()
	{
		return new WorkspaceToolLauncher();
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// Two labelled lines, each ending in a newline; a null source URI prints as 'null'.
		buf.append("Artifact source URI: " + _artifactSourceUri);
		buf.append("\n");
		buf.append("Artifact project UUID: " + _localUuid);
		buf.append("\n");
		return buf.toString();
	}
}
