package app.util5;

public class DisplayUtil {
}
