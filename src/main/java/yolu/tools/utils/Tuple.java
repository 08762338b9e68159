/*
 * An immutable holder of three values of any types, made through of and read through first, second
 * and third; any of them may be null.
 */
package yolu.tools.utils;

public final class Tuple<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    private Tuple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> Tuple<A, B, C> of(A first, B second, C third) {
        return new Tuple<A, B, C>(first, second, third);
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }

    public C third() {
        return third;
    }
}
