/*
 * A process-wide mutable map; getValues returns the live map, not a copy.
 */
package com.brilarix.app.tps.navigation

object ValueStore {
    private val values = mutableMapOf<String, Any?>()

    fun getValues() = values

    fun put(key: String, value: Any?) {
        values[key] = value
    }
}
