package audioplay;

public class PlayEntryUtils {
}
