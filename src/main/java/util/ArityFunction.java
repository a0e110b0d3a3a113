package util;

import kotlin.jvm.internal.Lambda;

/**
 * Base of the action classes: a function object of the given arity.
 */
public abstract class ArityFunction extends Lambda<Object> {
   /**
    * arity is the parameter count that the Kotlin Lambda base reports; the actions pass 1.
    */
   protected ArityFunction(int arity) {
      super(arity);
   }
}
