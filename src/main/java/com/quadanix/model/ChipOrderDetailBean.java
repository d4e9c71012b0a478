/*
 * Single chip order response: the BaseBean envelope with one ChipModel as items.
 */
package com.quadanix.model;

public class ChipOrderDetailBean extends BaseBean {
    
    public ChipModel items;
}
