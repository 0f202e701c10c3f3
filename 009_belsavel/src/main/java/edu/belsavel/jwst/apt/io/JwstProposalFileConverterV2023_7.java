package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.util.Duration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts to version 63: renames LongTermToO to CarryOver and replaces the per-TOO activation
 * counts with one summary of totals per response time bin.
 */
public class JwstProposalFileConverterV2023_7 implements DocumentConverter {

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    //
    // The v6.2 file format supported a per-TOO attribute named LongTermToO. That was renamed to CarryOver. This
    // converter modifies any TOO that has the LongTermToO attribute by replacing it with the carry-over attribute.
    //
    private static final DocumentConverter CONVERT_LONG_TERM_TO_CARRY_OVER = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("TargetOfOpportunity")).stream()
                    .map(Element.class::cast)
                    .forEach(node -> {
                        if (node.hasAttribute("LongTermToO")) {
                            // The value is copied verbatim. If a TOO already has CarryOver, the
                            // LongTermToO value overwrites it.
                            node.setAttribute("CarryOver", node.getAttribute("LongTermToO"));
                            node.removeAttribute("LongTermToO");
                        }
                    });
            return iDoc;
        }

    };

    private static final String NS = "http://www.belsavel.edu/JWST/APT";

    //
    // Converts the per-TOO NumberOfActivations to the total number of activations in each response time bin:
    // "Non disruptive", "Disruptive", and "Ultra disruptive".
    //
    private static final DocumentConverter CONVERT_NUMBER_OF_ACTIVATIONS = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {

            //
            // Tally activations by TOO TYPE. There are up to three TOO Types, one each for non disruptive, disruptive,
            // and ultra disruptive, as determined by the TOO response time.
            //
            int[] lTotals = new int[] { 0, 0, 0 };

            //
            // Traverse all TOOs, summing up the number of activations for each TOO Type.
            //
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("TargetOfOpportunity")).stream()
                    .map(Element.class::cast)
                    .forEach(node -> {
                        // A TOO lacking either attribute adds nothing to the totals.
                        if (node.hasAttribute("TargetOfOpportunity") && node.hasAttribute("NumberOfActivations")) {
                            // The response time must be a number and a unit separated by one
                            // space. For example, "48 Hours" splits into 48 and "Hours". Any other
                            // shape is skipped.
                            String[] split = node.getAttribute("TargetOfOpportunity").split(" ");
                            if (split.length == 2) {
                                // A non-numeric first token or activation count throws, which
                                // aborts the whole conversion.
                                Duration lDuration = new Duration(Double.parseDouble(split[0]), split[1]);
                                Integer lNumActs = Integer.parseInt(node.getAttribute("NumberOfActivations"));
                                // Thresholds are tested shortest bin first. Below the first
                                // threshold a TOO is ultra disruptive, else below the second it is
                                // disruptive, else non disruptive.
                                if (lDuration.isLessThan(TargetOfOpportunityRequirement.sTooResponseTimeWithoutOverhead)) {
                                    // lTotals[2] is ultra disruptive, [1] disruptive and [0] non
                                    // disruptive, matching the attribute names written below.
                                    lTotals[2] += lNumActs;
                                } else if (lDuration.isLessThan(TargetOfOpportunityRequirement.sTooDisruptiveTriggerTime)) {
                                    lTotals[1] += lNumActs;
                                } else {
                                    lTotals[0] += lNumActs;
                                }
                            }
                        }
                        // Removed from every TOO, including ones skipped above, so their
                        // activations are dropped rather than carried over.
                        node.removeAttribute("NumberOfActivations");
                    });

            //
            // Create the new TargetOfOpportunityActivations element.
            //
            Element lNumActivations = iDoc.createElementNS(NS, "TargetOfOpportunityActivations");
            // Zero totals are left out. The element is still appended, with no attributes, when
            // every total is zero.
            if (lTotals[0] > 0) {
                lNumActivations.setAttribute("NonDisruptive", String.valueOf(lTotals[0]));
            }
            if (lTotals[1] > 0) {
                lNumActivations.setAttribute("Disruptive", String.valueOf(lTotals[1]));
            }
            if (lTotals[2] > 0) {
                lNumActivations.setAttribute("UltraDisruptive", String.valueOf(lTotals[2]));
            }

            //
            // Append the new activations summary to the proposal information element.
            //
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("ProposalInformation")).stream()
                    .findFirst()
                    .ifPresent(element -> element.appendChild(lNumActivations));

            // Only the first ProposalInformation gets the summary. With none, the new element
            // stays detached and is lost.
            return iDoc;
        }

    };

    /**
     * The version stamp runs last, after both content changes.
     */
    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(CONVERT_LONG_TERM_TO_CARRY_OVER)
            .addConverter(CONVERT_NUMBER_OF_ACTIVATIONS)
            .addConverter(new JwstProposalFileConverter.VersionConverter("63"));

}
