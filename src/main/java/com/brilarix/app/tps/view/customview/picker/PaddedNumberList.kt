/*
 * Builds the zero-padded labels shown on a wheel and reads them at any position, wrapping past
 * either end.
 */
package com.brilarix.app.tps.view.customview.picker

object PaddedNumberList {

    fun buildPaddedList(start: Int, count: Int, step: Int = 1): MutableList<String> {
        val list: MutableList<String> = mutableListOf()
        val lastIndex = count -1
        val largestNumber = (start + (lastIndex * step))
        // The width comes from the last value: start 0 with count 24 gives width 2 and labels 00
        // through 23.
        val maxDigits = largestNumber.toString().length

        for (number in 0..lastIndex) {
            val value = start + number * step
            var text = value.toString()
            // Left-pad with zeros to the width of the largest number
            if (text.length < maxDigits) {
                val zeros = maxDigits - text.length
                for (i in 0 until zeros) {
                    text = "0$text"
                }
            }
            list += text
        }
        return list
    }

    fun getWrappedItem(list: List<String>, position: Int): String {
        // The double modulo also maps negative positions: -1 in a 24-item list gives ((-1 % 24) +
        // 24) % 24 = 23. The list must be non-empty.
        val wrappedIndex = ((position % list.size) + list.size) % list.size
        return list[wrappedIndex]
    }
}
