package toast;

public class ToastUtil {
}
