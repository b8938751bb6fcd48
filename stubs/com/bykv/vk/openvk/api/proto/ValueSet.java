// Stand-in for the Pangle SDK's ValueSet (not served here): the positional values a Bridge call
// carries.
package com.bykv.vk.openvk.api.proto;

public class ValueSet {
    /** The set with no values, what a Bridge answers from values() by default. */
    public static final ValueSet EMPTY = new ValueSet();

    private final Object[] values;

    public ValueSet(Object... values) {
        this.values = values;
    }

    public int intValue(int index) {
        Object v = get(index);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public boolean booleanValue(int index) {
        Object v = get(index);
        return v instanceof Boolean && (Boolean) v;
    }

    public <T> T objectValue(int index, Class<T> type) {
        Object v = get(index);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    private Object get(int index) {
        return index >= 0 && index < values.length ? values[index] : null;
    }
}
