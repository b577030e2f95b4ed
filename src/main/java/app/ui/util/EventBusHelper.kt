/*
 * Wraps the default EventBus so a repeated register is harmless: an already registered subscriber
 * is skipped rather than making EventBus throw.
 */
package app.ui.util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

object EventBusHelper {

    /** A subscriber without @Subscribe methods is left unregistered. */
    fun register(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) return
        try {
            EventBus.getDefault().register(subscriber)
        } catch (e: EventBusException) {
        }
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
