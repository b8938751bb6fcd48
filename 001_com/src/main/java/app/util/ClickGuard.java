package app.util;

public class ClickGuard {
}
