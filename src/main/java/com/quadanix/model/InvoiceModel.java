/*
 * Invoice list response: items.invoices is a plain list of strings.
 */
package com.quadanix.model;

import java.util.List;

public class InvoiceModel extends BaseBean {
    
    public InvoiceBean items;
    
    public class InvoiceBean{
        public List<String> invoices;
    }

}
