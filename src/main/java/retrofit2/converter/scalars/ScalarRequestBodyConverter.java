/*
 * Converts any request value into a plain-text UTF-8 request body holding the value's
 * String.valueOf text, through one shared converter instance.
 */
package retrofit2.converter.scalars;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class ScalarRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<Object>();

    public static final MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=UTF-8");

    @Override public RequestBody convert(T value) {
        // A null value becomes the four-letter text "null", because String.valueOf gives that for
        // a null reference.
        return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
    }
}
