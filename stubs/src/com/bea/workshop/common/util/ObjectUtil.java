/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.workshop.common.util;

public class ObjectUtil
{
    public static boolean areEqual(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
