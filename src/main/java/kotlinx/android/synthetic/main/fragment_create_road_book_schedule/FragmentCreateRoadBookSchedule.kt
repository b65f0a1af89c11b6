// The views of layout fragment_create_road_book_schedule as kotlinx.android.synthetic gave them to RbCreateCalendarFragment: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.fragment_create_road_book_schedule

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Searched in fragment.getView() on each read; null before onCreateView returns or after
 * onDestroyView.
 */
val Fragment.rbCreateCalendarRoot get() = Views.find<LinearLayout>(this, R.id.rbCreateCalendarRoot)
/**
 * Not tied to this layout: any fragment whose view has this id yields it.
 */
val Fragment.dayScheduleRv get() = Views.find<RecyclerView>(this, R.id.dayScheduleRv)
val Fragment.dayScheduleLl get() = Views.find<LinearLayout>(this, R.id.dayScheduleLl)
/**
 * Typed SwipeRefreshLayout, so setRefreshing and setOnRefreshListener are reachable directly; a
 * view with this id of another class makes the read throw ClassCastException.
 */
val Fragment.dayScheduleSwipeRefreshLayout get() = Views.find<SwipeRefreshLayout>(this, R.id.dayScheduleSwipeRefreshLayout)
