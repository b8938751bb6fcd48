/*
 * Base for a custom adapter, not an Android adapter class, that supplies count, items and views.
 * It forwards observer registration and change notices to its ObserverRegistry.
 */
package app.ui.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class ObservableAdapter {
	public ObserverRegistry observable = new ObserverRegistry();

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract View getView(ViewGroup parent, ViewGroup v, int position);

	/**
	 * Empty by default; subclasses override it to react when cleared.
	 */
	public void onCleared() {

	}

	public void notifyInvalidated() {
		observable.notifyInvalidated();
	}

	public void notifyChanged() {
		observable.notifyChanged();
	}

	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public void unregisterAll() {
		observable.unregisterAll();
	}
}
