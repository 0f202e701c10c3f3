package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2023_2 implements DocumentConverter {

    //// Remove unneeded attributes from PrimeVisit and PureParallelSlot elements ////
    private static final DocumentConverter REMOVE_PURE_PARALLEL_SLOT_FIELDS = (iDocV59) ->
    {
        // Search for 'PrimeVisit' tags and remove their target and slot attributes
        final NodeList lPrimeVisits = iDocV59.getElementsByTagName("PrimeVisit");
        // Strips target and slot attributes from PrimeVisit elements and target position
        // attributes from PureParallelSlot elements; the elements themselves and any other
        // attributes remain. Names match exactly, case included.
        final List<String> lPrimeVisitAttributesToRemove = new ArrayList<>(List.of("Template", "TargetName", "TargetType", "SlotType", "FlightReadyTime"));
        // Loop through all the PrimeVisit Nodes and remove the attributes
        for (Node lPrimeVisit : nodeListItems(lPrimeVisits)) {
            final NamedNodeMap lAttributes = lPrimeVisit.getAttributes();
            removeAttributes(lAttributes, lPrimeVisitAttributesToRemove);
        }

        // Search for 'PureParallelSlot' tags and remove target attributes
        final NodeList lPureParallelSlots = iDocV59.getElementsByTagName("PureParallelSlot");
        final List<String> lParallelSlotAttributesToRemove = new ArrayList<>(List.of("RA", "Dec", "V2", "V3", "AperName", "DarkDur"));

        // Loop through all the PureParallelSlot Nodes and remove the Target Attributes
        for (Node lPureParallelSlot : nodeListItems(lPureParallelSlots)) {
            final NamedNodeMap lAttributes = lPureParallelSlot.getAttributes();
            removeAttributes(lAttributes, lParallelSlotAttributesToRemove);
        }

        return iDocV59;
    };

    /**
     * Removes each listed attribute that is present and ignores the rest. The presence check
     * matters because removeNamedItem throws a DOMException for a missing name. The null check
     * covers nodes that are not elements, whose getAttributes returns null.
     */
    private static void removeAttributes(final NamedNodeMap iAttributes, final List<String> iAttributesToRemove) {
        if (iAttributes != null) {
            for (final String iAttributeToRemove : iAttributesToRemove) {
                if (iAttributes.getNamedItem(iAttributeToRemove) != null) {
                    iAttributes.removeNamedItem(iAttributeToRemove);
                }
            }
        }
    }


    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }


    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(REMOVE_PURE_PARALLEL_SLOT_FIELDS)
                    .addConverter(new VersionConverter("60"));
}
