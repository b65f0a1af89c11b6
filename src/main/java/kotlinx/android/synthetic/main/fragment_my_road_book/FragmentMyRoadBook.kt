// The views of layout fragment_my_road_book as kotlinx.android.synthetic gave them to app.clock.JalveNorFragment: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.fragment_my_road_book

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * The helper waitLoaded treats the list as loaded once this layout's isRefreshing is false.
 */
val Fragment.swipeLayoutMyRb get() = Views.find<SwipeRefreshLayout>(this, R.id.swipeLayoutMyRb)
val Fragment.myRbRecyclerView get() = Views.find<RecyclerView>(this, R.id.myRbRecyclerView)
/**
 * Back-to-top button: it shows once the list is scrolled down, and tapping it scrolls to the first
 * row and hides it again.
 */
val Fragment.ivStick get() = Views.find<ImageView>(this, R.id.ivStick)
/**
 * Tapping it opens CreateJalveNorActivity for a new road book.
 */
val Fragment.myRbAddIv get() = Views.find<ImageView>(this, R.id.myRbAddIv)
