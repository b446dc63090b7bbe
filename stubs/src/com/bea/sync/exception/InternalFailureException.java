/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.exception;

public class InternalFailureException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InternalFailureException(String message)
    {
        super(message);
    }

    public InternalFailureException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
