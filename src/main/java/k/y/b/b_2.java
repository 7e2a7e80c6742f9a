package k.y.b;

import g.i0;

import java.io.IOException;

/**
 * Each nested converter parses the text from value.string(). Malformed numeric text throws
 * NumberFormatException from valueOf.
 */
public final class b_2 {
    public static final class i_2 implements k.f_2<i0, String> {
        public static final i_2 a = new i_2();

        @Override public String a(i0 value) {
            return value.string();
        }
    }

    public static final class a_2 implements k.f_2<i0, Boolean> {
        public static final a_2 a = new a_2();

        @Override public Boolean a(i0 value) {
            // This never throws: any text other than "true", ignoring case, gives false.
            return Boolean.valueOf(value.string());
        }
    }

    public static final class b_3 implements k.f_2<i0, Byte> {
        public static final b_3 a = new b_3();

        @Override public Byte a(i0 value) {
            // Text outside -128..127, such as "200", throws NumberFormatException.
            return Byte.valueOf(value.string());
        }
    }

    public static final class c_2 implements k.f_2<i0, Character> {
        public static final c_2 a = new c_2();

        @Override public Character a(i0 value) throws IOException {
            String body = value.string();
            // Empty and multi-character text are both rejected; "ab" fails with length 2.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was "
                        + body.length());
            }
            return body.charAt(0);
        }
    }

    public static final class d_2 implements k.f_2<i0, Double> {
        public static final d_2 a = new d_2();

        @Override public Double a(i0 value) {
            return Double.valueOf(value.string());
        }
    }

    public static final class e_2 implements k.f_2<i0, Float> {
        public static final e_2 a = new e_2();

        @Override public Float a(i0 value) {
            return Float.valueOf(value.string());
        }
    }

    public static final class f_2 implements k.f_2<i0, Integer> {
        public static final f_2 a = new f_2();

        @Override public Integer a(i0 value) {
            return Integer.valueOf(value.string());
        }
    }

    public static final class g_2 implements k.f_2<i0, Long> {
        public static final g_2 a = new g_2();

        @Override public Long a(i0 value) {
            return Long.valueOf(value.string());
        }
    }

    public static final class h_2 implements k.f_2<i0, Short> {
        public static final h_2 a = new h_2();

        @Override public Short a(i0 value) {
            return Short.valueOf(value.string());
        }
    }
}
