/*
 * Creates a banner from BannerFactory inside the given container, then asks ActivityRepository for
 * shared activity info and binds its invitation entry to the banner when the info arrives. The
 * inviter's prize amount is kept for prizeText. A missing response body or a network failure hides
 * the banner. The other methods forward hide, close and listener calls to the banner when one
 * exists.
 */
package ui.invite

import android.content.Context
import android.view.ViewGroup
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.ActivityCommonInfo
import com.torbedor.read.kt.model.InvitationEntry
import mg.ActivityRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import bb.Banner
import bb.BannerFactory

class InvitationBanner(
    var context: Context,
    var container: ViewGroup,
    var fromPage: Int
) {

    private var popup: Banner<InvitationEntry>? = null
    var prizeAmount = 0
    /**
     * The banner is created before the request, so the asynchronous callback has a banner to bind
     * or hide.
     */
    init {
        createPopup()
        fetchInvitation()
    }

    private fun createPopup() {
        // The factory can return null, which turns every later banner call into a no-op.
        popup = BannerFactory.INSTANCE.create(context, container, fromPage)?.apply { update() }
    }
    fun hide() {
        popup?.hide()
    }

    fun fetchInvitation() {
        ActivityRepository().getActivityCommonInfo().enqueue(object : Callback<Result<ActivityCommonInfo>> {

            override fun onResponse(call: Call<Result<ActivityCommonInfo>>, response: Response<Result<ActivityCommonInfo>>) {

                if (response.body() != null && response.body()!!.body != null) {
                    val activityResult = response.body()!!.body!!
                    // A body without an invitationEntry neither binds nor hides, so the banner
                    // keeps the state set by update().
                    activityResult.invitationEntry?.let { invitation ->
                        prizeAmount = invitation.inviter!!.prizeAmount
                        updateEntry(invitation)
                    }
                } else {
                   hide()
                }
            }

            override fun onFailure(call: Call<Result<ActivityCommonInfo>>, t: Throwable) {
                hide()
            }
        })

    }

    val isPopupShowing: Boolean
        get() = popup?.isShowing == true

    val prizeText: String
        get() = prizeAmount.toString()

    /**
     * The cast to the caller's chosen type is unchecked, so a mismatch shows up as a
     * ClassCastException where the result is used.
     */
    fun <BH : Banner<InvitationEntry>> getPopup(): BH? {
        val popup = this.popup
        return if (popup != null)  popup as BH else null
    }

    private fun updateEntry(entry: InvitationEntry) {
        popup?.bind(entry)
    }

    fun close() {
        popup?.close()
    }

    fun setListener(listener: Banner.Listener?) {
        popup?.setListener(listener)
    }

    companion object {
        const val STATE_HIDDEN = 0
        const val STATE_LOADING = 1
        const val STATE_SHOWN = 2
    }
}
