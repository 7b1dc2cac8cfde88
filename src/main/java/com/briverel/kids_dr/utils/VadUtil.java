/*
 * Declares VadUtil as a public class with no fields or methods.
 */
package com.briverel.kids_dr.utils;

public class VadUtil {
}
