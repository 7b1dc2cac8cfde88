/*
 * Declares an empty public class with no fields or methods.
 */
package com.briverel.kids_dr;

public class DataBindingTriggerClass {
}
