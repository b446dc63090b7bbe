package com.bea.al.scf.navigation;

import java.io.Serializable;

/**
 * Interface holding the information necessary to navigate between a client part
 * of a service to its service component in the service provider part.
 */
public interface INavigationInfo 
    extends Serializable
{
    /**
     * Returns the tool launcher code for launching the tool responsible for a service
     * provider component. 
     *  
     * @return The tool launcher code required to launch the tool responsible for the navigation.
     */
    IServiceProviderToolLauncher getServiceProviderToolLauncher();      
}
