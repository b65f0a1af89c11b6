/*
 * Holds one shared map from string keys to weak references, so cached objects can still be
 * garbage-collected. getData returns null after collection, after clear, or for an unknown key.
 */
package app.utils

import java.lang.ref.WeakReference

/**
 * 弱引用管理工具--用作逻辑层缓存的数据
 */
class WeakDataUtils {

    object InstanceHolder {
        var instance = WeakDataUtils()
    }

    companion object {
        fun getInstance(): WeakDataUtils {
            return InstanceHolder.instance
        }
    }

    private val map = mutableMapOf<String, WeakReference<Any>>()

    /**
     * 存储对象
     * @param key 用于取出数据
     */
    fun saveData(key: String, any: Any) {
        // Saving under an existing key replaces the earlier reference.
        map[key] = WeakReference(any)
    }

    /**
     * 获取对象
     * @param key
     * @return
     */
    fun getData(key: String): Any? {
        return map[key]?.get()
    }

    /**
     * 根据key清除对象
     */
    fun clear(key: String){
        val weakReference = map[key]
        map.remove(key)
        weakReference?.clear()
    }

}
