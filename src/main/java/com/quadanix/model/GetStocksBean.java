/*
 * Stock response: items.stocks holds the RespStockVO list, inside a non-static inner class.
 */
package com.quadanix.model;

import java.util.List;

public class GetStocksBean extends BaseBean{
    
    public StocksBean items;
    
    

    public class StocksBean{
        public List<RespStockVO> stocks;
        
    }

  
}
