/*
 * Robolectric tests of the ad layer: AdLoadHelper placing a Facebook native banner into a
 * container and failing on a blank placement id, the configured click limit that makes later loads
 * fail, a splash added when an activity returns to the foreground, and SmartAdLoadHelper retrying
 * after a failure. Every listener callback is appended to calls in arrival order, so each test
 * checks the whole sequence. JUnit builds a new instance per test, so calls starts empty each
 * time, and AdsConfig.init reloads the configuration before every test.
 */
package ads

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ad.core.listener.AdListener
import app.ads.AdsConfig
import app.lorveno.helper.SmartAdLoadHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.zzhstudio.lorveno.AdLoadHelper
import com.zzhstudio.lorveno.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val calls = ArrayList<String>()
    private val recorder = object : AdListener {
        override fun onAdShow() { calls += "show" }
        override fun onAdClose() { calls += "close" }
        override fun onAdFailed() { calls += "failed" }
    }

    @Before
    fun init() = AdsConfig.init(app) // ad_config.json: adClickLimit 3

    /**
     * Auto-show makes the helper put the loaded ad into box itself, which the assertions on box
     * rely on.
     */
    private fun info(id: String, box: ViewGroup) =
        AdLoadInfo().apply { placementId = id; isAutoShow = true; container = box }

    @Test
    fun nativeBannerBindsIntoContainerAndBlankPlacementFails() {
        // Cleared first so that last() can only see events logged by this test.
        val events = FirebaseAnalytics.getInstance(app).events.apply { clear() }
        val box = FrameLayout(app)
        AdLoadHelper(app).loadFacebookAd(info("fb_p60", box), recorder)
        assertEquals("Advertiser", box.findViewById<TextView>(R.id.native_ad_title).text)
        assertEquals("Free", box.findViewById<TextView>(R.id.native_ad_social_context).text)
        assertEquals("Sponsored", box.findViewById<TextView>(R.id.native_ad_sponsored_label).text)
        val cta = box.findViewById<Button>(R.id.native_ad_call_to_action)
        assertEquals("Install" to View.VISIBLE, cta.text to cta.visibility)
        assertEquals(listOf("show"), calls)
        assertEquals("ad_facebook_native_banner_show", events.last().first)

        val empty = FrameLayout(app)
        // A blank placement id must fail without adding anything to the container and must log the
        // failure event.
        AdLoadHelper(app).loadFacebookAd(info("", empty), recorder)
        assertEquals(listOf("show", "failed"), calls)
        assertEquals(0, empty.childCount)
        assertEquals("ad_facebook_native_banner_failed", events.last().first)
    }

    @Test
    fun clicksReachingTheConfigLimitRefuseLoads() {
        val helper = AdLoadHelper(app)
        val box = FrameLayout(app)
        helper.loadFacebookAd(info("fb_p60", box), recorder)
        val cta = box.findViewById<Button>(R.id.native_ad_call_to_action)
        cta.performClick()
        cta.performClick()
        helper.loadGoogleAd(info("gg_p60", FrameLayout(app)), recorder)
        cta.performClick()
        helper.loadFacebookAd(info("fb_p60", box), recorder)
        helper.loadGoogleAd(info("gg_p60", box), recorder)
        // With a limit of 3, two clicks still let the Google load show. After the third click both
        // later loads fail, and box keeps the banner already in it.
        assertEquals(listOf("show", "show", "failed", "failed"), calls)
        assertEquals(1, box.childCount)
    }

    @Test
    fun foregroundReturnShowsSplashAndFailureRetriesOnce() {
        // setup() creates, starts and resumes the activity; this first start adds no splash.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val content = controller.get().findViewById<ViewGroup>(android.R.id.content)
        assertEquals(0, content.childCount)
        controller.pause().stop()
        // Coming back to the foreground after stop adds one splash view to the content.
        controller.start().resume()
        assertEquals(1, content.childCount)
        content.getChildAt(0).performClick() // skip
        assertEquals(0, content.childCount)

        var failures = 0
        val smart = SmartAdLoadHelper()
        // The callback counts a failure and asks for a retry; with the last argument 1 exactly one
        // retry load happens, so the count stops at 2.
        smart.load(controller.get(), "P99", "P99", "P99", false, 1) { failures++; smart.retry() }
        assertEquals(2, failures)
    }
}
