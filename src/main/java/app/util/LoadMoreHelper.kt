/*
 * Tracks the next page number for one adapter and tells BRVAH's load-more module whether more
 * pages remain. attach must come first: it stores the adapter, sets the empty view and forwards
 * load-more requests to the listener, which fetches getPage with getPageSize and reports back
 * through setLoadMore or loadFailed.
 */
package app.util

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Page bookkeeping for a BRVAH adapter with LoadMoreModule: page 1 replaces the list, later pages append. */
class LoadMoreHelper<T> {

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    interface OnRefreshListener {
        fun onRefresh()
    }

    private var page = 1
    private val pageSize = 20
    /**
     * lateinit, so setLoadMore or loadFailed before attach throws.
     */
    private lateinit var adapter: BaseQuickAdapter<T, *>

    fun attach(adapter: BaseQuickAdapter<T, *>, emptyView: View?, listener: OnLoadMoreListener) {
        this.adapter = adapter
        emptyView?.let { adapter.setEmptyView(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { listener.onLoadMore() }
    }

    fun getPage(): Int = page

    fun getPageSize(): Int = pageSize

    // A page shorter than pageSize is the last one.
    fun setLoadMore(list: List<T>, count: Int) {
        if (page == 1) adapter.setList(list) else adapter.addData(list)
        // count, not list.size, decides: with pageSize 20, a count of 20 marks the page complete
        // and moves to page 2, while a count of 7 ends loading and leaves page unchanged.
        if (count < pageSize) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
            page++
        }
    }

    fun loadFailed() {
        adapter.loadMoreModule.loadMoreFail()
    }

    fun refresh(listener: OnRefreshListener) {
        // The next setLoadMore then replaces the list instead of appending.
        page = 1
        listener.onRefresh()
    }
}
