package k.y.b;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

/**
 * Each nested converter parses the text from value.string(). Malformed numeric text throws
 * NumberFormatException from valueOf.
 */
public final class b_2 {
    public static final class i_2 implements Converter<ResponseBody, String> {
        public static final i_2 a = new i_2();

        @Override public String convert(ResponseBody value) throws IOException {
            return value.string();
        }
    }

    public static final class a_2 implements Converter<ResponseBody, Boolean> {
        public static final a_2 a = new a_2();

        @Override public Boolean convert(ResponseBody value) throws IOException {
            // This never throws: any text other than "true", ignoring case, gives false.
            return Boolean.valueOf(value.string());
        }
    }

    public static final class b_3 implements Converter<ResponseBody, Byte> {
        public static final b_3 a = new b_3();

        @Override public Byte convert(ResponseBody value) throws IOException {
            // Text outside -128..127, such as "200", throws NumberFormatException.
            return Byte.valueOf(value.string());
        }
    }

    public static final class c_2 implements Converter<ResponseBody, Character> {
        public static final c_2 a = new c_2();

        @Override public Character convert(ResponseBody value) throws IOException {
            String body = value.string();
            // Empty and multi-character text are both rejected; "ab" fails with length 2.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was "
                        + body.length());
            }
            return body.charAt(0);
        }
    }

    public static final class d_2 implements Converter<ResponseBody, Double> {
        public static final d_2 a = new d_2();

        @Override public Double convert(ResponseBody value) throws IOException {
            return Double.valueOf(value.string());
        }
    }

    public static final class e_2 implements Converter<ResponseBody, Float> {
        public static final e_2 a = new e_2();

        @Override public Float convert(ResponseBody value) throws IOException {
            return Float.valueOf(value.string());
        }
    }

    public static final class f_2 implements Converter<ResponseBody, Integer> {
        public static final f_2 a = new f_2();

        @Override public Integer convert(ResponseBody value) throws IOException {
            return Integer.valueOf(value.string());
        }
    }

    public static final class g_2 implements Converter<ResponseBody, Long> {
        public static final g_2 a = new g_2();

        @Override public Long convert(ResponseBody value) throws IOException {
            return Long.valueOf(value.string());
        }
    }

    public static final class h_2 implements Converter<ResponseBody, Short> {
        public static final h_2 a = new h_2();

        @Override public Short convert(ResponseBody value) throws IOException {
            return Short.valueOf(value.string());
        }
    }
}
