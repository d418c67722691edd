/*
 * Shows a bottom-aligned dialog with a non-cyclic day wheel and a cyclic time wheel, and passes
 * the chosen pair to a listener. updateDate must run before the dialog is used: it fills the day
 * labels and loads the first day's times. Turning the day wheel refills the shared time list from
 * the matching DateBean and moves the time wheel back to its first item. Submit reads the current
 * item of each wheel from the lists and dismisses the dialog, while cancel only dismisses it.
 */
package com.ellaza.tangjiu.app.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseDateDialog extends Dialog {

    /**
     * mDateData holds one week label per DateBean in mData, in the same order, so a day wheel
     * index selects both.
     */
    private List<String> mDateData;
    /**
     * mTimeDate is refilled in place rather than replaced, because every time adapter wraps this
     * same list.
     */
    private List<String> mTimeDate;
    private List<DateBean> mData;

    private Context mContext;

    private ChooseDateDialogListener onChooseDateDialogListener;

    private WheelView mDateWheelView;
    private WheelView mTimeWheelView;

    private ArrayWheelAdapter<String> mDateWheelAdapter;
    private ArrayWheelAdapter<String> mTimeWheelAdapter;

    /**
     * Caches time adapters by day index; each cached adapter wraps mTimeDate, which is refilled
     * just before the adapter is reused.
     */
    private Map<Integer, ArrayWheelAdapter> mAdapterMap = new LinkedHashMap<Integer, ArrayWheelAdapter>();

    public ChooseDateDialog(Context context) {
        super(context, R.style.LoadingDialog);
        mContext = context;
        // initView must run first, because initDate finds the buttons through findViewById, which
        // only works once setContentView has run.
        initView();
        initDate();
    }

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.choosedate_dialog_view, null);
        mDateWheelView = (WheelView) v.findViewById(R.id.dateView);
        mTimeWheelView = (WheelView) v.findViewById(R.id.TimeView);
        getWindow().setGravity(Gravity.BOTTOM);
        // The width is the screen width minus getPixel(20), and the height is two thirds of it;
        // for example w=1040 gives a height of 2080/3=693.
        int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 20);
        setContentView(v, new ViewGroup.LayoutParams(w, w * 2 / 3));
        mDateWheelView.setCyclic(false);
        mTimeWheelView.setCyclic(true);
    }

    private void initDate() {
        mData = new ArrayList<DateBean>();
        mDateData = new ArrayList<String>();
        mTimeDate = new ArrayList<String>();
        mDateWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the wheel's current item rather than newValue; mData.get throws if
                // updateDate has not supplied that many days.
                int i = wheel.getCurrentItem();
                mTimeDate.clear();
                mTimeDate.addAll(mData.get(i).getTimes());
                if (mAdapterMap.containsKey(i)) {
                    mTimeWheelAdapter = mAdapterMap.get(i);
                } else {
                    mTimeWheelAdapter = new ArrayWheelAdapter<String>(mContext, mTimeDate);
                    mAdapterMap.put(i, mTimeWheelAdapter);
                }
                mTimeWheelView.setViewAdapter(mTimeWheelAdapter);
                // Moving back to the first time keeps the index inside the new day's list, which
                // submit later reads with get.
                mTimeWheelView.setCurrentItem(0);
            }
        });

        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lookups throw IndexOutOfBoundsException if the lists are empty.
                String mDate = mDateData.get(mDateWheelView.getCurrentItem());
                String mTime = mTimeDate.get(mTimeWheelView.getCurrentItem());
                if (onChooseDateDialogListener != null) {
                    onChooseDateDialogListener.onSubmitClick(mDate, mTime);
                }
                dismiss();
            }
        });
    }

    /**
     * Date must not be empty, because mData.get(0) supplies the initial times; the lists are
     * cleared and refilled rather than swapped.
     */
    public void updateDate(List<DateBean> Date) {
        mData.clear();
        mDateData.clear();
        mTimeDate.clear();
        mData.addAll(Date);
        for (DateBean bean : Date) {
            mDateData.add(bean.getWeek());
        }
        mTimeDate.addAll(mData.get(0).getTimes());
        mDateWheelAdapter = new ArrayWheelAdapter<String>(mContext, mDateData);
        mTimeWheelAdapter = new ArrayWheelAdapter<String>(mContext, mTimeDate);
        mDateWheelView.setViewAdapter(mDateWheelAdapter);
        mTimeWheelView.setViewAdapter(mTimeWheelAdapter);
    }

    public void setOnChooseDateDialogListener(ChooseDateDialogListener onChooseDateDialogListener) {
        this.onChooseDateDialogListener = onChooseDateDialogListener;
    }

    public interface ChooseDateDialogListener {
        void onSubmitClick(String date, String time);
    }
}
