/*
 * Runs a keyword POI search through the AMap search SDK and turns the hits into RouteLocation
 * objects. searchPoi builds the query and runSearch starts it asynchronously. Results arrive later
 * through the listener, so callers only get data inside onResult and never as a return value. A
 * failed search and a missing result both reach the caller as an empty list.
 */
package com.brilarix.app.tps.navigation

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.brilarix.app.tps.common.util.AppContextHolder

object PoiSearchHelper {

    fun searchPoi(
        address: String,
        city: String? = null,
        onResult: (List<RouteLocation>) -> Unit
    ) {
        // The category argument is an empty string, so the search matches by keyword alone. Only
        // the first page (pageNum 0) is requested, holding at most 15 hits.
        val query = PoiSearch.Query(address, "", city).apply {
            pageSize = 15
            pageNum = 0
        }
        runSearch(query, onResult)
    }

    private fun runSearch(query: PoiSearch.Query, onResult: (List<RouteLocation>) -> Unit) {
        // Each call creates its own PoiSearch and listener, so separate searches do not share a
        // callback.
        val poiSearch = PoiSearch(AppContextHolder.getAppContext(), query).apply {
            setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {}

                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    // 1000 is the search service's success code
                    if (rCode == 1000 && result != null) {
                        val locations = ArrayList<RouteLocation>()
                        result.pois.forEach { poi ->
                            locations.add(RouteLocation().apply {
                                latitude = poi.latLonPoint.latitude
                                longitude = poi.latLonPoint.longitude
                                // The shown name joins title and snippet, e.g. title "A" and
                                // snippet "B" give "A • B".
                                name = "${poi.title} • ${poi.snippet}"
                            })
                        }
                        onResult(locations)
                    } else {
                        onResult(emptyList())
                    }
                }
            })
        }
        poiSearch.searchPOIAsyn()
    }
}
