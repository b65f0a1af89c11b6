/*
 * Reads and writes typed values in the app's private SharedPreferences, by default in the
 * FILE_NAME file and optionally in a named file. The runtime type of the value, or of the default
 * on reads, picks the matching typed getter or putter, and any other type is stored as its
 * toString text. Every write goes through SharedPreferencesCompat, which uses Editor.apply
 * (asynchronous) when it is found and commit (synchronous) otherwise. Each call fetches the
 * preferences afresh, so nothing is cached here.
 */
package app.utils

import android.content.Context
import android.content.SharedPreferences
import com.jalverex.xiaoyaozj.extend.AppHolder
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * SharedPreferences 工具类
 */
object SPUtils {

    val XYZJ_SHARED_DATA_NOT_CLEAR: String = "xyzj_shared_data_not_clear"
    val FILE_NAME: String = "xyzj_shared_data"

    /**
     * get obj
     * Default data obj
     * Return fixed value according to type
     */
    fun getObjectForKey(key: String, defaultObject: Any): Any? {
        val sp = AppHolder.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // The default's type picks the getter. A key stored as Long but read with an Int default
        // such as 0 fails with ClassCastException. Any other default type reads a String, which is
        // null when the key is absent.
        return when (defaultObject) {
            is String -> {
                sp.getString(key, defaultObject)
            }

            is Int -> {
                sp.getInt(key, defaultObject)
            }

            is Boolean -> {
                sp.getBoolean(key, defaultObject)
            }

            is Float -> {
                sp.getFloat(key, defaultObject)
            }

            is Long -> {
                sp.getLong(key, defaultObject)
            }

            else -> sp.getString(key, null)
        }
    }

    /**
     * 获取所有键值对
     */
    val all: Map<String, *>
        get() {
            val sp = AppHolder.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            // Covers FILE_NAME only; entries in files named through the filename overloads are not
            // included.
            return sp.all
        }

    /**
     * put obj
     */
    fun setObject(key: String, obj: Any) {
        val sp = AppHolder.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        // Types without a putter are stored as text; e.g. a Double 1.5 becomes "1.5", so reading
        // it back needs a String default.
        when (obj) {
            is String -> edit.putString(key, obj)
            is Int -> edit.putInt(key, obj)
            is Boolean -> edit.putBoolean(key, obj)
            is Float -> edit.putFloat(key, obj)
            is Long -> edit.putLong(key, obj)
            else -> edit.putString(key, obj.toString())
        }
        SharedPreferencesCompat.applyOrCommit(edit)
    }

    /**
     * fileName
     * put obj
     */
    fun setObject(filename: String, key: String, obj: Any) {
        val sp = AppHolder.context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val edit = sp.edit()
        when (obj) {
            is String -> edit.putString(key, obj)
            is Int -> edit.putInt(key, obj)
            is Boolean -> edit.putBoolean(key, obj)
            is Float -> edit.putFloat(key, obj)
            is Long -> edit.putLong(key, obj)
            else -> edit.putString(key, obj.toString())
        }
        SharedPreferencesCompat.applyOrCommit(edit)
    }

    /**
     * 从指定文件中按类型读取值
     */
    fun getObjectForKey(filename: String, key: String, defaultObject: Any): Any? {
        val sp = AppHolder.context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject)
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> sp.getString(key, null)
        }
    }

    /**
     * 清空所有数据
     */
    fun clear() {
        val sp = AppHolder.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        // Empties FILE_NAME only; files written through the filename overload keep their entries.
        edit.clear()
        SharedPreferencesCompat.applyOrCommit(edit)
    }

    /**
     * 删除某个key
     */
    fun remove(key: String) {
        val sp = AppHolder.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.remove(key)
        SharedPreferencesCompat.applyOrCommit(edit)
    }

    /**
     * 检查是否包含某个key
     */
    operator fun contains(key: String): Boolean {
        val sp = AppHolder.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return sp.contains(key)
    }

    /**
     * 兼容低版本SharedPreferences接口
     */
    object SharedPreferencesCompat {
        /**
         * Looked up by reflection once, when SharedPreferencesCompat is first used. It is null
         * when Editor has no apply method, which sends every write to commit.
         */
        @JvmField
        val applyMethod: Method? = findApplyMethod()

        private fun findApplyMethod(): Method? {
            try {
                val clz = SharedPreferences.Editor::class.java
                return clz.getMethod("apply")
            } catch (e: NoSuchMethodException) {

            }
            return null
        }

        /**
         * 如果找到则使用`apply`提交，否则使用`commit`提交
         */
        fun applyOrCommit(editor: SharedPreferences.Editor) {
            try {
                // The return inside let leaves applyOrCommit once apply succeeds. If applyMethod
                // is null, or invoke throws one of the caught exceptions, control falls through to
                // commit, so the edit is still written.
                applyMethod?.let {
                    it.invoke(editor)
                    return
                }
            } catch (e: IllegalArgumentException) {

            } catch (e: IllegalAccessException) {

            } catch (e: InvocationTargetException) {

            }
            editor.commit()
        }
    }
}
