/*
 * Shows the newest app log file as a scrollable list and lets the user narrow and style it.
 * onCreate builds the view model, then initViews inflates the layout and wires controls that each
 * set one property of a shared StringListAdapter. The zoom buttons change textSize, a spinner sets
 * levelFilter, and two text fields set stringFilter and highLightString. Log lines arrive from the
 * view model on a worker thread and are moved to the UI thread before they reach the adapter.
 */
package com.tutk.paraslog.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tutk.paraslog.R
import com.tutk.paraslog.activities.adapters.StringListAdapter
import com.tutk.paraslog.activities.adapters.StringListAdapter.LevelFilter

class ParasHistoryLogActivity : AppCompatActivity() {
    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, ParasHistoryLogActivity::class.java)
        }
    }

    /**
     * Created in onCreate before initViews, because bindContentView asks it for content.
     */
    private lateinit var viewModel: ParasHistoryLogViewModel
    private lateinit var contentView: RecyclerView
    private lateinit var stringListAdapter: StringListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ParasHistoryLogViewModel(this)
        initViews()
    }

    private fun initViews() {
        // Must come first, since every later findViewById looks up views in this layout, and each
        // !! throws if an id is absent.
        setContentView(R.layout.parser_history_activity)

        // Runs before the other setup steps because their listeners write to stringListAdapter,
        // which is assigned only here.
        bindContentView()
        setupZoomIn()
        setupZoomOut()
        setupLevelFilter()
        setupStringFilter()
        setupHighlightListener()
    }

    private fun bindContentView() {
        contentView = findViewById<RecyclerView>(R.id.content)!!
        stringListAdapter = StringListAdapter(this)
        contentView.adapter = stringListAdapter

        // The callback runs on a background thread, and not at all when the cache folder has no
        // files.
        viewModel.getLastAppCacheContent {
            onLogsLoaded(it)
        }
    }

    private fun onLogsLoaded(list: List<String>) {
        // Adapter updates belong on the main thread, so the list is posted there.
        runOnUiThread {
            stringListAdapter.setStringList(list)
        }
    }

    private fun setupHighlightListener() {
        val highLightText = findViewById<EditText>(R.id.highlight)!!
        highLightText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is treated as an empty highlight.
                stringListAdapter.highLightString = s?.toString() ?: ""
            }
        })
    }

    private fun setupLevelFilter() {
        val filters = ArrayList<LevelFilter>()
        // The spinner lists the enum entries in declaration order, so a selected position indexes
        // LevelFilter.entries directly in onItemSelected.
        filters.addAll(LevelFilter.entries)
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            filters
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val levelFilter = findViewById<Spinner>(R.id.level_filter)!!
        levelFilter.adapter = adapter
        levelFilter.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                stringListAdapter.levelFilter = LevelFilter.entries[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupStringFilter() {
        val stringFilter = findViewById<EditText>(R.id.string_filter)!!
        stringFilter.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty filter string.
                stringListAdapter.stringFilter = s?.toString() ?: ""
            }
        })
    }

    private fun setupZoomIn() {
        val zoomIn = findViewById<ImageButton>(R.id.zoom_in)!!
        zoomIn.setOnClickListener {
            onZoomInClick(it)
        }
    }

    private fun setupZoomOut() {
        val zoomOut = findViewById<ImageButton>(R.id.zoom_out)!!
        zoomOut.setOnClickListener {
            onZoomOutClick(it)
        }
    }

    private fun onZoomInClick(view: View) {
        // Each click changes the adapter's textSize by one; no limit is applied here.
        stringListAdapter.textSize++
    }

    private fun onZoomOutClick(view: View) {
        stringListAdapter.textSize--
    }
}
