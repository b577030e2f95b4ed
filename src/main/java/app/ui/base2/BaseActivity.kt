package app.ui.base2

import android.os.Bundle
import app.core.vm.ViewModelHelper
import app.net.NetViewModel

abstract class BaseActivity : app.ui.base.BaseActivity() {
    /**
     * Reading this before onCreate runs throws UninitializedPropertyAccessException; onCreate sets
     * it first.
     */
    lateinit var netViewModel: NetViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model has to exist before the base class sets up the screen
        netViewModel = ViewModelHelper.forActivity(this, NetViewModel::class.java)
        super.onCreate(savedInstanceState)
    }
}
