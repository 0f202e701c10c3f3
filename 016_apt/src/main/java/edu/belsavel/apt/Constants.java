/*
 * Maps visit status text to numeric codes and groups those codes into sets that decide whether a
 * visit, and the targets and patterns it uses, can be edited freely, only after a warning, or not
 * at all. Every status helper goes through getStatusValue. Text it does not recognize becomes 0,
 * which is in no set. The class also holds shared message text and a compiled email pattern.
 */
package edu.belsavel.apt;

import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * Class that contains the class level constants
 */
public class Constants {

    // Visit status values
    private static final int PI = 1;
    private static final int IMPLEMENTATION = 2;
    private static final int SCHEDULING = 3;
    private static final int WITHDRAWN = 4;
    private static final int SCHEDULED = 5;
    private static final int COMPLETED = 6;
    private static final int FAILED = 7;

    /**
     * Holds codes 5, 6 and 7. For example, "Completed" maps to 6, so isUneditableStatus returns
     * true. ImmutableSet means callers cannot add or remove codes at run time.
     */
    public static final Set<Integer> UNEDITABLE_STATUSES = ImmutableSet.of(
            SCHEDULED,
            COMPLETED,
            FAILED);

    /**
     * Visits in these statuses can still be edited, but the *_STATUS_WARNING messages go with
     * them. A status in neither set, such as pi, implementation or the unknown 0, needs no
     * warning.
     */
    public static final Set<Integer> WARN_ON_EDIT_STATUSES = ImmutableSet.of(
            SCHEDULING,
            WITHDRAWN);

    /**
     * Accepts a local part that is either dot-separated runs free of brackets, commas, semicolons,
     * colons, at signs and quotes, or any quoted text. After the at sign it accepts either a
     * bracketed four-part dotted number or dot-separated labels ending in at least two letters.
     */
    public static final String EMAILREGEXP = "^(([^<>()\\[\\]\\.,;:@\"]+(\\.[^<>()\\[\\]\\.,;:@\"]+)*)|(\".+\"))@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([-a-zA-Z0-9_]+\\.)+[a-zA-Z]{2,}))$";
    /**
     * Compiled once here so each check reuses it instead of compiling the expression again.
     */
    public static final Pattern EMAILREGEXPPATTERN = Pattern.compile(EMAILREGEXP);

    /**
     * Each of these warnings starts with a space so it reads on directly after the visit, target
     * or pattern name the caller puts in front.
     */
    public static final String VISIT_STATUS_WARNING =
            " is ready for execution or has been withdrawn. Please contact\n" +
                    "your Program Coordinator before making changes to this visit.";

    public static final String TARGET_STATUS_WARNING =
            " is used in a visit that is ready for execution or has been\n" +
                    "withdrawn. Please contact your Program Coordinator before making\n" +
                    "any changes to this target.";

    public static final String PATTERN_STATUS_WARNING =
            " is used in a visit that is ready for execution or has been\n" +
                    "withdrawn. Please contact your Program Coordinator before making\n" +
                    "any changes to this pattern.";
    
    public static final String VISIT_STATUS_UNEDITABLE =
            "This Visit has completed or failed. You can not edit this visit." ;

    public static final String TARGET_STATUS_UNEDITABLE =
            "This Target is used in a Visit which has completed or failed. You can not edit this target.";
       
    public static final String PATTERN_STATUS_UNEDITABLE =
            "This Pattern is used in a Visit which has completed or failed. You can not edit this pattern.";

    /**
     * Starts with a line break so the text continues on a new line after whatever the caller puts
     * before it.
     */
    public static final String UNEDITABLE_VISITS_WARNING =
            "\n" +
                    "are scheduled or have completed or are failed and may\n" +
                    "not be changed. Therefore the GUI will not allow editing\n" +
                    "of these visits or any targets or patterns used in these\n" +
                    "visits. (Note that you can see the visit status for each\n" +
                    "visit in the Form Editor).";

    /**
     * Matching ignores case, so "WITHDRAWN" gives 4. Null and unrecognized text fall through to 0,
     * because equalsIgnoreCase returns false for a null argument.
     */
    public static final int getStatusValue(String iStatus) {

        if ("pi".equalsIgnoreCase(iStatus)) {
            return PI;
        } else if ("implementation".equalsIgnoreCase(iStatus)) {
            return IMPLEMENTATION;
        } else if ("scheduling".equalsIgnoreCase(iStatus)) {
            return SCHEDULING;
        } else if ("withdrawn".equalsIgnoreCase(iStatus)) {
            return WITHDRAWN;
        } else if ("completed".equalsIgnoreCase(iStatus)) {
            return COMPLETED;
        } else if ("scheduled".equalsIgnoreCase(iStatus)) {
            return SCHEDULED;
        } else if ("failed".equalsIgnoreCase(iStatus)) {
            return FAILED;
        }
        return 0;
    }

    public static boolean isWithdrawn(String iStatus) {
        int lStatus = Constants.getStatusValue(iStatus);
        return lStatus == WITHDRAWN;
    }

    public static boolean isCompleted(String iStatus) {
        int lStatus = Constants.getStatusValue(iStatus);
        return lStatus == COMPLETED ;
    }
    
    /**
     * Only statuses from scheduling onward get a label. "pi", "implementation" and unknown text
     * all give null, which callers must handle.
     */
    public static String getHeStatusLabel(String status) {
        switch (getStatusValue(status)) {
        case SCHEDULING:
            return "Scheduling";
        case WITHDRAWN:
            return "Withdrawn";
        case SCHEDULED:
            return "Scheduled";
        case COMPLETED:
            return "Completed";
        case FAILED:
            return "Failed";
        default:
            return null;
        }
    }

    /**
     * Returns whether the status prohibits the editing of this visit
     */
    public static boolean isUneditableStatus(String string) {
        // The int code is boxed for the set lookup. Unknown text gives 0, which is not in the set,
        // so it counts as editable.
        return UNEDITABLE_STATUSES.contains(getStatusValue(string));
    }
}
