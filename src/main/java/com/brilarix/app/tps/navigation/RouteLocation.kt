/*
 * Holds a searched place's name and coordinates, which are null when the search did not resolve
 * them.
 */
package com.brilarix.app.tps.navigation

open class RouteLocation {
    var latitude: Double? = null
    var longitude: Double? = null
    var name = ""
}
