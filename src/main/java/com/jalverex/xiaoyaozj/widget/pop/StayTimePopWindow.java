/*
 * Shows a bottom popup with one picker of stay durations, going in half-hour steps up to 24 hours
 * and then in half-day steps up to 14 days. The chosen label goes to a listener on confirm.
 * Callers use getInstance, then makePopupWindow to inflate the layout, wire the buttons and fill
 * the picker, and then showPop. Dismissing the popup clears the shared static instance.
 */
package com.jalverex.xiaoyaozj.widget.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scrollerlib.StringScrollPicker;
import com.jalverex.xiaoyaozj.R;

import java.util.ArrayList;
import java.util.List;

public class StayTimePopWindow {
    public static StayTimePopWindow instance;
    public PopupWindow mPopupWindow;
    public StringScrollPicker mHourView;

    public ImageView ivClose;
    public Activity context;


    /**
     * The first loop yields 1小时, 1.5小时 … 23.5小时, 24小时 (47 labels). The second yields 1天, 1.5天 …
     * 13.5天, 14天 (27 labels), for 74 in all. None of the numbers is padded.
     */
    private List<String> getHours() {
        List<String> hours = new ArrayList<>();
        for (int j = 0; j <= 23; j++) {
            String h = (j + 1) + "";

            hours.add(h + "小时");
            if (j != 23)
                hours.add(h + ".5小时");
        }

        for (int j = 0; j <= 13; j++) {
            String h = (j + 1) + "";

            hours.add(h + "天");
            if (j != 13)
                hours.add(h + ".5天");
        }

        return hours;
    }

    /**
     * Creates the shared object on first use, or again after dismissal has reset the field to
     * null.
     */
    public static StayTimePopWindow getInstance() {
        if (instance == null) {
            synchronized (StayTimePopWindow.class) {
                if (instance == null) {
                    instance = new StayTimePopWindow();
                }
            }
        }
        return instance;
    }

    private void init() {
        mHourView.setData(getHours());
        // "1小时" is the first label, so the default selection is position 0.
        mHourView.setSelectedPosition(mHourView.getData().indexOf("1小时"));
    }

    public void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Inflates the layout and wires both buttons, then fills the picker through init; showPop must
     * come after this call.
     */
    public StayTimePopWindow makePopupWindow(final Activity context, final OnEventListener listener) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_stay_select_date, null);
        mHourView = contentView.findViewById(R.id.viewHour);
        TextView textView = contentView.findViewById(R.id.tv_success);
        ivClose = contentView.findViewById(R.id.ivClose);
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setAnimationStyle(R.style.Animation_Bottom_Dialog);
        // After dismissal, getInstance returns a new object, and showPop or dismissPop on this one
        // does nothing.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                instance = null;
                mPopupWindow = null;
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                if (listener != null) {
                    // The label is passed on exactly as shown, for example "2.5小时" or "3天", so the
                    // unit stays part of the string.
                    String hour = mHourView.getSelectedItem().toString();
                    listener.onSuccess(hour);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });

        init();
        // Returns the static field, which is this object only when it was obtained through
        // getInstance.
        return instance;
    }

    /**
     * Does nothing before makePopupWindow, after dismissal, or while the popup is already showing.
     */
    public void showPop(View anchor) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public interface OnEventListener {
        void onSuccess(String stayTime);
    }
}
