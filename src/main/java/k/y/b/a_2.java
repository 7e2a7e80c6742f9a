package k.y.b;

import g.a0;
import g.g0;

import k.f_2;

public final class a_2<T> implements f_2<T, g0> {
    /**
     * One shared instance; it keeps no state, so any value type can use it.
     */
    public static final a_2<Object> a = new a_2<Object>();

    public static final a0 b = a0.a("text/plain; charset=UTF-8");

    /**
     * A null value is sent as the text "null", per String.valueOf.
     */
    @Override public g0 a(T value) {
        return g0.a(b, String.valueOf(value));
    }
}
