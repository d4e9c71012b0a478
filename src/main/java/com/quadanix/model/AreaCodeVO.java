/*
 * Serializable area entry: a code, a name and a Boolean type that stays null when unset.
 */
package com.quadanix.model;

import java.io.Serializable;

public class AreaCodeVO implements Serializable{
    
    public Boolean type;
    public String areaCode;
    public String areaName;
    
}
