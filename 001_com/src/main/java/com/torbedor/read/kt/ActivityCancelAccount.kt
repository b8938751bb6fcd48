/*
 * Account cancellation screen. It shows a notice web page and a confirm button that is enabled
 * only while the page is not loading and the agreement box is checked. Confirming asks the view
 * model to cancel the account and swaps the form for a result view showing the cancellation date.
 * Once the account is canceled, back and the title icon lead to the mine tab of the home screen.
 */
package com.torbedor.read.kt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.home.HomeActivity
import com.torbedor.read.R
import com.torbedor.read.databinding.ActCancelAccountBinding
import com.torbedor.read.kt.viewmodel.CancelAccountViewModel

class ActivityCancelAccount : FragmentActivityBase() {

    companion object {
        fun start(activity: Activity? = null) {
            activity?.let {
                activity.startActivity(Intent(activity, ActivityCancelAccount::class.java))
            }
        }
    }

    lateinit var binding: ActCancelAccountBinding

    lateinit var viewModel: CancelAccountViewModel

    // Keeps the confirm button disabled while the web page is loading
    private var isLoading = false

    /**
     * This is the only place the button state is worked out from both conditions, so every change
     * to isLoading or to the checkbox must call it.
     */
    private fun updateConfirmButton() {
        binding.cancelBtn.isEnabled = !isLoading && binding.agreeCheckBox.isChecked
    }

    override fun onBackPressed() {
        // When the account is already canceled, the mine tab of home is opened before the normal
        // back handling finishes this screen.
        if (CancelAccountViewModel.isAccountCanceled()) {
            HomeActivity.openMineTab()
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mIsInitBaseStatusBar = true
        super.onCreate(savedInstanceState)
        binding = ActCancelAccountBinding.inflate(layoutInflater)
        viewModel = CancelAccountViewModel()
        setContentView(binding.root)
        binding.titleBar.setTitleRes(R.string.notice)
        binding.titleBar.setIconOnClickListener {
            if (CancelAccountViewModel.isAccountCanceled()) {
                HomeActivity.openMineTab()
            } else {
                finish()
            }
        }

        updateConfirmButton()
        binding.webView.loadUrl("https://account.example/cancel")
        binding.cancelBtn.setOnClickListener {
            // Each tap starts a new request whose result is observed with this activity as owner.
            // A null result only shows a network error toast. A non-null result hides the cancel
            // form, shows the canceled group and puts cancelDate into the tip's format
            // placeholder.
            viewModel.cancelAccount().observe(this) { cancel ->
                if (null == cancel) {
                    APP.showToast(R.string.net_error_toast)
                } else {
                    binding.canceledAccountViewGp.visibility = View.VISIBLE
                    binding.cancelAccountViewGp.visibility = View.GONE
                    var string = APP.getString(R.string.the_cancellation_application_tip)
                    string = java.lang.String.format(string, cancel.cancelDate)
                    binding.cancelTipTv.text = string
                }
            }
        }

        binding.agreeCheckBox.setOnCheckedChangeListener { _, _ ->
            updateConfirmButton()
        }

        binding.iKnow.setOnClickListener {
            HomeActivity.openMineTab()
        }

        // Only status 0 sets the loading flag and only status 3 clears it. Any other status leaves
        // the button as it is.
        binding.webView.setWebListener { _, status, _ ->
            if (status == 0) {
                isLoading = true
                updateConfirmButton()
            } else if (status == 3) {
                isLoading = false
                updateConfirmButton()
            }
        }

        updateConfirmButton()
    }
}
