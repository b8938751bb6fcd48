/*
 * Forwards every WpsSettings call unchanged to a wrapped implementation. WpsLauncher.init stores
 * this wrapper instead of the raw settings, so the launcher always deals with one type while the
 * real behaviour comes from the object passed in or the default WpsSettingsImpl.
 */
package wps;

public class WpsSettingsDelegate implements WpsSettings {
    /**
     * Fixed at construction. A null delegate makes every forwarded call throw
     * NullPointerException.
     */
    public final WpsSettings delegate;

    public WpsSettingsDelegate(WpsSettings delegate) {this.delegate = delegate;}

    @Override
    public void setClearBuffer(boolean clear) {
        delegate.setClearBuffer(clear);
    }

    @Override
    public void setAutoJump(boolean auto) {
        delegate.setAutoJump(auto);
    }

    @Override
    public void setViewScale(int scale) {
        delegate.setViewScale(scale);
    }

    @Override
    public void setScrollX(int x) {
        delegate.setScrollX(x);
    }

    @Override
    public void setSavePath(String path) {
        delegate.setSavePath(path);
    }

    @Override
    public void setScrollY(int y) {
        delegate.setScrollY(y);
    }

    @Override
    public void setClearFile(boolean f) {
        delegate.setClearFile(f);
    }

    @Override
    public void setClearTrace(boolean f) {
        delegate.setClearTrace(f);
    }

    /**
     * The wrapped openFile result is returned untouched, so the delegate alone decides whether the
     * launch succeeded.
     */
    @Override
    public boolean openFile(String path) {
        return delegate.openFile(path);
    }

    @Override
    public void setThirdPackage(String packageName) {
        delegate.setThirdPackage(packageName);
    }

    @Override
    public void setSendSaveBroad(boolean sendSaveBroad) {
        delegate.setSendSaveBroad(sendSaveBroad);
    }

    @Override
    public void setSendCloseBroad(boolean sendCloseBroad) {
        delegate.setSendCloseBroad(sendCloseBroad);
    }

    @Override
    public void setReadPercent(float readPercent) {
        delegate.setReadPercent(readPercent);
    }

    @Override
    public void setOpenMode(int state) {
        delegate.setOpenMode(state);
    }
}
