package event;

public class EventPoster {
}
