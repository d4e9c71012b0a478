/*
 * One page of OilrecordModel entries in records, with hasNextPage as text rather than a boolean.
 */
package com.quadanix.model;

import java.util.List;

public class OilRecordEntity {
	public List<OilrecordModel> records;
	
	public String hasNextPage;
}
