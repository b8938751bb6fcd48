/*
 * Turns an int into a value of E by calling E's static fromValue(int) through reflection, caching
 * the Method after the first lookup.
 */
package app.util2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EnumAdapter<E extends CodecUtil> extends com.squareup.wire.a_2<E> {
    public final Class<E> enumType;
    public Method fromValueMethod;

    public EnumAdapter(Class<E> enumType) {
        super(enumType);
        this.enumType = enumType;
    }

    /**
     * A type without a public fromValue(int) raises AssertionError here instead of returning null.
     */
    public final Method getFromValueMethod() {
        if (fromValueMethod != null) {
            return fromValueMethod;
        }
        try {
            fromValueMethod = enumType.getMethod("fromValue", int.class);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
        return fromValueMethod;
    }

    @Override
	public E fromValue(int value) {
        try {
            // Invokes with a null receiver, which requires fromValue to be static.
            return (E) getFromValueMethod().invoke(null, value);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int hashCode() {
        return enumType.hashCode();
    }

    /**
     * Two adapters are equal when they wrap the same enum class, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EnumAdapter && ((EnumAdapter) o).enumType == enumType;
    }
}
