/*
 * Holds one option as a type, a value and display text.
 */
package com.garsanix.model;

public class NumberOfDaysBeans {
    public String type;
    public String value;
    public String display;
}
