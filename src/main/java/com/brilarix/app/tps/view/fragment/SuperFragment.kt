/*
 * Base fragment that inflates the layout id a subclass returns and calls initView once that view
 * exists. It also turns each visibility-hint change into a call to onVisible or onInvisible.
 */
package com.brilarix.app.tps.view.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class SuperFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()

    abstract fun onVisible()

    abstract fun onInvisible()

    /**
     * Calls super first, so the stored hint is updated before the subclass callback runs. A
     * callback fires on every call, even when the same true or false value is repeated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onVisible()
        } else {
            onInvisible()
        }
    }
}
