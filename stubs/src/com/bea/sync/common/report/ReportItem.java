/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.common.report;

/**
 * One line of a status report, with the exception that caused it, if any.
 */
public class ReportItem
{
    public enum Type { INFO, WARNING, ERROR }

    private final String _message;
    private final Type _type;
    private final Throwable _thrown;

    public ReportItem(String message, Type type, Throwable thrown)
    {
        _message = message;
        _type = type;
        _thrown = thrown;
    }

    public String getMessage()
    {
        return _message;
    }

    public Type getType()
    {
        return _type;
    }

    public Throwable getThrown()
    {
        return _thrown;
    }

    public String toString()
    {
        return _type + ": " + _message;
    }
}
