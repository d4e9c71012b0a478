/*
 * Holds the stocks list that OilextractionBean exposes through items; the list is null until
 * assigned.
 */
package com.quadanix.model;

import java.util.List;

public class OilextractionEntity {
	public List<OilextractionModel> stocks;
}
