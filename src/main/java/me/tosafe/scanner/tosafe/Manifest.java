/*
 * Holds the name of a custom app permission as a string constant.
 */
package me.tosafe.scanner.tosafe;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "me.toSafe.permission.C2D_MESSAGE";
    }
}
