package bus;

public class EventBusHelper {
}
