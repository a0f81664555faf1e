/*
 * Wraps CarInfoCtrl.submit() as a stateless function object, so it can be passed wherever a
 * no-argument callback is expected.
 */
package com.brilarix.app.tps.view.activity

import com.brilarix.app.tps.controller.CarInfoCtrl

object SubmitAction:()->Unit{
    override fun invoke() {
        CarInfoCtrl.submit()
    }
}
