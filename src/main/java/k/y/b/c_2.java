package k.y.b;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Matches only the listed scalar types, boxed or primitive. Any other type returns null.
 */
public final class c_2 extends Converter.Factory {

    /**
     * Each call returns a new instance, though the class keeps no state.
     */
    public static c_2 a() {
        return new c_2();
    }

    @Override
    public @Nullable
    Converter<ResponseBody, ?>
    responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Types are compared by identity, so parameterized types such as List<String> fall through
        // to null.
        if (type == String.class) {
            return b_2.i_2.a;
        }
        if (type == Boolean.class || type == boolean.class) {
            return b_2.a_2.a;
        }
        if (type == Byte.class || type == byte.class) {
            return b_2.b_3.a;
        }
        if (type == Character.class || type == char.class) {
            return b_2.c_2.a;
        }
        if (type == Double.class || type == double.class) {
            return b_2.d_2.a;
        }
        if (type == Float.class || type == float.class) {
            return b_2.e_2.a;
        }
        if (type == Integer.class || type == int.class) {
            return b_2.f_2.a;
        }
        if (type == Long.class || type == long.class) {
            return b_2.g_2.a;
        }
        if (type == Short.class || type == short.class) {
            return b_2.h_2.a;
        }
        return null;
    }

    /**
     * Every listed type shares one instance, which writes String.valueOf of the value.
     */
    @Override
    public @Nullable
    Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                 Annotation[] methodAnnotations, Retrofit retrofit) {
        if(type == String.class
                || type == boolean.class
                || type == Boolean.class
                || type == byte.class
                || type == Byte.class
                || type == char.class
                || type == Character.class
                || type == double.class
                || type == Double.class
                || type == float.class
                || type == Float.class
                || type == int.class
                || type == Integer.class
                || type == long.class
                || type == Long.class
                || type == short.class
                || type == Short.class){
            return a_2.a;
        }
        return null;
    }
}
