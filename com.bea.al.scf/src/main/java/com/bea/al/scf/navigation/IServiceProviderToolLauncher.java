package com.bea.al.scf.navigation;

/**
 * Interface to launch the different tools required to navigate to the service provider
 * component's related to the client component information.
 */
public interface IServiceProviderToolLauncher
{
    /**
     * Launches the tool required to navigate to the service provider component.
     * 
     * @param info Information about what component of the service cartridge will be launched.
     * 
     * @throws NavigationException Thrown if there is an error launching the appropriate tool.
     */
    void launchEditor( INavigationInfo info ) throws NavigationException;
}
