// Stands in for LitePal's org.litepal.LitePal: one SQLite table per model class, built from its fields.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import org.litepal.crud.LitePalSupport

object LitePal {
    private lateinit var db: SQLiteDatabase
    private val tables = HashSet<String>()

    fun initialize(context: Context) {
        // Opens a database with a fixed file name, while the real library takes the name, version
        // and mapped classes from its litepal.xml configuration.
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null)
        tables.clear()
    }

    fun where(vararg conditions: String?) = FluentQuery(conditions[0], conditions.drop(1).toTypedArray())

    internal fun fields(cls: Class<*>) = cls.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }

    internal fun table(cls: Class<*>): SQLiteDatabase {
        // Creates each table on first use and never alters one that exists, while the real library
        // builds and upgrades tables from its configured mapping and version.
        if (tables.add(cls.simpleName)) {
            val cols = fields(cls).joinToString("") { ", ${it.name} " + type(it) }
            db.execSQL("create table if not exists ${cls.simpleName} (id integer primary key autoincrement$cols)")
        }
        return db
    }

    private fun type(f: Field) = when (f.type) {
        Int::class.java, Long::class.java, Boolean::class.java -> "integer"
        Float::class.java, Double::class.java -> "real"
        else -> "text"
    }

    internal fun save(model: LitePalSupport): Boolean {
        val values = ContentValues()
        for (f in fields(model.javaClass)) {
            when (val v = f.get(model)) {
                null -> values.putNull(f.name)
                is Boolean -> values.put(f.name, if (v) 1 else 0)
                is Int -> values.put(f.name, v)
                is Long -> values.put(f.name, v)
                is Float -> values.put(f.name, v)
                is Double -> values.put(f.name, v)
                else -> values.put(f.name, v.toString())
            }
        }
        val db = table(model.javaClass)
        if (model.baseObjId > 0) {
            return db.update(model.javaClass.simpleName, values, "id = ?", arrayOf("" + model.baseObjId)) > 0
        }
        model.baseObjId = db.insert(model.javaClass.simpleName, null, values)
        return model.baseObjId > 0
    }

    internal fun <T> read(cls: Class<T>, c: Cursor): T {
        val model = cls.getDeclaredConstructor().newInstance()
        (model as LitePalSupport).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"))
        for (f in fields(cls)) {
            val i = c.getColumnIndexOrThrow(f.name)
            f.set(model, when {
                c.isNull(i) && !f.type.isPrimitive -> null
                f.type == Int::class.java -> c.getInt(i)
                f.type == Long::class.java -> c.getLong(i)
                f.type == Boolean::class.java -> c.getInt(i) == 1
                f.type == Float::class.java -> c.getFloat(i)
                f.type == Double::class.java -> c.getDouble(i)
                else -> c.getString(i)
            })
        }
        return model
    }
}
