/*
 * Builds a row for the APT diagnostics table from one diagnostic of a proposal. A nested helper
 * starts at the diagnosed element and climbs its document tree to find the enclosing exposure,
 * visit, observation, target or link. Those containers supply both the location columns and a
 * hashed diagnostic id. The record can also render an update restricted by program alone, and it
 * orders itself against other records by comparing stored column text.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.base.Objects;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.Iterator;

class AptDiagnosticsRecord extends AbstractDatabaseRecord implements Comparable {


    private static final int MD5_ENCODING_LENGTH = 25;

    public AptDiagnosticsRecord(JwstProposalSpecification pPs, Diagnostic pDiagnostic) {

        // The proposal is dereferenced at once with no check, so both arguments must be non-null;
        // the assert fires only when assertions are enabled.
        assert pDiagnostic != null;

        // program number
        put("program", pPs.getProposalIDAsInteger());

        // diagnostic id
        final DiagnosableInfo info = new DiagnosableInfo(pDiagnostic.getDiagnosable());
        // The id and the location columns are computed from the same DiagnosableInfo, so both
        // describe one element.
        put("diagnostic_id", generateDiagnosticId(info, pDiagnostic));

        // fields relating to the diagnosable that is the cause of the diagnostic
        writeInfoAboutDiagnosable(info);

        // severity
        put("severity", pDiagnostic.getSeverity());

        // diagnostic text
        put("diagnostic_text", pDiagnostic.getText());

        // Explanation
        put("explanation", pDiagnostic.getExplanation());

    }

    //----------------------------------------------------------------------------
    // Private Methods

    // Put into the record info about this diagnostic's diagnosable
    private void writeInfoAboutDiagnosable(DiagnosableInfo pInfo) {

        // store order number (only applies to exposure-level diagnostics, and not to TargetAcq
        // exposures)
        if ((pInfo.exp != null) && !(pInfo.exp instanceof JwstTargetAcqExposure)) {
            // Gives the exposure's 1-based position in its template's exposure list. If the
            // exposure is not in that list, indexOf returns -1 and the stored value is 0.
            int orderNumber = pInfo.exp.getTemplate().getExposures().indexOf(pInfo.exp) + 1;
            put("order_number", orderNumber);
        }

        // get visit number
        if (pInfo.visit != null) {
            // The Integer put skips nulls, so an unnumbered visit, observation or target leaves
            // its column out.
            put("visit", pInfo.visit.getNumber());
        }

        // get observation number
        if (pInfo.obs != null) {
            put("observation", pInfo.obs.getNumber());
            String inst = pInfo.obs.getInstrumentAsString();
            // Put only skips null, so the empty instrument string has to be filtered out here.
            if ((inst != null) && !inst.isEmpty()) {
                put("instrument", inst);
            }
        }

        // get target number
        if (pInfo.target != null) {
            put("target_id", pInfo.target.getNumber());
        }

        // link info
        if (pInfo.link != null) {
            put("observation_link_id", LinkIdEncoder.getLinkId(pInfo.link));
        }

    }

    /**
     * Feeds the containers that were found in a fixed order (exposure, visit, observation, target,
     * link), then the severity name and the text. The explanation and the program number do not go
     * into the id.
     */
    private static String generateDiagnosticId(DiagnosableInfo pInfo, Diagnostic pDiagnostic) {
        JwstMd5Builder builder = new JwstMd5Builder();

        if (pInfo.exp != null) {
            builder.add(pInfo.exp);
        }
        if (pInfo.visit != null) {
            builder.add(pInfo.visit);
        }
        if (pInfo.obs != null) {
            builder.add(pInfo.obs);
        }
        if (pInfo.target != null) {
            builder.add(pInfo.target);
        }
        if (pInfo.link != null) {
            builder.add(pInfo.link);
        }

        // add diagnostic text and severity to the mix for this diagnostic
        builder.add(pDiagnostic.getSeverity().name());
        builder.add(pDiagnostic.getText());

        return builder.get(MD5_ENCODING_LENGTH);
    }


    //----------------------------------------------------------------------------
    // Protected Static Methods

    protected static String generateDiagnosticId(Diagnostic pDiagnostic) {
        return generateDiagnosticId(new DiagnosableInfo(pDiagnostic.getDiagnosable()), pDiagnostic);
    }

    /**
     * Writes the containers located for the diagnosable to standard output, using the toString
     * form of DiagnosableInfo.
     */
    protected static void printDiagnosableInfo(Diagnosable pDiagnosable) {
        System.out.println(new DiagnosableInfo(pDiagnosable));
    }


    //----------------------------------------------------------------------------
    // AbstractDatabaseRecord Implementation

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.APT_DIAGNOSTICS;
    }

    @Override
    public String createUpdateSqlStatement() {
        // Sets every stored column except program, and restricts the update by program alone. For
        // diagnostic_id='x', program=1234 and severity='ERROR' it gives update apt_diagnostics set
        // diagnostic_id='x', severity='ERROR' where program = 1234. A comma follows a column
        // whenever any key, program included, comes after it in sorted order.
        final StringBuilder statement = new StringBuilder();
        statement.append("update ");
        statement.append(getTableName().name().toLowerCase());
        statement.append(" set ");
        final Iterator nameIter = fFieldMap.keySet().iterator();
        while (nameIter.hasNext()) {
            final String name = (String)nameIter.next();
            if (!"program".equals(name)) {
                final String value = fFieldMap.get(name);
                statement.append(name);
                statement.append("=");
                statement.append(value);
                if (nameIter.hasNext()) {
                    statement.append(", ");
                }
            }
        }
        statement.append(" where program = ").append(fFieldMap.get("program"));

        return statement.toString();
    }

    /**
     * The cast throws ClassCastException for any other type. Keys are visited alphabetically with
     * program skipped, and only the first differing value decides the result. Keys present only in
     * the other record are never examined, and a missing value counts as the empty string.
     * diagnostic_id sorts ahead of every other column the constructor puts, so differing ids
     * decide the order whenever both records have one.
     */
    @Override
    public int compareTo(Object pOther) {
        final AptDiagnosticsRecord other = (AptDiagnosticsRecord)pOther;
        int result = 0;

        for (final String key : fFieldMap.keySet()) {
            if (!"program".equals(key)) {
                if (result == 0) {
                    final String me = get(key) != null ? get(key) : "";
                    final String you = other.get(key) != null ? other.get(key) : "";
                    // Compares literal text, so numbers compare as strings; 10 sorts before 9.
                    result = me.compareTo(you);
                }
            }
        }
        return result;
    }

    //----------------------------------------------------------------------------
    // Private Class

    // Finds and stores fields associated with a particular apt diagnosable
    private static class DiagnosableInfo {

        /**
         * Each field stays null when no such container is found. Obs, target and link are filled
         * in that priority, so at most one of those three is non-null.
         */
        public JwstExposureSpecification exp;
        public JwstVisit visit;
        public JwstObservation obs;
        public NumberedTarget target;
        public JwstLinkRequirement link;

        public DiagnosableInfo(Diagnosable pDiagnosable) {
            extractInfoAboutDiagnosable(pDiagnosable);
        }

        private final void extractInfoAboutDiagnosable(Diagnosable pDiagnosable) {

            // Get the nearest TDE
            TinaDocumentElement tde = getContainingTDE(pDiagnosable);
            // A diagnosable that is neither a document element nor a field leaves every field
            // null.
            if (tde == null) return;

            exp = findContainerWithType(tde, JwstExposureSpecification.class);

            // get relevant values
            visit = findContainerWithType(tde, JwstVisit.class);
            if (visit != null) {
                // When a visit is found, its own observation is used instead of searching the
                // ancestors for an observation.
                obs = visit.getObservation();
            } else {
                obs = findContainerWithType(tde, JwstObservation.class);
            }

            // Only look for a target if there isn't an obs
            if (obs == null) {
                target = findContainerWithType(tde, NumberedTarget.class);
            }

            // Only look for a link if there isn't an obs or a target
            if ((obs == null) && (target == null)) {
                link = findContainerWithType(tde, JwstLinkRequirement.class);
            }
        }

        // Methods to find fields associated with Diagnosable
        private static <T extends TinaDocumentElement> T findContainerWithType(TinaDocumentElement pTde, Class<T> pType) {
            // The element counts as its own container when it already has the requested type;
            // otherwise the nearest matching ancestor is looked up.
            if (pType.isInstance(pTde)) return pType.cast(pTde);
            return pTde.getFirstAncestor(pType);
        }

        private static TinaDocumentElement getContainingTDE(Diagnosable pDiagnosable) {
            if (pDiagnosable instanceof TinaDocumentElement) return (TinaDocumentElement)pDiagnosable;
            // A field is located through the element that contains it.
            if (pDiagnosable instanceof TinaField) return ((TinaField)pDiagnosable).getContainer();
            return null;
        }

        @Override
        public String toString() {
            Integer expNum = exp == null ? null : exp.getNumber();

            // Guava's helper omits null values, so only the containers actually found, and the
            // exposure number when present, are printed.
            return Objects.toStringHelper(this).omitNullValues()
                .add("exp", exp)
                .add("exp#", expNum)
                .add("visit", visit)
                .add("obs", obs)
                .add("target", target)
                .add("link", link)
                .toString();
        }

    }

}
