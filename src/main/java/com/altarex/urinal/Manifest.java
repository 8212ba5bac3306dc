/*
 * Exposes one custom permission name as a string constant.
 */
package com.altarex.urinal;

public final class Manifest {
  public static final class permission {
    /**
     * The value begins with this class's package name.
     */
    public static final String C2D_MESSAGE = "com.altarex.urinal.permission.C2D_MESSAGE";
  }
}
