/*
 * Callback for single byte messages, optionally paired with a target object.
 */
package pd;

public interface ByteListener {
	void onByte(byte msg);
	void onByte(Object target, byte msg);
}
