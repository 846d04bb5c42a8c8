/*
 * Holds one selectable reason with its id; serializable.
 */
package com.garsanix.model;

import java.io.Serializable;

public class ReasonsBeans implements Serializable {
    public String ID;
    public String REASON;


}
