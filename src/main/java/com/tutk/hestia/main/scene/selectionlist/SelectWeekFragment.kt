/*
 * Shows the seven weekdays as a checkable list and stores the choice as text in weekState of the
 * activity-scoped ScheduleMainViewModel. initView wires the OK button and calls initList, which
 * builds the adapter, sets up the action bar and then fills the list from the current weekState.
 * OK writes the checked days back before going back, while the back arrow leaves without writing.
 * The text is either the every-day string or day labels joined by commas, so reading and writing
 * must keep that format in step.
 */
package com.tutk.hestia.main.scene.selectionlist

import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentSelectItemBinding
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.utils.WeekUnit
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Add Scene - Select Week Days Page")
@AndroidEntryPoint
class SelectWeekFragment : Hilt_SelectWeekFragment<FragmentSelectItemBinding, ScheduleMainViewModel>() {

    companion object {
        fun newInstance() = SelectWeekFragment()
    }

    /**
     * Scoped to the activity, so weekState written here is seen by other screens of that activity
     * that share the model.
     */
    override val viewModel: ScheduleMainViewModel by activityViewModels()

    private lateinit var adapter: SelectAdapter<WeekUnit>

    override val bindingInflater: (LayoutInflater) -> FragmentSelectItemBinding
        get() = FragmentSelectItemBinding::inflate

    override fun initView() = binding.run {
        btnOk.toVisible()
        // The value is posted before leaving. postValue delivers it on the main thread later, not
        // at once.
        btnOk.setOnClickListener {
            doneWithWeek()
            requireActivity().onBackPressed()
        }
        initList()
    }

    private fun initList() = binding.run {
        recyclerView.animation = null
        // Item clicks need no handling here; the selection is read back in doneWithWeek
        adapter = SelectAdapter(true) {
        }
        // The adapter must exist before initWeek runs, since initWeek assigns data to this
        // lateinit field.
        recyclerView.adapter = adapter
        initActionBar()
        initWeek()
    }

    private fun initActionBar() {
        actionBar.tvTitle.toVisible()
        actionBar.tvTitle.text = getString(R.string.text_repeat)
        with(actionBar.btnLeft) {
            background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
            toVisible()
            setOnSlowClickListener { requireActivity().onBackPressed() }
        }
    }

    private fun initWeek() {
        val data = arrayListOf<SelectItem<WeekUnit>>()
        data.add(
            SelectItem(
                title = WeekUnit.Sunday.title,
                itemObject = WeekUnit.Sunday
            )
        )
        data.add(
            SelectItem(
                title = WeekUnit.Monday.title,
                itemObject = WeekUnit.Monday
            )
        )
        data.add(
            SelectItem(
                title = WeekUnit.Tuesday.title,
                itemObject = WeekUnit.Tuesday
            )
        )

        data.add(
            SelectItem(
                title = WeekUnit.Wednesday.title,
                itemObject = WeekUnit.Wednesday
            )
        )

        data.add(
            SelectItem(
                title = WeekUnit.Thursday.title,
                itemObject = WeekUnit.Thursday
            )
        )

        data.add(
            SelectItem(
                title = WeekUnit.Friday.title,
                itemObject = WeekUnit.Friday
            )
        )

        data.add(
            SelectItem(
                title = WeekUnit.Saturday.title,
                itemObject = WeekUnit.Saturday
            )
        )
        // A null weekState leaves every day unchecked.
        viewModel.weekState.value?.let { value ->
            if (value == getString(R.string.text_every_day)) {
                data.forEach {
                    it.state = true
                }
            } else {
                // Splitting on a comma and trimming reads back the ", " separator that
                // doneWithWeek writes. Parts that match no day label are ignored.
                val split = value.split(",")
                for (i in split) {
                    data.firstOrNull { item ->
                        item.itemObject.label == i.trim()
                    }?.run {
                        state = true
                    }
                }
            }
        }

        adapter.data = data
    }
    private fun doneWithWeek() {
        val selected = adapter.data.filter {
            it.state
        }
        // The list holds seven days, so seven checked days become the every-day string. Otherwise,
        // for example, Monday and Friday checked give Monday's label, then ", ", then Friday's
        // label, in list order from Sunday to Saturday. No day checked gives an empty string.
        val weeks = if (selected.size >= 7) getString(R.string.text_every_day) else
            selected.joinToString(separator = ", ") {
                it.itemObject.label
            }
        viewModel.weekState.postValue(weeks)
    }


}
