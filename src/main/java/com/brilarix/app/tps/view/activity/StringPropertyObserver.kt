package com.brilarix.app.tps.view.activity

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Property delegate of String value. It's used to override the default setter, so the layout can be
 *	automatically updated while these properties change.
 */
class StringPropertyObserver(
        private val capturedInitialValue: Any?,
        initialValue: String,
        private val activity: CarInfoActivity
) : ObservableProperty<String>(initialValue) {

    /**
     * Runs after every assignment, even when the new value equals the old one, so each set
     * triggers a full layout update.
     */
    override fun afterChange( property: KProperty<*> , oldValue: String, newValue: String) {
        activity.updateLayout()
    }
}
