/*
 * Pairs a gbCode with a gbName, both public Strings.
 */
package com.quadanix.model;

public class OilLevelVO {
	
	public String gbCode ;
	
	public String gbName;
}
