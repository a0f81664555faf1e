/*
 * Fills the chooser panel with a cancel icon, a title bar and a RecyclerView of options.items
 * whose rows are bound by options.bindCallback, with dismissAction passed along. When a data
 * loader is set, a loading icon shows until the loader calls back; then the items are replaced in
 * place and the adapter is refreshed.
 */
package com.brilarix.app.tps.view.customview.chooser

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.util.setTextViewValue

class ListChooser(options: ChooserOptions) : BaseChooserDialog(options) {
    private var openTime: Long = 0
    override fun bindContent(container: ViewGroup) {
        val list = options.items
        container.findViewById<ImageView>(R.id.ivCancel).visibility =
                if (options.cancelVisible) View.VISIBLE else View.GONE
        container.findViewById<ImageView>(R.id.ivCancel).setOnClickListener { dismiss() }
        // Set title
        container.findViewById<TextView>(R.id.tvTitle).setTextViewValue(options.title)
        if (options.title.isBlank()) {
            container.findViewById<FrameLayout>(R.id.flTitle).visibility = View.GONE
        }
        // Display items into the panel
        val adapter = ChooseItemAdapter(list, options,
                { holder, position ->
                    options.bindCallback(holder, position, dismissAction)
                })

        container.findViewById<RecyclerView>(R.id.rvChooseItem).apply {
            layoutManager = options.getLayoutManager()
            this.adapter = adapter

            // Sizes the list to its rows and gives it a background with rounded top corners.
            if (options.wrapContent) {
                layoutParams = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                )
                setBackgroundResource(R.drawable.bg_white_top_corner)
            }
        }

        if (options.dataLoader != null) {
            container.findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
        }

        openTime = System.currentTimeMillis()
        // The delay is 260 ms minus the time since openTime: a callback 100 ms after opening waits
        // 160 ms, and a later one gives zero or less, which the handler treats as no delay.
        options.dataLoader?.invoke {
            // Loaded items are shown no earlier than 260 ms after the chooser was opened
            contentContainer.postDelayed({
                openTime = 0
                container.findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
                // Clears and refills the very list the adapter holds, so notifyDataSetChanged sees
                // the new rows.
                options.items.clear()
                options.items.addAll(it)
                adapter.notifyDataSetChanged()
            }, 200 + 60 - (System.currentTimeMillis() - openTime))
        }
    }
}
