/*
 * Gives subclasses one ChooserOptions, created with its defaults when the holder is constructed.
 */
package com.brilarix.app.tps.view.customview.chooser

open class OptionsHolder {
    protected val options = ChooserOptions()
}
