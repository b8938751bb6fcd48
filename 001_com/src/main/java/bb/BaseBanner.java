/*
 * Holds the listener used by the banner implementations; setListener and attach both replace it,
 * and reset does nothing unless overridden.
 */
package bb;

import org.jetbrains.annotations.Nullable;

public  abstract class BaseBanner<D> implements Banner<D> {

    @Nullable
    public Banner.Listener listener;

    @Override
    public void setListener(@Nullable Banner.Listener listen){
        listener = listen;
    }

    @Nullable
    public final Banner.Listener getListener(){
        return listener;
    }

    public final void attach(@Nullable Banner.Listener listen){
        listener = listen;
    }
    @Override
    public void reset() {

    }
}
