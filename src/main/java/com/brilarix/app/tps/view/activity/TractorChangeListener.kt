package com.brilarix.app.tps.view.activity

import android.widget.RadioGroup
import com.brilarix.app.tps.controller.CarInfoCtrl
import com.brilarix.app.tps.util.getCheckedIndex

/**
 * On tractor checked listener. Set the tractor value to CarInfoCtrl.mInfo.
 */
object TractorChangeListener: RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Stores the checked position as a string, not the view id, so the stored value follows
        // button order in the group.
        CarInfoCtrl.mInfo.isTractor = group.getCheckedIndex().toString()
    }
}
