/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.model;

public class NamingConflictException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NamingConflictException(String message)
    {
        super(message);
    }
}
