package pd;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter base with its own observer list, not tied to a list widget.
 */
public abstract class ObservableAdapter {
	public DataSetObservable observable = new DataSetObservable();
	
	public void registerDataSetObserver(DataSetObserver observer){
        observable.registerObserver(observer);
    }
	
	public void unregisterAll() {
        observable.unregisterAll();
    }
	
	public void notifyChanged() {
		observable.notifyChanged();
    }
	
	/**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
	
	public void notifyInvalidated() {
        observable.notifyInvalidated();
    }
	
	public abstract int getCount();
	public abstract Object getItem(int position);
	public abstract View getView(ViewGroup parent, ViewGroup convertView, int position);
	/**
	 * Hook for releasing resources; does nothing by default.
	 */
	public  void onRelease(){};
}
