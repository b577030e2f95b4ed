/*
 * Shows a screen from the fragment_mine layout whose four text views each open a policy or
 * disclaimer page through PolicyLinks.
 */
package app.ui.mine

import android.os.Bundle
import android.view.View
import app.ui.base2.BaseFragment
import app.util.PolicyLinks
import com.draranix.classicsmusic.R
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {
    companion object {
        /**
         * Takes no arguments, so no Bundle is set on the fragment.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each click reads context with !!, which throws if the fragment is detached when tapped.
        tv_app_policy.setOnClickListener {
            PolicyLinks.openAppPolicy(context!!)
        }

        tv_google_policy.setOnClickListener {
            PolicyLinks.openGooglePolicy(context!!)
        }

        tv_youtube_policy.setOnClickListener {
            PolicyLinks.openYoutubePolicy(context!!)
        }

        tv_disclaimer.setOnClickListener {
            PolicyLinks.openDisclaimer(context!!)
        }
    }

}
