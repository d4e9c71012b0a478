/*
 * Chip order list response: items holds a nextPage string and a list of ChipModel orders.
 */
package com.quadanix.model;

import java.util.List;

public class ChipBean extends BaseBean {

    public MyChipEntity items;

    public class MyChipEntity {
        public String nextPage;
        public List<ChipModel> list;
    }

}
