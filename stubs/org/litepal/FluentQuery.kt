// Stands in for LitePal's org.litepal.FluentQuery: a where clause with bound values, an order, and the rows found.
package org.litepal

class FluentQuery(private val where: String?, private val args: Array<String?>) {
    private var order: String? = null

    fun order(column: String?): FluentQuery {
        order = column
        return this
    }

    fun <T> find(cls: Class<T>): List<T> = query(cls, null)

    fun <T> findFirst(cls: Class<T>): T? = query(cls, "1").firstOrNull()

    private fun <T> query(cls: Class<T>, limit: String?): List<T> {
        val list = ArrayList<T>()
        LitePal.table(cls).query(cls.simpleName, null, where, args, null, null, order, limit).use { c ->
            while (c.moveToNext()) list.add(LitePal.read(cls, c))
        }
        return list
    }
}
