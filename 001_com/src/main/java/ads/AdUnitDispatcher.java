/*
 * Routes error and availability reports to a handler chosen by the public adUnit field, which
 * callers can reassign after construction. Interstitial reports go to A.a() and rewarded video
 * reports go to X.a(). Unsupported cases only log an internal warning, and a null unit falls
 * through to that warning as well.
 */
package ads;

import com.ironsource.mediationsdk.A;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.X;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class AdUnitDispatcher {
    public IronSource.AD_UNIT adUnit;

    public AdUnitDispatcher(IronSource.AD_UNIT adUnit) {
        this.adUnit = adUnit;
    }

    /**
     * For both supported units the error goes to the a(error) method of the chosen handler.
     * reportFailure uses b(error) instead.
     */
    public final void onError(IronSourceError error) {
        if (adUnit == IronSource.AD_UNIT.INTERSTITIAL) {
            A.a().a(error);
        }else if (adUnit == IronSource.AD_UNIT.REWARDED_VIDEO){
            X.a().a(error);
        }else{
            IronLog.INTERNAL.warning("ad unit not supported - " + adUnit);
        }
    }

    /**
     * Only rewarded video accepts availability, so an interstitial unit also reaches the warning
     * here.
     */
    public final void setAvailability(boolean available) {
        if (adUnit == IronSource.AD_UNIT.REWARDED_VIDEO) {
            X.a().a(available);
        }else{
            IronLog.INTERNAL.warning("ad unit not supported - " + adUnit);
        }
    }

    public final void reportFailure(IronSourceError error) {
        if (adUnit == IronSource.AD_UNIT.INTERSTITIAL) {
            A.a().b(error);
        }else if (adUnit == IronSource.AD_UNIT.REWARDED_VIDEO){
            X.a().b(error);
        }else{
            IronLog.INTERNAL.warning("ad unit not supported - " + adUnit);
        }
    }

}
