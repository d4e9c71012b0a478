/*
 * Wraps a RepertoryBean in items, with no status fields of its own.
 */
package com.quadanix.model;

public class ReperotryModel {

	public RepertoryBean items;
}
