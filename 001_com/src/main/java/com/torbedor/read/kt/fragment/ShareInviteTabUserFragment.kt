/*
 * Builds one invite-list page from InviteUserBean entries passed in the arguments under
 * "key_parameter_datas". An empty list shows a centred no-invited-users message. Otherwise a
 * vertical RecyclerView shows up to five users through the nested adapter, with name, date and
 * avatar. A missing list also takes the RecyclerView path.
 */
package com.torbedor.read.kt.fragment

import app.launch.dipToPixel
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.read.R
import com.torbedor.read.kt.model.InviteUserBean
import app.launch.ViewHelper
import kotlin.math.min
import nb.ImageUtil

class ShareInviteTabUserFragment : androidx.fragment.app.Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // A missing key gives null, which takes the RecyclerView branch and shows no rows because
        // getItemCount returns 0.
        val users = arguments?.getSerializable("key_parameter_datas") as ArrayList<InviteUserBean?>?
        return if (users != null && users.isEmpty()) {
            TextView(context).apply {
                setTextColor(APP.getResColor(R.color.purple_2B006F))
                textSize = 14f
                setText(R.string.tips_no_invited_user)
                gravity = Gravity.CENTER
                // Applies 60 dp of spacing, converted to pixels, around the message.
                ViewHelper.applySpacing(this, dipToPixel(60))
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            }
        } else {
            // Falls back to the application context when the fragment has no context.
            RecyclerView(context ?: APP.getAppContext()).apply {
                layoutManager = ExceptionLinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                adapter = ShareInviteTabUserRvAdapter(this.context, users)
            }
        }
    }

    /**
     * Binds InviteUserBean entries to invite_friend_item rows, with the list capped by
     * getItemCount.
     */
    class ShareInviteTabUserRvAdapter(val context: Context, val datas: ArrayList<InviteUserBean?>?) : RecyclerView.Adapter<BaseRVHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
            return BaseRVHolder.create(context, LayoutInflater.from(context).inflate(R.layout.invite_friend_item, parent, false))
        }

        override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
            // Positions outside the shown range and a null list are skipped, and a null entry
            // returns before binding.
            if (position < 0 || position >= itemCount || datas == null) return
            val user: InviteUserBean = datas[position] ?: return

            holder.setText2(R.id.tv_name, user.nick)
            holder.setText2(com.vellelor.iReader.R.id.tv_date, user.create_time)
            // Shows the default avatar drawable as the placeholder for the user's avatar.
            ImageUtil.loadImage(holder.getView<ImageView>(R.id.iv_avatar), user.avatar, R.drawable.user_profile_default_avatar)
            // The divider is hidden only on the last shown row: with eight users, row index 4 has
            // no divider.
            holder.getView<View>(R.id.v_divider).visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        }

        override fun getItemCount(): Int {
            // At most five invited users are listed here
            return min(datas?.size ?: 0, 5)
        }

    }
}
