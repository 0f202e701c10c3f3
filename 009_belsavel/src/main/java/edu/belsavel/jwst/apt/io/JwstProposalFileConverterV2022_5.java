/*
 * Applies two upgrades and then runs a version converter given "56". First, in each NircamCoron
 * template whose Subarray is SUB320 or SUB640, it swaps in the subarray that the coronagraph mask
 * reports as matched, provided that name has the same prefix. Second, in four NIRSpec engineering
 * templates it sets the version attribute of every nested Configuration to "-1" and rewrites the
 * version tag inside the shutters text to match.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2022_5 implements DocumentConverter {

    private static final String NCC_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron";
    private static final DocumentConverter UPDATE_NIRCAM_SUBARRAYS = (iDocV2022_4) ->
    {
        updateNirCamCoronSubarrays(iDocV2022_4);
        return iDocV2022_4;
    };

    /**
     * The mask and the old subarray are resolved from their element text through enum valueOf, and
     * getMatchedSubarray is called with null and false. For example, an old SUB320 is replaced
     * only if the matched name begins with "SUB320"; if the old value is SUB640 and the matched
     * name begins with "SUB320", nothing changes.
     */
    private static void updateNirCamCoronSubarrays(Document iDocV2022_4) {
        nodeListItems(iDocV2022_4.getElementsByTagNameNS(NCC_NAMESPACE, "NircamCoron"))
                .stream()
                .map(Element.class::cast)
                .forEach(coronTemplate -> {
                    // Each template has its own try block, so a template with a missing or unknown
                    // value is left as it is and the remaining templates are still converted.
                    try {
                        final String lCoronMaskStr = getElementValue(coronTemplate, "CoronMask");
                        final NirCamInstrument.NirCamCoronMask lMask = NirCamInstrument.NirCamCoronMask.valueOf(lCoronMaskStr);
                        final String lOldSubarrayStr = getElementValue(coronTemplate, "Subarray");
                        final NirCamInstrument.NirCamSubarray lOldSubarray = NirCamInstrument.NirCamSubarray.valueOf(lOldSubarrayStr);
                        final NirCamInstrument.NirCamSubarray lMatchedSubarray = lMask.getMatchedSubarray(null, false);
                        // Subarrays other than SUB320 and SUB640 are never changed here.
                        if ((lOldSubarray == NirCamInstrument.NirCamSubarray.SUB320 && lMatchedSubarray.getSubarrayName().startsWith("SUB320"))
                            || (lOldSubarray == NirCamInstrument.NirCamSubarray.SUB640 && lMatchedSubarray.getSubarrayName().startsWith("SUB640"))) {
                            setElementValue(coronTemplate, "Subarray", lMatchedSubarray.getSubarrayName(), NCC_NAMESPACE);
                        }
                    } catch (final IllegalArgumentException | NullPointerException e) {
                        // If either Coron Mask or Subarray are elided from a Template, an exception will be thrown.
                        // These are required for the NIRCam template to be valid. We will just ignore those errors as
                        // we are not introducing new errors to the document.
                    }
                });
    }

    private static final String NSIL_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp";
    private static final String NSMIMF_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMimf";
    private static final String NSMSAA_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal";
    private static final String NSF_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecFocus";
    private static final String NS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Instrument/Nirspec";
    private static final DocumentConverter UPDATE_ENGINEERING_MSA_CONFIGS = (iDocV2022_4) ->
    {
        updateEngineeringMSAConfigs(iDocV2022_4, NSIL_NAMESPACE, "NirspecInternalLamp");
        updateEngineeringMSAConfigs(iDocV2022_4, NSMIMF_NAMESPACE, "NirspecMimf");
        updateEngineeringMSAConfigs(iDocV2022_4, NSMSAA_NAMESPACE, "NirspecMSAAnneal");
        updateEngineeringMSAConfigs(iDocV2022_4, NSF_NAMESPACE, "NirspecFocus");
        return iDocV2022_4;
    };

    /**
     * The search is nested. Templates are found by local name in iNamespace, Configuration
     * elements anywhere below them in the same namespace, and shutters anywhere below each
     * configuration in the NIRSpec instrument namespace.
     */
    private static void updateEngineeringMSAConfigs(Document iDocV2022_4, String iNamespace, String iTemplate) {
        nodeListItems(iDocV2022_4.getElementsByTagNameNS(iNamespace, iTemplate))
                .stream()
                .map(Element.class::cast)
                .forEach(template -> {
                    nodeListItems(template.getElementsByTagNameNS(iNamespace, "Configuration"))
                            .stream()
                            .map(Element.class::cast)
                            .forEach(config -> {
                                // Both the attribute and the version marker in the shutters text
                                // are reset, so the two agree.
                                config.setAttribute("version", "-1");
                                nodeListItems(config.getElementsByTagNameNS(NS_NAMESPACE, "shutters"))
                                        .stream()
                                        .map(Element.class::cast)
                                        .forEach(shutters -> shutters.setTextContent(shutters.getTextContent().replaceFirst("\\[v=\\S*]", "[v=-1]")));
                            });
                });
    }

    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(UPDATE_NIRCAM_SUBARRAYS)
                    .addConverter(UPDATE_ENGINEERING_MSA_CONFIGS)
                    .addConverter(new VersionConverter("56"));

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

}
