/*
 * Forwards all map behaviour to the wrapped map, adding a lookup that computes a default from an
 * absent key.
 */
package app.collection

// 在 map 之上提供按 key 计算的默认值
class DefaultMap<K, V>(override val map: MutableMap<K, V>, private val default: (K) -> V) :
    MapDelegate<K, V>, MutableMap<K, V> by map {
    override fun getOrImplicitDefault(key: K): V {
        val value = map[key]
        // Stored nulls for present keys are returned as they are, and the computed default is not
        // stored.
        return if (value == null && !map.containsKey(key)) {
            default(key)
        } else {
            value as V
        }
    }

    override fun equals(other: Any?): Boolean = map.equals(other)

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()
}
