/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.quadanix;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.quadanix.permission.JPUSH_MESSAGE";
  }
}
