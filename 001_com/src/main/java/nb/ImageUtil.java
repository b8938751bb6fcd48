package nb;

public class ImageUtil {
}
