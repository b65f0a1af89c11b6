/*
 * Shows a bottom popup with four scroll pickers for year, month, day and half-hour time, and hands
 * the picked labels to a listener on confirm. Callers go through getInstance, then makePopupWindow
 * with an activity, then showPop. makePopupWindow inflates the layout, wires the buttons and calls
 * init, which fills the pickers and preselects today's date. Dismissing the popup clears the
 * shared static instance, so the next getInstance builds a fresh object. Picking a year or month
 * rebuilds the day list, so its length follows the chosen month.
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

import app.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickerDatePopWindow {
    public static PickerDatePopWindow instance;
    public PopupWindow mPopupWindow;
    public StringScrollPicker mYearView;
    public StringScrollPicker mMonthView;
    public StringScrollPicker mDayView;
    public StringScrollPicker mHourView;
    public ImageView ivClose;
    public Activity context;

    public static final String[] MONTHS = {"01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12"};

    /**
     * Builds zero-padded labels 01..N, where N is what getDaysInMonth returns; if it returns 29,
     * the list runs 01..29. The padding matches the labels that mDayView hands back to the
     * listener.
     */
    private List<String> getDays(int year, int month) {
        List<String> days = new ArrayList<>();
        int i = DateUtils2.Companion.getInstance().getDaysInMonth(year, month);
        for (int j = 1; j <= i; j++) {
            if (j < 10) {
                days.add("0" + j);
            } else {
                days.add(j + "");
            }
        }
        return days;
    }

    /**
     * The loop adds a :00 and a :30 label for each hour 1..24: j=0 gives 01:00 and 01:30, j=8
     * gives 09:00 and 09:30, and j=23 gives only 24:00. The result runs from 01:00 to 24:00 in 47
     * entries.
     */
    private List<String> getHours() {
        List<String> hours = new ArrayList<>();
        for (int j = 0; j <= 23; j++) {
            String h;
            if (j < 9) {
                h = "0" + (j + 1);
            } else {
                h = (j + 1) + "";
            }
            hours.add(h + ":00");
            if (j != 23)
                hours.add(h + ":30");
        }
        return hours;
    }

    /**
     * Creates the shared object on first use, or again after a dismissal has set the field back to
     * null.
     */
    public static PickerDatePopWindow getInstance() {
        if (instance == null) {
            synchronized (PickerDatePopWindow.class) {
                if (instance == null) {
                    instance = new PickerDatePopWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the current year and the 50 that follow, 51 unpadded entries in all, so a start year
     * Y ends the list at Y+50.
     */
    public static List<String> getYears() {
        List<String> years = new ArrayList<>();
        int startDec = DateUtils2.Companion.getInstance().getYear();
        for (int j = startDec; j <= startDec + 50; j++) {
            years.add(j + "");
        }
        return years;
    }

    /**
     * Must run after makePopupWindow has looked up the four picker views, since it dereferences
     * each of them.
     */
    private void init() {

        int currentYear = DateUtils2.Companion.getInstance().getYear();
        int month = DateUtils2.Companion.getInstance().getMonth();

        mYearView.setData(getYears());
        mMonthView.setData(Arrays.asList(MONTHS));
        mDayView.setData(getDays(currentYear, month));
        mHourView.setData(getHours());
        // The current year is the first entry of the year list, so this selects position 0.
        mYearView.setSelectedPosition(mYearView.getData().indexOf(currentYear + ""));
        // 月份列表为两位数格式
        mMonthView.setSelectedPosition(mMonthView.getData().indexOf(month < 10 ? "0" + month : month + ""));
        // getDate is used as a 1-based day: day d selects index d-1 in the 01.. list.
        mDayView.setSelectedPosition(DateUtils2.Companion.getInstance().getDate() - 1);
        // 08:00 is the 15th label (index 14), since the list starts at 01:00 with two labels per
        // hour.
        mHourView.setSelectedPosition(mHourView.getData().indexOf("08:00"));
        // A picked year or month gets its own days; the day picked stays, or becomes the last.
        StringScrollPicker.OnSelectedListener rebuildDays = (view, position) -> {
            int day = mDayView.getSelectedPosition();
            // The selected items are padded labels, so parseInt turns "02" into 2 before the day
            // count is looked up.
            mDayView.setData(getDays(Integer.parseInt(mYearView.getSelectedItem().toString()),
                    Integer.parseInt(mMonthView.getSelectedItem().toString())));
            mDayView.setSelectedPosition(day);
        };
        mYearView.setOnSelectedListener(rebuildDays);
        mMonthView.setOnSelectedListener(rebuildDays);
    }

    public void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public PickerDatePopWindow makePopupWindow(final Activity context, final OnEventListener listener) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_scroll_date, null);
        mYearView = contentView.findViewById(R.id.viewYear);
        mMonthView = contentView.findViewById(R.id.viewMonth);
        mDayView = contentView.findViewById(R.id.viewDay);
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
        // Nulling the static field makes the next getInstance create a new object; nulling
        // mPopupWindow turns later showPop and dismissPop calls on this object into no-ops.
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
                // The popup is dismissed before the pickers are read; this still works because the
                // picker views stay referenced in fields after mPopupWindow is nulled.
                dismissPop();
                if (listener != null) {
                    String year = mYearView.getSelectedItem().toString();
                    String month = mMonthView.getSelectedItem().toString();
                    String day = mDayView.getSelectedItem().toString();
                    String hour = mHourView.getSelectedItem().toString();
                    listener.onSuccess(year, month, day, hour);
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
        // Returns the static field rather than this; the two are the same object when this one
        // came from getInstance.
        return instance;
    }

    /**
     * Shows the popup at the bottom of the anchor's window. This does nothing when makePopupWindow
     * has not run, when the popup was dismissed, or when it is already showing.
     */
    public void showPop(View anchor) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public interface OnEventListener {
        void onSuccess(String year, String month, String day, String hour);
    }
}
