/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.workshop.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reads the messages of a class from the properties file beside it, named after the class.
 */
public class ResourceLoader
{
    private final ResourceBundle _bundle;

    public ResourceLoader(Class<?> cls)
    {
        _bundle = ResourceBundle.getBundle(cls.getName(), java.util.Locale.getDefault(), cls.getClassLoader());
    }

    /**
     * Returns the message of the key with each {n} replaced by the n-th argument.
     */
    public String resource(String key, Object... args)
    {
        String message = _bundle.getString(key);
        return args.length == 0 ? message : MessageFormat.format(message, args);
    }
}
