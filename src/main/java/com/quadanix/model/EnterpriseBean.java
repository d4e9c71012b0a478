/*
 * Serializable wrapper around a list of CommitBean entries held in the field object.
 */
package com.quadanix.model;

import java.io.Serializable;
import java.util.List;

public class EnterpriseBean implements Serializable{
    
    private static final long serialVersionUID = -6328338621785489444L;
    public List<CommitBean> object;
}
