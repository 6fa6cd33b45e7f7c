// Stand-in for TimeSelector (org.feezu.liuli.timeselector): a date (then time) picker between two bounds.
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {
    private final Context context;
    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;
    private MODE mode = MODE.YMDHM;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void show() {
        // With the end before the start there is no time to choose, and nothing is shown.
        if (start != null && end != null && end.before(start)) return;
        Calendar init = start != null ? (Calendar) start.clone() : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = (Calendar) init.clone();
            picked.set(year, month, day);
            if (mode == MODE.YMD) {
                handler.handle(format(picked, "yyyy-MM-dd"));
                return;
            }
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                Calendar result = start != null && picked.before(start) ? start : end != null && picked.after(end) ? end : picked;
                handler.handle(format(result, "yyyy-MM-dd HH:mm"));
            }, init.get(Calendar.HOUR_OF_DAY), init.get(Calendar.MINUTE), true).show();
        }, init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH));
        if (start != null) dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        if (end != null) dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dialog.show();
    }

    private static String format(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    private static Calendar parse(String text) {
        if (text == null) return null;
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text.trim()));
                return c;
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD, YMDHM
    }
}
