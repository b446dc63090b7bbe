/*
 * Checked exception built from either a plain message or the underlying cause of the failure.
 */
package com.bea.al.scf.navigation;

/**
 * Raised when the tool of a service provider cannot be launched.
 */
public class NavigationException extends Exception
{
    private static final long serialVersionUID = -2915387016493316187L;

    public NavigationException(String message)
    {
        super(message);
    }

    public NavigationException(Throwable cause)
    {
        super(cause);
    }
}
