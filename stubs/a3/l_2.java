// Stand-in for a library internal (Kotlin runtime): a one-argument function.
package a3;

public interface l_2 extends kotlin.jvm.functions.Function1<Object, Object> {
}
