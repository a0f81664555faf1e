package com.brilarix.app.tps.view.activity

import android.view.View
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.controller.CarInfoCtrl
import com.brilarix.app.tps.controller.ChooseCtrl
import com.brilarix.app.tps.util.setTextViewValue

/**
 * Axes count listener. Prompt to choose the axes count of the vehicle when triggered, and set the "shaftNum"
 *	of CarInfoCtrl.mInfo to the value it chose.
 */
class AxesCountClickListener(val activity: CarInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The code goes to shaftNum and the display name to shaftNumValue; the text view shows the
        // name.
        ChooseCtrl.chooseFromService(ChooseCtrl.Type.AXES_COUNT){item->
           activity.findViewById<TextView>(R.id.tvAxesCount).setTextViewValue(item.menuName)
            CarInfoCtrl.mInfo.shaftNum = item.menuCode
            CarInfoCtrl.mInfo.shaftNumValue = item.menuName
        }
    }
}
