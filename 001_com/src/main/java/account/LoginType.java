/*
 * Lists three account operations as constants: LOGIN, CHANGE_PWD and BIND_PHONE.
 */
package account;

public enum LoginType {
	LOGIN, CHANGE_PWD, BIND_PHONE
}
