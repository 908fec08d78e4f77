/*
 * Exposes one shared Companion instance, EMPTY, created when the class initializes.
 */
package app.util;

public final class Defaults {
   public static final Companion EMPTY;

   static {
      Companion instance = new Companion();
      EMPTY = instance;
   }

   public static final class Companion {
   }
}
