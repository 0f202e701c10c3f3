/*
 * Holds the application's shared colors, icons, fonts, button border and date formats, plus a
 * lookup from diagnostic severity to icon. A static initializer makes every date formatter strict
 * and GMT-based, then parses the earliest and latest bounding dates with the short format. Dates
 * come in two families, day-month-year and year with day-of-year, each ordered from full time down
 * to the day alone.
 */
package edu.belsavel.tina;

import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Sundry constants used by Application.
 */
public class TinaConstants {

    // COLORS USED IN THE APPLICATION
    public static final Color INVALIDCOLOR = new Color( 0xFF, 0x00, 0x00, 64 );

    public static final Color HIGHLIGHTCOLOR = SystemColor.blue;

    public static final Color BORDERCOLOR = SystemColor.controlHighlight;

    /**
     * Alpha 128 makes this grey about half transparent; DISABLEDCOLOR_OPAQUE below is the solid
     * counterpart for places that need no blending.
     */
    public static final Color DISABLEDCOLOR = new Color( 0xA0, 0xA0, 0xA0, 128 );

    public static final Color DISABLEDCOLOR_OPAQUE = new Color(0xD0, 0xD0, 0xD0);

    /**
     * Translucent dark blue, alpha 128 of 255.
     */
    public static final Color DIFFERENCECOLOR = new Color( 0x00, 0x00, 0xa0, 128 );
    // ICONS USED WITH DIAGNOSTICS AND THEIR SEVERITY
    public static final ImageIcon ASYNC_LOADING = new ImageIcon( TinaConstants.class.getResource( "/resources/images/AsyncLoading.gif" ) );

    /**
     * Icons are read from classpath resources once, when this class is first initialized.
     */
    public static final ImageIcon VALIDICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/ValidIcon.png" ) );

    public static final ImageIcon HEALTHSAFETYICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/HealthSafetyIcon.gif" ) );

    public static final ImageIcon ERRORICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/InvalidIcon.png" ) );

    public static final ImageIcon WARNINGICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/WarningIcon.png" ) );

    public static final ImageIcon INFORMATIONALICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/InformationalIcon.gif" ) );

    public static final ImageIcon NONEICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/NoneIcon.gif" ) );

    public static final ImageIcon RENUMBER_ICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/RenumberIcon.png" ) );

    public static final ImageIcon DIFFERENCEICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/DifferenceIcon.gif" ) );

    public static final ImageIcon DIFFERENCEADDITIONICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/DifferenceAdditionIcon.gif" ) );

    public static final ImageIcon DIFFERENCEREMOVALICON = new ImageIcon( TinaConstants.class.getResource( "/resources/images/DifferenceRemovalIcon.gif" ) );


    // FONTS USED IN THIS APPLICATION

    public static final Font BUTTONFONT = new Font( "Lucida", Font.PLAIN, 11 );

    public static final Font STATUSFONT = new Font( "SansSerif", Font.PLAIN, 10 );

    public static final Font SUB_SEPARATOR_FONT = new Font( "SansSerif", Font.PLAIN, 12 );

    public static final Font HEADINGFONT = new Font( "Lucida", Font.BOLD, 14 );

    // BORDERS USED IN THIS APPLICATION

    public static final Border BUTTONBORDER = new EmptyBorder( 2, 6, 1, 6 );

    public static String VERSION = "EA 1.0";

    /**
     * Checks only the prefix: two digits, a dash, three characters, a dash, four digits, then
     * anything, so "05-MAR-2021:10:00" matches.
     */
    public static final String sDateRE = "^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*";
    /**
     * Four digits, any one character, three digits, then anything, so "2021.064:10" matches.
     */
    public static final String sDateDOYRE = "^[0-9]{4}.[0-9]{3}.*";

