/*
 * Holds the app's GCM C2D_MESSAGE permission name as a string constant.
 */
package main.jent.fb;

public final class Manifest {
  public static final class permission {
    /**
     * Permission necessary for GCM.
     */
    public static final String C2D_MESSAGE = "main.jent.fb.permission"
        + ".C2D_MESSAGE";
  }
}
