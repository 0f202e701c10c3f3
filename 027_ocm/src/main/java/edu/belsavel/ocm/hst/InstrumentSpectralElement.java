package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;
import edu.belsavel.ocm.LegalCombinationConstraint;
import edu.belsavel.ocm.ObservatoryConstraintManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Element;

/**
 * A spectral element (filter, grating, prism) of one instrument configuration, with the filter
 * wheel it sits in and, for gratings, the list of legal central wavelengths.
 */
public class InstrumentSpectralElement extends InstrumentBasedObject {

    private String fConfigName;
    private InstrumentConfig fConfig;
    private String fFilterWheel;
    private final Vector<String> fWaveList = new Vector<>();

    /**
     * The configuration, resolved by name when the element is registered.
     */
    public InstrumentConfig getConfig() {
        return fConfig;
    }

    public String getFilterWheel() {
        return fFilterWheel;
    }

    /**
     * The legal central wavelengths; empty when any wavelength in the legal range may be used.
     */
    public Vector<String> getWaveList() {
        return fWaveList;
    }

    @Override
    public void initFromDom(Element iElement) {
        super.initFromDom(iElement);
        fConfigName = iElement.getChildText("Config");
        fFilterWheel = iElement.getChildText("Filter_Wheel");
        Element lWaves = iElement.getChild("Wavelengths");
        if (lWaves != null) {
            for (Element lItem : (List<Element>) lWaves.getChildren("item")) {
                fWaveList.add(lItem.getTextTrim());
            }
        }
    }

    /**
     * The configuration is looked up among the objects the manager already holds, so the tables
     * must list configurations before their spectral elements.
     */
    @Override
    public void registerWithOcm(ObservatoryConstraintManager iOcm) {
        fConfig = (InstrumentConfig) iOcm.getObject(HstConstraintManager.CONFIG,
                iOcm.getInstrumentObject(getInstrumentName()), fConfigName);
        super.registerWithOcm(iOcm);
    }

    /**
     * Adds a rule that makes the listed wavelengths the legal Wavelength values whenever this
     * element is chosen.
     */
    public void createWavelengthRules(HstConstraintManager iOcm) {
        if (fWaveList.isEmpty()) {
            return;
        }
        Map<String, Set<String>> lCondition = new HashMap<>();
        lCondition.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, new HashSet<>(Set.of(getName())));
        Map<String, Set<String>> lResult = new HashMap<>();
        lResult.put(HstExposureConstraintContext.WAVELENGTH_ATTRIBUTE, new HashSet<>(fWaveList));
        LegalCombinationConstraint lRule = new LegalCombinationConstraint(lCondition, lResult, getInstrumentName());
        lRule.setInstrumentName(getInstrumentName());
        iOcm.register(lRule);
    }
}
