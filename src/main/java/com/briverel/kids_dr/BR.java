/*
 * Defines one constant, _all, as 0, matching InnerBrLookup's only entry.
 */
package com.briverel.kids_dr;

public class BR {
    public static final int _all = 0;
}
