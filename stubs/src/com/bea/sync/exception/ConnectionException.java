/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.exception;

public class ConnectionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConnectionException(String message)
    {
        super(message);
    }

    public ConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
