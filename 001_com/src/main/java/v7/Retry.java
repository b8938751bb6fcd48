/*
 * Runnable posted by OrderPollListener that repeats its poll with the attempt count raised by one.
 */
package v7;

public class Retry implements Runnable {
    public final OrderPollListener owner;

    public Retry(OrderPollListener orderPollListener) {
        this.owner = orderPollListener;
    }

    @Override
    public void run() {
        owner.outer.pollOrder(owner.url, owner.attempt + 1);
    }
}
