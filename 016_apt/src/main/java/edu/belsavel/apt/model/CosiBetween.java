/*
 * Holds one date range as an After (start) and a Before (end) date field, each bounded by the
 * earliest and latest dates in TinaConstants, and reads and writes it as a Between element. Two
 * CoSI constraints check it: one flags an end that does not come after the start, the other flags
 * overlap with any BetweenDates child of the same parent. Formatting methods render the range as
 * BETWEEN start AND end, either from the fields' own strings or in the full date format. Each
 * constructor sets the properties and the embedded flag before loading values, then completes CoSI
 * initialization.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.utilities.PropertyChangeDispatcher;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.util.Date;
import java.util.List;

import org.jdom2.Element;

public class CosiBetween extends AbstractTinaDocumentElement implements PropertyChangeDispatcher, BetweenDates  {

    public static final String AFTER = "After";
    public static final String BEFORE = "Before";

    private final TinaCosiDate fAfter = new TinaCosiDate(this, AFTER, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final TinaCosiDate fBefore = new TinaCosiDate(this, BEFORE, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    public CosiBetween() {
        setProperties(new TinaField[] {fAfter, fBefore});
        this.setEmbedded(true);

        Cosi.completeInitialization(this, CosiBetween.class);
    }

    public CosiBetween(String iAfter, String iBefore) {
        setProperties(new TinaField[] {fAfter, fBefore});
        this.setEmbedded(true);
        fAfter.setValueFromString(iAfter);
        fBefore.setValueFromString(iBefore);

        Cosi.completeInitialization(this, CosiBetween.class);
    }

    public CosiBetween(Element iElement) {
        setProperties(new TinaField[] {fAfter, fBefore});
        this.setEmbedded(true);
        initializeFromDom(iElement);
        Cosi.completeInitialization(this, CosiBetween.class);
    }

    @Override
    public Date getAfter() {
        // getStart reads the same field as getAfter, and getEnd the same as getBefore.
        return (Date) fAfter.get();
    }

    @Override
    public Date getStart() {
        return (Date) fAfter.get();
    }

    @Override
    public String getAfterAsString() {
        return fAfter.getValueAsString();
    }

    @Override
    public void setAfter(String iDate) {
        fAfter.setValueFromString(iDate);
    }

    @Override
    public Date getBefore() {
        return (Date) fBefore.get();
    }

    @Override
    public Date getEnd() {
        return (Date) fBefore.get();
    }

    @Override
    public String getBeforeAsString() {
        return fBefore.getValueAsString();
    }

    @Override
    public void setBefore(String iDate) {
        fBefore.setValueFromString(iDate);
    }

    @Override
    public String toString() {
        return "Between " + fAfter + " and " + fBefore;
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // A Start child element that yields a Date takes precedence; otherwise the Start
        // attribute's string is parsed by the field, which is the form getDomElement writes. End
        // is read the same way.
        Object lStartDate = JdomUtilities.getDateFromElement(iElement.getChild("Start"));
        if(lStartDate instanceof Date){
            fAfter.setValue((Date)lStartDate);
        }
        else {
            fAfter.setValueFromString(iElement.getAttributeValue("Start"));
        }

        Object lEndDate = JdomUtilities.getDateFromElement(iElement.getChild("End"));
        if(lEndDate instanceof Date){
            fBefore.setValue((Date)lEndDate);
        }
        else {
            fBefore.setValueFromString(iElement.getAttributeValue("End"));
        }

    }

    public String getTypeName() {
        return "Between";
    }
    
    @Override
    public Element getDomElement() {
        // Dates are written only as Start and End attributes, using each field's string value.
        Element lElement = new Element("Between");

        lElement.setAttribute("Start", fAfter.getValueAsString());
        lElement.setAttribute("End", fBefore.getValueAsString());
        return lElement;
    }

    @CosiConstraint(priority = 20)
    private void ensureBetweensOrder() {
        String lBetweensOrderMsg = "End date must come after start date.";
        // Equal dates count as wrong because after is strict; with either date missing no order
        // error is flagged. The result is passed to ensureDiagnostic under the key
        // BetweensOrdering.
        boolean lOrderWrong = ((getAfter() != null) && (getBefore() != null) && !getBefore().after(getAfter()));
        DiagnosticManager.ensureDiagnostic(this, "BetweensOrdering", this, Diagnostic.ERROR, lBetweensOrderMsg, null, lOrderWrong);
    }

    @Override
    public String toFormattedString() {
        return toFormattedString(true);
    }

    @Override
    public String toFormattedString(boolean iConvertDate) {
        Date lStart = getStart();
        Date lEnd = getEnd();

        String lStartStr = fAfter.getValueAsString();
        String lEndStr = fBefore.getValueAsString();

        // True renders the Date values in the canonical upper-case format; false keeps the fields'
        // own strings.
        if (iConvertDate) {
            return toFormattedStringCanonical(lStart, lEnd);
        } else {
            return toFormattedString(lStartStr, lEndStr);
        }
    }

    /**
     * Returns a complete string in the format:
     *   BETWEEN <START> AND <END>
     * A missing date is written as "not specified" in quotes.
     * 
     * @param iStartStr Desired start date for the string
     * @param iEndStr Desired end date for the string
     * @return the formatted string
     */
    public static String toFormattedString(String iStartStr, String iEndStr) {
        StringBuilder lBetweenStr = new StringBuilder("BETWEEN ");
        
        // A null or empty date becomes the quoted placeholder, so toFormattedString(null, "")
        // gives BETWEEN "not specified" AND "not specified".
        String lPlaceholder = "\"not specified\"";
        if(iStartStr != null && !iStartStr.isEmpty()) {
            lBetweenStr.append(iStartStr);
        } else {
            lBetweenStr.append(lPlaceholder);
        }
        lBetweenStr.append(" AND ");
        if(iEndStr != null && !iEndStr.isEmpty()) {
            lBetweenStr.append(iEndStr);
        } else {
            lBetweenStr.append(lPlaceholder);
        }
        
        return lBetweenStr.toString();
    }
    
    /**
     * Returns a complete string in the format:
     *     BETWEEN <START> AND <END>
     * where both dates are formatted with TinaConstants.sDateFormatFull in upper case.
     * 
     * @return the formatted string
     */
    public static String toFormattedStringCanonical(Date iStart, Date iEnd) {
        // A null date stays null, so toFormattedString writes the placeholder for it.
        String lStartStr = (iStart == null) ? null : TinaConstants.sDateFormatFull.format(iStart).toUpperCase();
        String lEndStr = (iEnd == null) ? null : TinaConstants.sDateFormatFull.format(iEnd).toUpperCase();
        
        return toFormattedString(lStartStr, lEndStr);
    }
    
    @CosiConstraint(priority = 20)
    private void ensureNoIntersections() {
        Predicate<BetweenDates> lConflictTest = new Predicate<BetweenDates>() {

            @Override
            public boolean apply(BetweenDates other) {
                Date lMy1 = CosiBetween.this.getAfter();
                Date lMy2 = CosiBetween.this.getBefore();
                Date lYour1 = other.getAfter();
                Date lYour2 = other.getBefore();
                // A conflict needs all four dates present and the ranges not strictly apart: apart
                // means this range ends before the other starts, or the other starts and ends
                // before this one starts. The != tests compare Date references, so an entry
                // returning the very same Date objects as this one is not counted. Example: days 1
                // to 10 against days 5 to 20 conflict, and so does a range ending on the same day
                // another starts, since before is strict.
                boolean lOrderConflict = (lMy1 != null && lMy2 != null &&
                        lYour1 != null && lYour2 != null &&
                        (lMy1 != lYour1 || lMy2 != lYour2) &&
                        !((lMy1.before(lYour1) && lMy2.before(lYour1)) ||
                                (lYour1.before(lMy1) && lYour2.before(lMy1))));
                return lOrderConflict;
            }

        };
        TinaDocumentElement lParent = this.getParent();
        // Without a parent there are no siblings to compare, so no overlap check runs and no
        // diagnostic is set.
        if (lParent == null) {
            return;
        }
        List<BetweenDates> lAllBetweens = lParent.getChildren(BetweenDates.class);
        // One conflicting sibling is enough to raise the overlap error.
        boolean lConflictExists = Iterables.any(lAllBetweens, lConflictTest);
        String lMsg = "Betweens cannot overlap.";
        DiagnosticManager.ensureDiagnostic(this, "BetweensListOrdering", this, Diagnostic.ERROR, lMsg, null, lConflictExists);
    }

}
