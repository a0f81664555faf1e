/*
 * Holds only the SerialData enum, a fixed set of four keys.
 */
package com.brilarix.app.tps.model

object SerialModel {

    enum class SerialData { USER_INFO, SCAN_DATA, PRINTER, CANCELED_UPDATE_INFO }
}
