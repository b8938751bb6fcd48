package badge;

/** A red-point badge: status 0 shows a plain dot, other statuses a count. */
public class PointInfo {
    public int status;
    public int count;
    public boolean active = true;

    public boolean isActive() {
        return active;
    }
}
