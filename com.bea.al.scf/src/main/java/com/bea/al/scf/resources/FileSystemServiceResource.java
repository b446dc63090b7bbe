/*
 * Lets the user consume a service from a WSDL file on the local file system. createComposite
 * builds a file field limited to WSDL files, and validate checks the chosen file.
 * insertArtifactsInto then copies the WSDL and its related artifacts into a workspace container.
 * No navigation info is kept, so persistNavigationInfo always returns null. createComposite must
 * run before the other methods, because they read the file field it creates.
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
import com.bea.workshop.common.ui.widgets.FileBrowserTextField;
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

public class FileSystemServiceResource 
    extends AbstractServiceResource
{
    private static ResourceLoader _resourceLoader = 
        new ResourceLoader( FileSystemServiceResource.class ); 
    
    private FileBrowserTextField _fileText;
    
    /**
     * Only filters the browse dialog; validate checks the file name itself.
     */
    private static final String [] WSDL_EXT = new String[] { "*.wsdl" };
    
    public FileSystemServiceResource()
    {
    }
    
    public Composite createComposite( Composite parent, IFilter filter )
    {
 
        Composite composite = new Composite( parent , SWT.NONE );
        // Two columns: the label and the file field sit side by side, and the note below spans
        // both.
        GridLayout gl = new GridLayout( 2, false);
        composite.setLayout( gl );
        
        Label label = new Label( composite, SWT.WRAP );
        label.setText( _resourceLoader.resource( "wsdl_location" ) );

        _fileText = new FileBrowserTextField( composite, SWT.NONE );
        _fileText.setFilterExtensions( WSDL_EXT  );
        GridData gd = new GridData( );
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = SWT.FILL;
        _fileText.setLayoutData( gd );

        Label note = new Label( composite, SWT.WRAP );
        note.setText( _resourceLoader.resource( "wsdl_note" ) );
        
        gd = new GridData();
        gd.horizontalSpan = 2;
        note.setLayoutData( gd );
        
        _fileText.addModifyListener( new ModifyListener()
            {
                public void modifyText( ModifyEvent e )
                {
                    // The parent's WSDL-selected flag follows whether the field currently resolves
                    // to a file.
                    boolean selected = _fileText.getFile() != null;
                    _parent.setWsdlContextSelected( selected );
                }
            });
        return composite;
    }
    
    public INavigationInfo persistNavigationInfo()
        throws ServiceResourceException
    {
        return null;
    }
    
    public IConsumptionReport insertArtifactsInto( IContainer container, boolean overwrite )
        throws ServiceResourceException
    {
        ConsumptionReport report = new ConsumptionReport( this, container );
        
        try
        {
            // Expects validate to have passed, so the field holds an existing file.
            File fromFile = _fileText.getFile();
            URL url = fromFile.toURL();
            File folder = container.getLocation().toFile();
            
            // Downloads the WSDL and the artifacts it references into the container's folder and
            // records the outcome in the report; the overwrite flag is passed through.
            WsdlArtifactUtil.downloadWsdlAndRelatedArtifacts( url, folder, overwrite, report );
        }
        catch( MalformedURLException e )
        {
            throw new ServiceResourceException( e );
        }
        catch( IOException e )
        {
            throw new ServiceResourceException( e );
        }
        try
        {
            // The refresh makes the workspace see the files written directly to disk. A failure is
            // only logged, and the report is still returned.
            container.refreshLocal( IResource.DEPTH_INFINITE, null );
        }
        catch( CoreException e )
        {
            LoggingService.logException( AlscfPlugin.getDefault(), e );
        }
        
        return report;
    }

    /**
     * The <code>IStatus</code> contains the description of what is wrong with the 
     * wizard. 
     * 
     * @return
     *     null if there is no error.
     */
    public IStatus validate()
    {
        File file = _fileText.getFile();
        
        // All three failed checks use the same message key.
        if( file == null )
        {
            return new Status( IStatus.ERROR, "com.bea.al.scf", 
                IStatus.ERROR, _resourceLoader.resource( "wsdl_error" ), null);
        }
        if( !file.exists() )
        {
            return new Status( IStatus.ERROR, "com.bea.al.scf", 
                IStatus.ERROR, _resourceLoader.resource( "wsdl_error"), null);
        }
        // The suffix check is case-sensitive: a.wsdl passes and a.WSDL does not.
        if( !file.getName().endsWith( "wsdl" ) )
        {
            return new Status( IStatus.ERROR, "com.bea.al.scf", 
                IStatus.ERROR, _resourceLoader.resource( "wsdl_error" ), null);
        }
        return null;
    }
}
