/*
 * Holds the GCM C2D_MESSAGE permission name as a constant.
 */
package com.torvivex.solvelix;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.example.qiblaclean.permission.C2D_MESSAGE";
  }
}
