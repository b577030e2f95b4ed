/*
 * A mutable holder filled field by field before a load; every field stays null, zero or false
 * until a caller sets it.
 */
package ads

import android.view.ViewGroup

/**
 * What one ad load needs: the platform's placement id, the ad type from the config, whether the ad
 * shows itself into [container] once loaded, and the controller's show style.
 */
class AdLoadInfo {
    var placementId: String? = null
    var type: Int = 0
    var isAutoShow: Boolean = false
    var container: ViewGroup? = null
    var showStyle: Int = 0
}
