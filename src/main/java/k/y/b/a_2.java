package k.y.b;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class a_2<T> implements Converter<T, RequestBody> {
    /**
     * One shared instance; it keeps no state, so any value type can use it.
     */
    public static final a_2<Object> a = new a_2<Object>();

    public static final MediaType b = MediaType.get("text/plain; charset=UTF-8");

    /**
     * A null value is sent as the text "null", per String.valueOf.
     */
    @Override public RequestBody convert(T value) {
        return RequestBody.create(b, String.valueOf(value));
    }
}
