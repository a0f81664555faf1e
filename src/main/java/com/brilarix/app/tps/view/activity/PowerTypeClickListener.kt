package com.brilarix.app.tps.view.activity

import android.view.View
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.controller.CarInfoCtrl
import com.brilarix.app.tps.controller.ChooseCtrl
import com.brilarix.app.tps.util.setTextViewValue

/**
 * Power type listener. Prompt to choose the power type when the view is triggered, and set the "powerType"
 *	of CarInfoCtrl.mInfo to the value it chose.
 */
class PowerTypeClickListener(val activity: CarInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The code goes to powerType and the display name to powerTypeValue; the text view shows
        // the name.
        ChooseCtrl.chooseFromService( ChooseCtrl.Type.POWER_TYPE){item->
            activity.findViewById<TextView>(R.id.tvPowerType).setTextViewValue(item.menuName)
            CarInfoCtrl.mInfo.powerType = item.menuCode
            CarInfoCtrl.mInfo.powerTypeValue = item.menuName
        }

    }
}
