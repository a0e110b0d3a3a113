package functions;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function, as the action classes and scope functions implement it.
 */
public interface Fn extends Function1<Object, Object> {
}
