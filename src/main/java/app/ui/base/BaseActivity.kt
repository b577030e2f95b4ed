/*
 * Base screen that sets the layout and registers with EventBusHelper, then runs initViews before
 * initData; it unregisters before destruction. findCachedView memoizes findViewById results per id
 * in a lazily created map.
 */
package app.ui.base

import android.os.Bundle
import android.view.View
import app.ui.util.EventBusHelper
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int
    
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        EventBusHelper.register(this)
        initViews()
        initData()
    }

    abstract fun initViews()
    abstract fun initData()

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    fun clearViews() {
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var result: View? = viewCache!![id]
        // A cached null counts as a miss, so an id with no view is looked up again on every call.
        if (result == null) {
            result = findViewById(id)
            viewCache!![id] = result
        }
        return result
    }
}
