// The views of layout fragment_create_road_book_map as kotlinx.android.synthetic gave them to RbCreateMapFragment: each found by its id,
// typed as a platform type (through Views) so that the code may use it as non-null or nullable.
package kotlinx.android.synthetic.main.fragment_create_road_book_map

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.jalverex.xiaoyaozj.R
import kotlinx.android.synthetic.Views

/**
 * Each property searches fragment.getView() on every read, so after onDestroyView all of them
 * yield null even though the fragment object still exists.
 */
val Fragment.fcrbRoot get() = Views.find<CoordinatorLayout>(this, R.id.fcrbRoot)
/**
 * Reading the MapView inside onCreateView, before the view is returned, yields null because
 * getView() isn't set yet.
 */
val Fragment.rbCreateMapView get() = Views.find<MapView>(this, R.id.rbCreateMapView)
val Fragment.rbCreateSearchLl get() = Views.find<LinearLayout>(this, R.id.rbCreateSearchLl)
val Fragment.rbCreateSearchEt get() = Views.find<EditText>(this, R.id.rbCreateSearchEt)
val Fragment.rbCreatePoiTypeIv get() = Views.find<ImageView>(this, R.id.rbCreatePoiTypeIv)
val Fragment.rbCreateBoxIv get() = Views.find<ImageView>(this, R.id.rbCreateBoxIv)
val Fragment.rbCreateImageRv get() = Views.find<RecyclerView>(this, R.id.rbCreateImageRv)
/**
 * Typed LinearLayout; a view with this id of another class fails the cast after the call with
 * ClassCastException.
 */
val Fragment.rbCreateBottomSheet get() = Views.find<LinearLayout>(this, R.id.rbCreateBottomSheet)
val Fragment.rbCreatePopPullIv get() = Views.find<ImageView>(this, R.id.rbCreatePopPullIv)
/**
 * Typed ImageView, unlike the TextView labels beside it; each type must match the layout's view
 * class or the read throws.
 */
val Fragment.rbCreatePopCover get() = Views.find<ImageView>(this, R.id.rbCreatePopCover)
val Fragment.rbCreatePopPoiName get() = Views.find<TextView>(this, R.id.rbCreatePopPoiName)
val Fragment.rbCreatePopPoiAddress get() = Views.find<TextView>(this, R.id.rbCreatePopPoiAddress)
/**
 * Searched afresh on each read; keep a local when setting several properties of it.
 */
val Fragment.rbCreatePopPoiPhoneTv get() = Views.find<TextView>(this, R.id.rbCreatePopPoiPhoneTv)
val Fragment.rbCreatePopPoiTimeTv get() = Views.find<TextView>(this, R.id.rbCreatePopPoiTimeTv)
val Fragment.rbCreatePopDelete get() = Views.find<ImageView>(this, R.id.rbCreatePopDelete)
