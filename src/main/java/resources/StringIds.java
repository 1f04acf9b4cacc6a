/*
 * Holds the fixed integer identifier for one string resource.
 */
package resources;

public final class StringIds {
  public static final int stringOne = 0x7f0f0000;
}
