/*
 * Generic callback handing back a single result of type T.
 */
package d9;

public interface ResultCallback<T>
{
	public void onResult(T t);
}
