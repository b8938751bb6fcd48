/*
 * Tracks a count against a maximum, plus an error id, in one mutable State, and passes that same
 * object to the listener after every change. Whenever the count overtakes the maximum, the maximum
 * grows to match it. setListener must be called first, because every update calls the listener.
 */
package app.popup2;

import com.torbedor.iReader.tools.LOG;

public class ProgressTracker {

	public ProgressListener listener;
	public State state = new State();

	public void increase(int num) {
		state.count += num;
		if (state.count > state.max) {
			state.max = state.count;
		}
		listener.onProgressChanged(state);
	}

	public void setErrorId(int errorId) {
		state.errorId = errorId;
		listener.onProgressChanged(state);
	}

	public void reset(int totalCount, int currentCount) {
		state.errorId = 0;
		state.max = totalCount;
		state.count = currentCount;
		if (state.count > state.max) {
			state.max = state.count;
		}
		listener.onProgressChanged(state);
	}

	public void setListener(ProgressListener listener2) {
		listener = listener2;
	}

	public State getState() {
		return state;
	}

	public class State {
		public int count;
		public int max;
		public int errorId;

		public void log() {
			LOG.E("LOG", String.format("[%d,%d],errorid:%s", count, max, errorId));
		}
	}

	public interface ProgressListener {
		public void onProgressChanged(State state);
	}
}
