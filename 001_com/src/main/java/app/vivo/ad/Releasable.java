/*
 * Contract with one method, release, which BaseSplashAd implements.
 */
package app.vivo.ad;

public interface Releasable {
    void release();
}
