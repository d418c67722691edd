/*
 * Holds a week label and its list of time strings, exposed read-only; nothing here sets them.
 */
package com.ellaza.tangjiu.app.widget.datepicker;

import java.util.List;

public class DateBean {
    private String week;
    private List<String> times;

    public String getWeek() {
        return week;
    }

    public List<String> getTimes() {
        return times;
    }
}
