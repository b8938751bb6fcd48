/*
 * Shows a subscription description screen whose only wired control is a back button that finishes
 * the host activity. launch calls show with null, and show asks FragmentNavigator to display this
 * fragment class, passing any given Bundle along as its data.
 */
package com.torbedor.read.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.read.R
import kotlinx.android.synthetic.main.fragment_subscription_desc.*
import app.bookopen.FragmentNavigator

class FragmentSubscriptionDesc : BaseSingleFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_subscription_desc, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        iv_back.setOnClickListener { activity?.finish() }
    }

    companion object {
        @JvmStatic
        fun show(data: Bundle?) {
            FragmentNavigator.getInstance().showFragment(FragmentSubscriptionDesc::class.java, data)
        }

        @JvmStatic
        fun launch() {
            show(null)
        }
    }
}
