/*
 * Converters that read a whole response body as text and turn it into a String or a boxed
 * primitive. Each one keeps no state and has a single shared INSTANCE. convert reads
 * value.string() once, so the whole body is consumed and parsed as one text. Integer, Long, Short
 * and Byte reject surrounding whitespace such as a trailing newline, while Double and Float trim
 * it before parsing.
 */
package retrofit2.converter.scalars;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

/**
 * Each nested converter parses the text from value.string(). Malformed numeric text throws
 * NumberFormatException from valueOf.
 */
public final class ScalarResponseBodyConverters {
    public static final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        public static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

        @Override public String convert(ResponseBody value) throws IOException {
            // The text is returned as it is, so an empty body gives "".
            return value.string();
        }
    }

    public static final class BooleanResponseBodyConverter implements Converter<ResponseBody, Boolean> {
        public static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

        @Override public Boolean convert(ResponseBody value) throws IOException {
            // This never throws: any text other than "true", ignoring case, gives false.
            return Boolean.valueOf(value.string());
        }
    }

    public static final class ByteResponseBodyConverter implements Converter<ResponseBody, Byte> {
        public static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

        @Override public Byte convert(ResponseBody value) throws IOException {
            // Text outside -128..127, such as "200", throws NumberFormatException.
            return Byte.valueOf(value.string());
        }
    }

    public static final class CharacterResponseBodyConverter implements Converter<ResponseBody, Character> {
        public static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

        @Override public Character convert(ResponseBody value) throws IOException {
            // The length counts UTF-16 chars, so a character that takes two chars, outside the
            // Basic Multilingual Plane, is rejected as well.
            String body = value.string();
            // Empty and multi-character text are both rejected; "ab" fails with length 2.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was "
                        + body.length());
            }
            return body.charAt(0);
        }
    }

    public static final class DoubleResponseBodyConverter implements Converter<ResponseBody, Double> {
        public static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

        @Override public Double convert(ResponseBody value) throws IOException {
            // Double.valueOf also accepts forms such as "1e3", "NaN" and "Infinity".
            return Double.valueOf(value.string());
        }
    }

    public static final class FloatResponseBodyConverter implements Converter<ResponseBody, Float> {
        public static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

        @Override public Float convert(ResponseBody value) throws IOException {
            // Float.valueOf rounds to float precision, and text too large for a float, such as
            // "1e40", gives Infinity rather than throwing.
            return Float.valueOf(value.string());
        }
    }

    public static final class IntegerResponseBodyConverter implements Converter<ResponseBody, Integer> {
        public static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

        @Override public Integer convert(ResponseBody value) throws IOException {
            // Only an optional sign and decimal digits are accepted: "12.0" throws, and so does
            // "2147483648", one past the int maximum.
            return Integer.valueOf(value.string());
        }
    }

    public static final class LongResponseBodyConverter implements Converter<ResponseBody, Long> {
        public static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

        @Override public Long convert(ResponseBody value) throws IOException {
            // A trailing type suffix is not accepted, so "5L" throws NumberFormatException.
            return Long.valueOf(value.string());
        }
    }

    public static final class ShortResponseBodyConverter implements Converter<ResponseBody, Short> {
        public static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

        @Override public Short convert(ResponseBody value) throws IOException {
            // Values must lie in -32768..32767, so "40000" throws NumberFormatException.
            return Short.valueOf(value.string());
        }
    }
}
