/*
 * Receives a player's own events: state, buffering percent, progress with its max and duration,
 * errors, completion and speed.
 */
package app.bookshelf.folder;

public interface PlayerCallback {

    public void onPlayerStateChanged(int playerState);

    public void onBufferingChanged(int percent);

    public void onProgressChanged(int progress, int max, int duration);

    public void onError(Exception err);


    public void onCompletion();

    public void onSpeedChanged(int speed);
}
