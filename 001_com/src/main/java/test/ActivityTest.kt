/*
 * Screen that shows a title bar whose icon closes the screen with a custom finish transition.
 */
package test

import android.os.Bundle
import com.torbedor.iReader.app.SystemBarUtil
import com.torbedor.iReader.app.ui.ActivityBase
import com.torbedor.iReader.tools.Util
import com.torbedor.read.databinding.ActivityTestBinding

class ActivityTest : ActivityBase() {
    lateinit var binding: ActivityTestBinding

    private fun setupListeners() {
        binding.titleBar.setIconOnClickListener {
            // The transition override comes right after finish so it applies to this exit.
            finish()
            Util.overridePendingTransitionFinish(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already set when the base class's
        // onCreate runs.
        mIsInitBaseStatusBar = true
        super.onCreate(savedInstanceState)
        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBarUtil.initMainStatusBar(this@ActivityTest)
        // Runs after inflation because binding is lateinit and would throw if it were read
        // earlier.
        setupListeners()
    }
}
