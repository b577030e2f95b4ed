// Stands in for LitePal's org.litepal.crud.LitePalSupport: save() inserts a new row or updates its own.
package org.litepal.crud

import org.litepal.LitePal

open class LitePalSupport {
    internal var baseObjId: Long = 0

    /**
     * Only save is offered here, while the real class also deletes and updates.
     */
    fun save(): Boolean = LitePal.save(this)
}
