package mh;

import kotlin.jvm.functions.Function0;

import kotlin.internal.InlineOnly;

/**
 * 断言开启且条件不满足时抛出 AssertionError
 */
public class Assertions {
    public Assertions() {
    }

    @InlineOnly
    public static final void assertTrue(boolean value){
        // The check runs only when kotlin._Assertions.ENABLED is set; otherwise false values pass
        // silently.
        if (kotlin._Assertions.ENABLED && !value) {
            String message = "Assertion failed";
            throw new AssertionError(message);
        }
    }

    @InlineOnly
    public static final void assertTrue(boolean value, Function0<?> lazyMessage){
        if (kotlin._Assertions.ENABLED && !value) {
            // lazyMessage is invoked only on failure, so a passing check never builds the message.
            Object message = lazyMessage.invoke();
            throw new AssertionError(message);
        }
    }
}
