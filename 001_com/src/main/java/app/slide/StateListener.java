/*
 * Callback notified with a State value naming a left or right open or close step.
 */
package app.slide;

public interface StateListener {
public enum State{LeftOpen, LeftClose,RightClose,RightOpen,RightBeginOpen, RightBeginClose};
        
        public void onStateChanged(State state);      
}
