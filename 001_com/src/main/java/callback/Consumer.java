/*
 * Generic one-argument callback that takes a value and returns nothing.
 */
package callback;

public interface Consumer<T> {
	void accept(T t);
}
