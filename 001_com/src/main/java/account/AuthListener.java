package account;

/** The binding listener (start, completion with result, cancel) under the name the login and share code uses. */
public interface AuthListener extends BindListener {
}
