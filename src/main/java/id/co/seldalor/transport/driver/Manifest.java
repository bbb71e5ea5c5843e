/*
 * Holds the activation screen's C2D_MESSAGE permission name as a string constant.
 */
package id.co.seldalor.transport.driver;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="id.co.seldalor.transport.driver.permission.C2D_MESSAGE";
  }
}
