/*
 * Gson type adapter that turns JSON booleans, numbers, strings and null into a Boolean, and writes
 * Booleans back as plain JSON booleans or null.
 */
package cb;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    /**
     * Empty or null gives false; otherwise only "0" and any casing of "false" give false, so
     * "yes", "2" and "TRUE" all give true.
     */
    public static boolean parseBoolean(String s) {
        return !TextUtils.isEmpty(s) && (s.equalsIgnoreCase("true") || (!s.equals("0") && !s.equalsIgnoreCase("false")));
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken jsonToken = in.peek();
        switch (jsonToken) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Any nonzero integer is true, e.g. 5 gives true and 0 gives false.
                return in.nextInt() != 0;
            case STRING:
                return parseBoolean(in.nextString());
            default:
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + jsonToken);
        }
    }
}
