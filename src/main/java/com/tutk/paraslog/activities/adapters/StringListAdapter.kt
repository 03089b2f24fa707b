/*
 * Holds a list of log lines and shows only those that pass a case-sensitive substring filter and a
 * log-level filter, optionally highlighting a search string in red. setStringList and the two
 * filter setters each rebuild filteredList through applyFilters before notifying, so getItemCount
 * and binding always read the current list. Setting textSize or highLightString only re-binds the
 * existing rows. Each row is a plain TextView wrapped in StringListHolder, which renders the HTML
 * built here.
 */
package com.tutk.paraslog.activities.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tutk.paraslog.activities.holders.StringListHolder
import java.util.Locale

class StringListAdapter(private val context: Context) : RecyclerView.Adapter<StringListHolder>() {

    private var stringList = listOf<String>()
    private var filteredList = listOf<String>()
    var textSize: Float = 12f
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount)
        }
    //log level filter
    enum class LevelFilter { All, Verbose, Debug, Info, Warn, Error;
        companion object {
            /**
             * Matching ignores case, so "warn", "WARN" and "Warn" all give Warn, and an unknown
             * token gives null.
             */
            fun getTypeFromString(value: String): LevelFilter? {
                val locale = Locale.ROOT
                return values().firstOrNull { it.toString().uppercase(locale) == value.uppercase(locale) }
            }
        }
    }
    var levelFilter = LevelFilter.All
        set(value) {
            field = value
            applyFilters()
            notifyDataSetChanged()
        }
    // the level is the third space-separated token of a log line
    private fun parseLevelFilter(s: String): LevelFilter? {
        // For "12:00:01 Main Error boom" the token at index 2 is "Error"; a line with fewer than
        // three tokens has no level.
        val arr = s.split(" ")
        if (arr.size < 3) return null
        return LevelFilter.getTypeFromString(arr[2])
    }
    //string filter
    var stringFilter = ""
        set(value) {
            field = value
            applyFilters()
            notifyDataSetChanged()
        }
    var highLightString: String = ""
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount)
        }

    fun setStringList(list: List<String>) {
        stringList = list
        applyFilters()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onBindViewHolder(holder: StringListHolder, position: Int) {
        holder.text = if (highLightString.isEmpty()) {
            filteredList[position]
        } else {
            // Each exact, case-sensitive occurrence is wrapped in a font tag, which
            // StringListHolder renders as red text.
            filteredList[position].replace(highLightString, "<font color='red'>$highLightString</font>", ignoreCase = false)
        }
        holder.setTextSize(textSize)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringListHolder {
        val view = TextView(context)
        return StringListHolder(view)
    }

    private fun applyFilters() {
        var newList = if (stringFilter.isEmpty()) stringList else stringList.filter {
            it.indexOf(stringFilter) >= 0
        }
        // lines without a recognizable level are always kept
        newList = if (levelFilter != LevelFilter.All) newList.filter {
            (parseLevelFilter(it) ?: levelFilter) == levelFilter
        } else newList
        filteredList = newList
    }

}
