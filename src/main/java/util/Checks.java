/*
 * Static helpers that hand each null or equality check to the Kotlin runtime's Intrinsics. Both
 * notNull overloads do exactly what checkNotNullParameter and checkNotNull do, so either spelling
 * of a call behaves alike.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null and equality checks the compiled sources call, handed on to the Kotlin runtime.
 */
public final class Checks {
   public static void notNull(Object value, String name) {
      Intrinsics.checkNotNullParameter(value, name);
   }

   public static void notNull(Object value) {
      Intrinsics.checkNotNull(value);
   }

   public static void checkNotNullParameter(Object value, String name) {
      Intrinsics.checkNotNullParameter(value, name);
   }

   public static void checkNotNull(Object value) {
      Intrinsics.checkNotNull(value);
   }

   public static void checkNotNullExpressionValue(Object value, String expression) {
      Intrinsics.checkNotNullExpressionValue(value, expression);
   }

   public static boolean areEqual(Object first, Object second) {
      return Intrinsics.areEqual(first, second);
   }

   /**
    * Private, so the class is used only through its static methods.
    */
   private Checks() {
   }
}
