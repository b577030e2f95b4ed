/*
 * Gives fragments a NetViewModel, assigned only after the base class's onActivityCreated returns.
 */
package app.ui.base2

import android.os.Bundle
import app.core.vm.ViewModelHelper
import app.net.NetViewModel

abstract class BaseFragment : app.ui.base.BaseFragment() {
    lateinit var netViewModel: NetViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Touching netViewModel before this line runs throws, since it is lateinit.
        netViewModel = ViewModelHelper.forFragment(this, NetViewModel::class.java)
    }
}
