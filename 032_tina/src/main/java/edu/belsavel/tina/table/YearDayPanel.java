/*
 * Shows a labelled date field that takes a two-digit year and a day of the year (yy.DDD) and
 * converts between that text and a Date. The text methods setYearDay and getYearDay go through the
 * Date held by the date chooser, using one shared formatter.
 */
package edu.belsavel.tina.table;

import com.toedter.calendar.JDateChooser;

import java.awt.FlowLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class YearDayPanel extends JPanel {

    /**
     * The pattern "yy.DDD" is a two-digit year and a day-of-year number; the mask "##.###" matches
     * it, with '_' marking unfilled positions.
     */
    private final JDateChooser lEditor = new JDateChooser("yy.DDD", "##.###", '_');

    public YearDayPanel() {
        this("");
    }

    public YearDayPanel(final String iLabel) {
        setLayout(new FlowLayout(FlowLayout.LEFT));

        add(new JLabel(iLabel));
        add(lEditor);
        add(new JLabel("(ie. yy.ddd)"));
    }

    public void setDate(Date iDate) {
        lEditor.setDate(iDate);
    }

    public Date getDate() {
        return lEditor.getDate();
    }

    private static SimpleDateFormat FORMATTER = new SimpleDateFormat("yy.DDD");

    public void setYearDay(final String iYearDay) {
        // Null or empty text clears the field instead of trying to parse it.
        if ((iYearDay == null) || (iYearDay.equals(""))) {
            setDate(null);
        } else {
            try {
                setDate(FORMATTER.parse(iYearDay));
            } catch (ParseException e) {
                // Text that cannot be parsed is reported on stderr and clears the field, so the
                // result is the same as for empty input.
                System.err.println("Couldn't Parse \"" + iYearDay + "\" into yy.DDD.");
                setDate(null);
            }
        }
    }

    public String getYearDay() {
        // With no date set this returns "" rather than null, which setYearDay reads back as a
        // cleared field.
        return (getDate() == null) ? "" : FORMATTER.format(getDate());
    }

    public static void main(String[] args) {
        YearDayPanel l = new YearDayPanel();
        l.setYearDay("12.123");
        System.out.println(l.getDate());
    }

}
