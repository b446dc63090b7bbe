/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.workshop.common.util;

public class StringUtil
{
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }
}
