/*
 * Lazily decodes a value from a source string that a subclass supplies, passing it through
 * ValueDecoder and caching the result in value. Subclasses give the source and the target class,
 * and may override the encoded flag and the client name.
 */
package app.sign;

import decode.ValueDecoder;

import java.util.Map;

public abstract class SignedValue<T> {
    public T value;


    public RequestHeaderParam buildParams(boolean mockerToken, Map<String, String> headerParams) {
        return HeaderParams.buildParams(mockerToken, headerParams);
    }

    public T getValue() {
        // Decoding runs only while value is null, so a decode that yields null is repeated on
        // every call.
        if (value == null) {
            value = ValueDecoder.decode(getSource(), isEncoded(), getClientName()).as(getValueClass());
        }

        return value;
    }

    public abstract Class<T> getValueClass();

    public abstract String getSource();

    public boolean isEncoded() {
        return false;
    }

    public String getClientName() {
        return "";
    }
}
