/*
 * Abstract base for a labeled task that tests and takes string input, follows a start, stop and
 * refresh cycle, and reports six boolean state flags.
 */
package app.base;

public abstract class BaseTask {

    public String label;

    /**
     * Does nothing by default; subclasses override it.
     */
    public void reset() {}

    public abstract boolean matches(String s) ;

    public abstract void update(String s) ;

    public abstract void refresh() ;
    public abstract void start() ;
    public abstract void stop() ;


    public abstract  boolean isEnabled() ;
    public abstract  boolean isReady() ;
    public abstract  boolean isActive() ;
    public abstract  boolean isLoading() ;
    public abstract  boolean isPaused()  ;
    public abstract  boolean isFinished()  ;
}