    /**
     * Maps each listed severity to its icon; a null severity throws NullPointerException at the
     * switch.
     */
    static public ImageIcon getDiagnosticIcon( Severity iDiagnosticSeverity ) {
        switch ( iDiagnosticSeverity ) {
            case ERROR:
                return ERRORICON;
            case HEALTHSAFETY:
                return HEALTHSAFETYICON;
            case INFORMATION:
                return INFORMATIONALICON;
            case NONE:
                return NONEICON;
            case WARNING:
                return WARNINGICON;
            case ADDED:
                return DIFFERENCEADDITIONICON;
            case REMOVED:
                return DIFFERENCEREMOVALICON;
            case DIFFERENCE:
                return DIFFERENCEICON;
        }

        // Reached only for a severity value not named in the switch.
        return null;
    }

    /**
     * MMM is the month abbreviation, and these formats parse month names case-insensitively, so
     * "01-JAN-1980" is accepted.
     */
    public static final SimpleDateFormat sDateFormatFull = new SimpleDateFormat( "dd-MMM-yyyy:HH:mm:ss" );
    public static final SimpleDateFormat sDateFormatMinute = new SimpleDateFormat( "dd-MMM-yyyy:HH:mm" );
    public static final SimpleDateFormat sDateFormatHour = new SimpleDateFormat( "dd-MMM-yyyy:HH" );
    public static final SimpleDateFormat sDateFormatShort = new SimpleDateFormat( "dd-MMM-yyyy" );

    /**
     * DDD is the day of the year, so "2021.064" is 5 March 2021 (31 days of January plus 28 of
     * February, then day 5).
     */
    public static final SimpleDateFormat sDateFormatDOYFull = new SimpleDateFormat( "yyyy.DDD:HH:mm:ss" );
    public static final SimpleDateFormat sDateFormatDOYMinute = new SimpleDateFormat( "yyyy.DDD:HH:mm" );
    public static final SimpleDateFormat sDateFormatDOYHour = new SimpleDateFormat( "yyyy.DDD:HH" );
    public static final SimpleDateFormat sDateFormatDOYShort = new SimpleDateFormat( "yyyy.DDD" );

    /**
     * User-facing spellings of the two full patterns, not patterns for SimpleDateFormat.
     */
    public static final String sDateFormatFull_humanCase = "DD-MMM-YYYY:hh:mm:ss";
    public static final String sDateFormatDOYFull_humanCase = "YYYY.DDD:hh:mm:ss";
    public static final String DATE_FIELD_FORMAT_TIP = "DD-MMM-YYYY:hh:mm:ss or YYYY.DDD:hh:mm:ss";
    public static final String DATE_TIP_LABEL_STRING = "<html><i><font color=#4F4F4F>Legal date formats: "
            + DATE_FIELD_FORMAT_TIP + "</font></i>";

    /**
     * Kept in order from seconds precision down to day precision.
     */
    public static final SimpleDateFormat[] sDateFormats = new SimpleDateFormat[]{sDateFormatFull, sDateFormatMinute, sDateFormatHour, sDateFormatShort};
    public static final SimpleDateFormat[] sDateDOYFormats = new SimpleDateFormat[]{sDateFormatDOYFull, sDateFormatDOYMinute, sDateFormatDOYHour, sDateFormatDOYShort};

    /**
     * Starts as the current time and stays so only if the parse in the static block fails.
     */
    public static Date sEarliestDate = new Date();

    public static Date sLatestDate = new Date();

    static {
        // Turn off leniency in all the date formatters and parse them in GMT.
        sDateFormatFull.setLenient( false );

        // Strict parsing rejects out-of-range fields, so "32-JAN-2020" fails instead of rolling
        // over into February.
        for ( SimpleDateFormat lDateForm : sDateFormats ) {
            // GMT makes the parsed instant independent of the machine's local zone.
            lDateForm.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
            lDateForm.setLenient( false );
        }

        for ( SimpleDateFormat lDateForm : sDateDOYFormats ) {
            lDateForm.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
            lDateForm.setLenient( false );
        }

        try {
            // Gives midnight GMT of each day, because sDateFormatShort was made strict and
            // GMT-based above.
            sEarliestDate = sDateFormatShort.parse( "01-JAN-1980" );
            sLatestDate = sDateFormatShort.parse( "01-JAN-2070" );
        }
        catch( ParseException e ) {
            // On failure both bounds keep the time this class was initialized.
            System.err.println("CONFIGURATION ERROR: Unable to initialize VisitRequirements Dates" );
        }
    }
}
