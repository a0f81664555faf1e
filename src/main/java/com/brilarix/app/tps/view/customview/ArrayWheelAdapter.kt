package com.brilarix.app.tps.view.customview

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
class ArrayWheelAdapter<T>
private constructor(
        /** The items  */
        private val items: Array<T>,
        /** the current item  */
        private val currentItem: Int) : WheelView.WheelViewAdapter {

    /**
     * Constructor
     * @param items the items
     */
    constructor(items: Array<T>) : this(items, NO_POSITION)

    override val itemCount: Int
        get() = items.size

    /**
     * Any index outside 0 until size returns null instead of throwing.
     */
    override fun getItem(index: Int): String? {
        return if (index >= 0 && index < items.size) {
            items[index].toString()
        } else null
    }

    override fun getCurrentItem(): Int {
        return currentItem
    }

    companion object {
        /**
         * Marks that no item is selected; getCurrentItem returns it when the one-argument
         * constructor is used.
         */
        private val NO_POSITION = -1
    }
}
