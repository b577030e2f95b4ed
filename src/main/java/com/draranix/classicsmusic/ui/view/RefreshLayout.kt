/*
 * Sets the classic header in init, so every instance, whether inflated from XML or built in code,
 * gets it; @JvmOverloads supplies both constructors.
 */
package com.draranix.classicsmusic.ui.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** A SmartRefreshLayout with the classic pull-down header. */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    init {
        setRefreshHeader(ClassicsHeader(context))
    }
}
