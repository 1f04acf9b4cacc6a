/*
 * Holds fixed integer identifiers for four drawable resources as compile-time constants.
 */
package resources;

public final class DrawableIds {
  public static final int iconOne = 0x7f020001;
  public static final int iconTwo = 0x7f020002;
  public static final int iconThree = 0x7f02001c;
  public static final int iconFour = 0x7f02001d;
}
