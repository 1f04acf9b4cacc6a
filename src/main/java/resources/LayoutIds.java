/*
 * Holds fixed integer identifiers for two layout resources as constants.
 */
package resources;

public final class LayoutIds {
  public static final int layoutOne = 0x7f0a0002;
  public static final int layoutTwo = 0x7f0a0016;
}
