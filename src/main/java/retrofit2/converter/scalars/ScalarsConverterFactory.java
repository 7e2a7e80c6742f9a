/*
 * Supplies Retrofit with converters for String and the eight primitive types with their boxed
 * forms, both for reading response bodies and for writing request bodies. Retrofit asks its
 * registered factories in turn, and a null from this one passes the type on to the next factory,
 * so any type not matched here is left to others. Reading picks one shared converter per type,
 * while writing uses one shared converter for every matched type.
 */
package retrofit2.converter.scalars;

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
public final class ScalarsConverterFactory extends Converter.Factory {

    /**
     * Each call returns a new instance, though the class keeps no state.
     */
    public static ScalarsConverterFactory create() {
        return new ScalarsConverterFactory();
    }

    /**
     * Each matched type, boxed or primitive, maps to a singleton for that type; for example both
     * int.class and Integer.class get IntegerResponseBodyConverter.INSTANCE, so the factory itself
     * allocates nothing per call.
     */
    @Override
    public @Nullable
    Converter<ResponseBody, ?>
    responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Types are compared by identity, so parameterized types such as List<String> fall through
        // to null.
        if (type == String.class) {
            return ScalarResponseBodyConverters.StringResponseBodyConverter.INSTANCE;
        }
        if (type == Boolean.class || type == boolean.class) {
            return ScalarResponseBodyConverters.BooleanResponseBodyConverter.INSTANCE;
        }
        if (type == Byte.class || type == byte.class) {
            return ScalarResponseBodyConverters.ByteResponseBodyConverter.INSTANCE;
        }
        if (type == Character.class || type == char.class) {
            return ScalarResponseBodyConverters.CharacterResponseBodyConverter.INSTANCE;
        }
        if (type == Double.class || type == double.class) {
            return ScalarResponseBodyConverters.DoubleResponseBodyConverter.INSTANCE;
        }
        if (type == Float.class || type == float.class) {
            return ScalarResponseBodyConverters.FloatResponseBodyConverter.INSTANCE;
        }
        if (type == Integer.class || type == int.class) {
            return ScalarResponseBodyConverters.IntegerResponseBodyConverter.INSTANCE;
        }
        if (type == Long.class || type == long.class) {
            return ScalarResponseBodyConverters.LongResponseBodyConverter.INSTANCE;
        }
        if (type == Short.class || type == short.class) {
            return ScalarResponseBodyConverters.ShortResponseBodyConverter.INSTANCE;
        }
        // Null declines the type, and Retrofit then tries the next registered factory.
        return null;
    }

    /**
     * Every listed type shares one instance, which writes String.valueOf of the value.
     */
    @Override
    public @Nullable
    Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                 Annotation[] methodAnnotations, Retrofit retrofit) {
        // These are the same seventeen classes the response side matches (String plus eight
        // primitive and boxed pairs), again compared by identity, so a subclass or a parameterized
        // type is declined.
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
            return ScalarRequestBodyConverter.INSTANCE;
        }
        return null;
    }
}
