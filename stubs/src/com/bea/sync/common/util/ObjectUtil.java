/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.common.util;

public class ObjectUtil
{
    @SuppressWarnings("unchecked")
    public static <T> T unsafeCast(Object o)
    {
        return (T) o;
    }
}
