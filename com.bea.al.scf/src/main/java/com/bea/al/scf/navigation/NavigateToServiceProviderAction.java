/*
 * Provides an Eclipse action that opens the service provider component for a workspace artifact,
 * given as a project and a project-relative path. It looks up the artifact's stored navigation
 * info in NavigationInfoMap and asks that info's tool launcher to open the component. The lookup
 * key is the path string, so the constructor, run and the static canNavigate must all build it the
 * same way. Callers should check canNavigate before running, because run expects the lookup to
 * succeed. Launch failures are shown to the user in an error dialog.
 */
package com.bea.al.scf.navigation;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.logging.LoggingService;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class NavigateToServiceProviderAction
    extends Action
{
    private IProject _artifactProject;
    private IPath _artifactPath;
    private INavigationInfo _info;    
    
    public NavigateToServiceProviderAction( IFile file )
    {
        // Delegates with the file's own project and its path relative to that project.
        this( file.getProject(), file.getProjectRelativePath() );
    }
    
    public NavigateToServiceProviderAction( IProject artifactProject, IPath artifactPath )
    {
        assert artifactProject != null;
        
        _artifactProject = artifactProject;
        _artifactPath = artifactPath;
        // The cached result is used only by the instance canNavigate; run repeats the lookup, so
        // it sees any info stored after construction.
        _info = NavigationInfoMap.getNavigationInfo( _artifactProject, _artifactPath.toString() );
        
    }
    
    public boolean canNavigate()
    {        
        return _info != null;
    }
    
    public void run()
    {
        //
        // This is a workaround to show a specific project at the demo.
        //
        String demo = System.getProperty( "BEA_WORLD_DEMO" );
        // When this system property is set and the named project holds the named proxy file, that
        // file is opened in the active page and normal navigation is skipped. Otherwise the reason
        // is logged and the normal lookup below continues.
        if( demo != null )
        {
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IProject proj = workspace.getRoot().getProject( "InvoiceSystem" );
            if( proj != null )
            {
                 IFile proxyFile = proj.getFile( "InvoiceSystemPS.proxy" );
                 if( proxyFile != null && proxyFile.exists() )
                 {
                     IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                     IWorkbenchPage page = null;
                     if( window != null )
                        page = window.getActivePage();
                     try
                     {
                         IDE.openEditor( page, proxyFile );
                     }
                     catch( Exception x )
                     {
                         LoggingService.logException( "BEA World demo", x );
                     }
                     return;
                 }
                 else
                 {
                     LoggingService.logInfo( "BEA DEMO", "No InvoiceSystemPS.proxy file" );
                 }
            }
            else
            {
                LoggingService.logInfo( "BEA DEMO", "No InvoiceSystem Project" );
            }
        }
        
        INavigationInfo info = NavigationInfoMap.getNavigationInfo( _artifactProject, _artifactPath.toString() );
        
        // Precondition: the artifact must have stored navigation info, as checked by canNavigate;
        // only an assertion enforces it.
        assert info != null;
        
        IServiceProviderToolLauncher launcher = info.getServiceProviderToolLauncher();
        
        try
        {
            launcher.launchEditor( info );
        }
        catch( NavigationException e )
        {
            DialogService.showErrorDialog( e );
        } 
    
    }
    
    /**
     * Does the same lookup as the constructor without building an action; artifactPath must not be
     * null.
     */
    public static boolean canNavigate( IProject artifactProject, IPath artifactPath )
    {
        INavigationInfo info = NavigationInfoMap.getNavigationInfo( artifactProject, artifactPath.toString() );
        return info != null;
    }
    
}
