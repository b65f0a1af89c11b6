/*
 * Binds a two-level route itinerary list: type 0 rows show one day's summary and expand or
 * collapse in place, and type 1 rows show a stop within that day. convert picks the row by view
 * type, casts the entity and fills its text through the two format helpers. For day rows it also
 * repaints colors and icons from the expanded flag through bindExpandState. Tapping a day row
 * calls the library's expand or collapse, which changes the flag that bindExpandState reads on the
 * next bind. Taps on a stop's navigation icon and title go to the adapter's child-click listener.
 */
package com.jalverex.xiaoyaozj.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.jalverex.xiaoyaozj.R;
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean;
import com.jalverex.xiaoyaozj.data.route.detail.RouteLevel0Bean;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Objects;

public class RouteListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Set once in the constructor; only bindExpandState reads it, to resolve color resources.
     */
    public Context context;

    public RouteListAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        this.context = context;

        // View types 0 and 1 must agree with the item types the MultiItemEntity data reports and with
        // the cases in convert.
        addItemType(0, R.layout.item_route_layout_01);
        addItemType(1, R.layout.item_route_layout_02);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {

        // The casts below rely on each MultiItemEntity's item type matching its class. Type 0 must be a
        // RouteLevel0Bean and type 1 an RbDetailDataBean, or a ClassCastException follows.
        switch (helper.getItemViewType()) {
            case 0:

                RouteLevel0Bean leve0Item = (RouteLevel0Bean) item;
                // The helpers below turn durations into whole hours by dividing by 3600 and
                // distances into whole kilometres by dividing by 1000, so times 7200 shows "约2小时 "
                // and distances 500 shows "小于1km".
                helper.setText(R.id.itemRouteDayTv, "第" + leve0Item.dayNumber + "天")
                        .setText(R.id.itemRouteStartTv, leve0Item.startCity)
                        .setText(R.id.itemRouteEndTv, leve0Item.endCity)
                        .setText(R.id.itemRouteTimeTv, formatDuration(leve0Item.times))
                        .setText(R.id.itemRouteDistanceTv, formatDistance(leve0Item.distances))
                        .setText(R.id.itemRouteNodeTv, leve0Item.nodes + "个景点");


                // Runs on every bind, not only after a click, because a recycled holder would
                // otherwise keep the colors of the row it showed before.
                bindExpandState(helper, leve0Item);
                // A new listener replaces the old one on each bind, so it always refers to the
                // item currently shown in this holder.
                helper.itemView.setOnClickListener(v -> {
                    // Read at click time rather than captured at bind time, since expanding or
                    // collapsing an earlier day shifts the positions of every row after it.
                    int pos = helper.getAdapterPosition();
                    if (leve0Item.isExpanded()) {
                        // The false argument turns off animation; the library flips the item's
                        // expanded flag, and bindExpandState picks up the new value when the row
                        // is bound again.
                        collapse(pos, false);
                    } else {
                        expand(pos, false);
                    }
                });

                break;

            case 1:
                RbDetailDataBean leve1Item = (RbDetailDataBean) item;

                // Takes the second space-separated token of the start value and keeps its first
                // five characters, so a value like "<date> 08:30:00" shows "08:30". A null start
                // throws NullPointerException, a value with no space throws
                // ArrayIndexOutOfBoundsException, and a time token shorter than five characters
                // throws StringIndexOutOfBoundsException.
                helper.setText(R.id.itemRouteDayTimeTv, Objects.requireNonNull(leve1Item.getStart()).split(" ")[1].substring(0, 5) )
                        .setText(R.id.itemRouteDayPoiTv, leve1Item.getTitle())
                        .setText(R.id.itemRouteDayNumTv, leve1Item.getPoiNumber() + "")
                        .setText(R.id.itemRouteDayDisAndTimesTv, formatDuration(leve1Item.getDrive_time()) + formatDistance(leve1Item.getDistance()));


                // setGone switches a view between VISIBLE and GONE, while setVisible switches
                // between VISIBLE and INVISIBLE, so the stop-number view keeps its space when
                // hidden. Both branches set the same five views to opposite values, which a
                // recycled holder needs so it does not keep the other branch's visibility.
                if (Objects.equals(leve1Item.getType(), "stay")) {
                    helper.setGone(R.id.itemRouteDayPoiTv, true)
                            .setGone(R.id.itemRouteDayNaviIv, true)
                            .setGone(R.id.itemRouteDayTimeTv, true)
                            .setVisible(R.id.itemRouteDayNumTv, true)
                            .setGone(R.id.itemRouteDayDisAndTimesTv, false);
                } else {
                    helper.setGone(R.id.itemRouteDayPoiTv, false)
                            .setGone(R.id.itemRouteDayNaviIv, false)
                            .setGone(R.id.itemRouteDayTimeTv, false)
                            .setVisible(R.id.itemRouteDayNumTv, false)
                            .setGone(R.id.itemRouteDayDisAndTimesTv, true);
                }

                //点击导航
                helper.addOnClickListener(R.id.itemRouteDayNaviIv);

                //点击poi
                helper.addOnClickListener(R.id.itemRouteDayPoiTv);

                break;
        }
    }




    /**
     * Expanded day rows get white text, white divider lines, white icons, an up arrow and the
     * top-rounded item background. Collapsed rows use the light color for day, start and end, the
     * dark color for time, distance and stop count, and dark icons with a down arrow.
     */
    private void bindExpandState(BaseViewHolder helper, RouteLevel0Bean leve0Item) {

        // Colors are resolved on each call through the stored context, because setTextColor needs
        // color values while setBackgroundRes and setImageResource take resource ids.
        int lightColor = ContextCompat.getColor(context, R.color.text_color_light);
        int whiteColor = ContextCompat.getColor(context, R.color.white);
        int darkColor = ContextCompat.getColor(context, R.color.text_color_dark);

        helper.setTextColor(R.id.itemRouteDayTv, leve0Item.isExpanded() ? whiteColor : lightColor)
                .setTextColor(R.id.itemRouteStartTv, leve0Item.isExpanded() ? whiteColor : lightColor)
                .setTextColor(R.id.itemRouteEndTv, leve0Item.isExpanded() ? whiteColor : lightColor)
                .setTextColor(R.id.itemRouteDistanceTv, leve0Item.isExpanded() ? whiteColor : darkColor)
                .setTextColor(R.id.itemRouteTimeTv, leve0Item.isExpanded() ? whiteColor : darkColor)
                .setTextColor(R.id.itemRouteNodeTv, leve0Item.isExpanded() ? whiteColor : darkColor)

                .setBackgroundRes(R.id.itemRouteLine1V, leve0Item.isExpanded() ? R.color.white : R.color.text_color_dark)
                .setBackgroundRes(R.id.itemRouteLine2V, leve0Item.isExpanded() ? R.color.white : R.color.text_color_dark)

                .setImageResource(R.id.itemRouteJtIv, leve0Item.isExpanded() ? R.drawable.icon_city_it_white : R.drawable.icon_city_jt_black)
                .setImageResource(R.id.itemRouteLocationIv, leve0Item.isExpanded() ? R.drawable.icon_location_white : R.drawable.icon_location)

                .setImageResource(R.id.itemRouteRightIv, leve0Item.isExpanded() ? R.drawable.icon_drop_up : R.drawable.icon_drop_down_black)

                .setBackgroundRes(R.id.itemRouteDayRoot, leve0Item.isExpanded() ? R.drawable.shape_rb_detail_item_top : R.drawable.shape_fc_solid_eb_border_radius_4);

    }




    /**
     * Integer division truncates toward zero, so 2999 gives "约2km", and anything below 1000,
     * including zero and negative input, gives "小于1km".
     */
    private String formatDistance(long distances) {
        long disNum = distances / 1000;
        if (disNum <= 0) {
            return "小于1km";
        } else {
            return "约" + disNum + "km";
        }
    }

    /**
     * Truncates by 3600 the same way: 5400 gives "约1小时 ", and 3599 or less gives "小于1小时 ". The
     * trailing space separates the hours from the distance text when a stop row joins the two, as
     * in "约2小时 约3km".
     */
    private String formatDuration(long times) {
        long timeNum = times / 3600;
        if (timeNum <= 0) {
            return "小于1小时 ";
        } else {
            return "约" + timeNum + "小时 ";
        }
    }

}
