/*
 * Builds a text id for either a link or a link requirement. The id is the link type name, a colon,
 * then a hash that RomanMd5Builder makes from the linked passes or survey steps, read back with a
 * requested length of 20. Each static getLinkId wraps one of two private constructors; each
 * constructor sets one field and nulls the other, and the instance getLinkId picks its path by
 * which field is set.
 */
package edu.belsavel.roman.apt.io.sql;

import edu.belsavel.apt.roman.apt.io.sql.RomanMd5Builder;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds link ids from the link type and an MD5 hash of the linked passes or survey steps.
 */
public class RomanLinkIdEncoder {

    /**
     * Length asked of RomanMd5Builder.get for both kinds of id, so both hash parts are built the
     * same way.
     */
    private static final int MD5_ENCODING_LENGTH = 20;
    private final RomanLink fLink;
    private final RomanLinkRequirement fLinkReq;

    public static String getLinkId(RomanLink iLink) {
        return new RomanLinkIdEncoder(iLink).getLinkId();
    }

    public static String getLinkId(RomanLinkRequirement iLinkReq) {
        return new RomanLinkIdEncoder(iLinkReq).getLinkId();
    }

    private RomanLinkIdEncoder(RomanLinkRequirement iLinkReq) {
        fLinkReq = iLinkReq;
        fLink = null;
    }

    private RomanLinkIdEncoder(RomanLink iLink) {
        fLink = iLink;
        fLinkReq = null;
    }

    /**
     * A non-null link selects the downstream form; otherwise the requirement must be set, which
     * the assert in the next method checks.
     */
    protected String getLinkId() {
        if (fLink != null) {
            return getDownstreamLinkId();
        } else {
            return getObservationLinkId();
        }
    }

    protected String getDownstreamLinkId() {
        assert (fLink != null);
        // Links use the type's short name, while requirements use the enum constant name, so the
        // two kinds of id differ in their prefix.
        return "%s:%s".formatted(fLink.getLinkType().getShortName(), md5EncodePasses());
    }

    protected String getObservationLinkId() {
        assert (fLinkReq != null);
        return "%s:%s".formatted(fLinkReq.getLinkType().name(), md5EncodeSurveySteps());
    }

    private String md5EncodePasses() {
        assert fLink != null;
        RomanMd5Builder b = new RomanMd5Builder();

        // Passes are hashed in the order the link returns them, with no sorting.
        for (RomanSurveyStep.RomanPass lVisit : fLink.getLinkedPasses()) {
            b.add(lVisit);
        }

        return b.get(MD5_ENCODING_LENGTH);
    }

    private String md5EncodeSurveySteps() {
        assert fLinkReq != null;
        RomanMd5Builder b = new RomanMd5Builder();

        // Copied into a new list so sorting below leaves the requirement's own list untouched.
        List<RomanSurveyStep> lObservations = new ArrayList<>(fLinkReq.getLinkedSurveySteps());

        // Keep the given order when the element roles are fixed.
        if (!fLinkReq.hasFixedElementRoles()) {
            // Sorting by number makes the hash independent of input order, so steps 3,1,2 and
            // 1,2,3 give the same id.
            lObservations.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
        }

        lObservations.forEach(b::add);

        return b.get(MD5_ENCODING_LENGTH);
    }
}
