/*
 * Fetches a ViewModel scoped to an activity or a fragment; the same owner and class give back the
 * same instance until the owner is finally destroyed.
 */
package app.core.vm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ViewModelHelper {

    fun <T : ViewModel> forActivity(activity: FragmentActivity, cls: Class<T>): T =
        ViewModelProvider(activity).get(cls)

    fun <T : ViewModel> forFragment(fragment: Fragment, cls: Class<T>): T =
        ViewModelProvider(fragment).get(cls)
}
