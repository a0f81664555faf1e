/*
 * An object usable as a no-argument callback whose invocation does nothing.
 */
package com.brilarix.app.tps.controller

internal object BindOnSuccessAction: () -> Unit {
    override fun invoke() {
    }
}
