/*
 * Mutable holder of state, progress and percent; the STATE_ constants name the values of state.
 */
package app.book.model;

public final class Status {

    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_BUSY = 2;
    public static final int STATE_FAILED = 3;

    public int state;
    public int progress;
    public float percent;
    public Status(){
        this.state = 0;
        this.progress = 0;
        this.percent = 0;
    }

    /**
     * Only state is set here, and any int is accepted; progress and percent stay 0.
     */
    public Status(int state){
        this.state = state;
    }

}
