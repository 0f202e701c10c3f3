/*
 * Describes one NIRSpec filter and readout combination, with its saturation and sn20 magnitude
 * limits and its timing, built from bins supplied by PrdManager. values() fills and caches a
 * shared list on first use. It keeps only bins whose filter is an acquisition filter and whose
 * readout is one of the MSATA readout patterns. matches then tests whether a source's magnitude,
 * in that filter's unit, lies between the two limits.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.prd.MsaReferenceStarBin;

import java.util.ArrayList;
import java.util.List;

public class JwstReferenceStarMagnitudeRange {

    /**
     * A static list shared by every caller and filled lazily by values(). values() returns the
     * list itself, so any change to it is seen by all callers.
     */
    private static final List<JwstReferenceStarMagnitudeRange> sVALUES = new ArrayList<>();

    private final String name;
    private final NirSpecFilter filter;
    private final NirSpecReadoutPattern readoutPattern;
    private final MsaMagnitude saturation;
    private final MsaMagnitude sn20;
    private final MsaMagnitudeUnit magnitudeUnit;
    private final double time;

    public static List<JwstReferenceStarMagnitudeRange> values() {
        // The list is filled only while it is empty, so if no bin passes the filter, the bins are
        // fetched and filtered again on every call.
        if (sVALUES.isEmpty()) {
            PrdManager.getInstance().getMsaReferenceStarBins().stream()
                    .filter(JwstReferenceStarMagnitudeRange::isLegalMsaReferenceStarBin)
                    .map(JwstReferenceStarMagnitudeRange::new)
                    .forEach(sVALUES::add);
        }
        return sVALUES;
    }

    private static boolean isLegalMsaReferenceStarBin(MsaReferenceStarBin bin) {
        // The bin's string fields are turned into filter and readout values by name, the same way
        // the constructor does it.
        NirSpecReadoutPattern readout = NirSpecReadoutPattern.valueOf(bin.readout);
        NirSpecFilter filter = NirSpecFilter.valueOf(bin.filter);
        return NirSpecInstrument.getInstance().getAcqFilters().contains(filter) &&
                NirSpecReadoutPattern.MSATA_READOUT_PATTERNS.contains(readout);
    }

    JwstReferenceStarMagnitudeRange(MsaReferenceStarBin refStarBin) {
        filter = NirSpecFilter.valueOf(refStarBin.filter);
        readoutPattern = NirSpecReadoutPattern.valueOf(refStarBin.readout);
        magnitudeUnit = new MsaMagnitudeUnit("NRS_" + filter.name());  //filter magnitude units are named "NRS_" followed by the filter name
        saturation = new MsaMagnitude(refStarBin.saturation, magnitudeUnit);
        sn20 = new MsaMagnitude(refStarBin.sn20, magnitudeUnit);
        time = refStarBin.timing;
        // The name joins the filter and readout names with an underscore, in that order.
        name = filter.name() + "_" + readoutPattern.name();
    }

    public final NirSpecFilter getFilter() {
        return filter;
    }

    public final NirSpecReadoutPattern getReadoutPattern() {
        return readoutPattern;
    }

    public final MsaMagnitudeUnit getMsaMagnitudeUnit() {
        return magnitudeUnit;
    }

    public final double getTime() {
        return time;
    }

    public String name() {
        return name;
    }

    public final boolean matches(MsaSource source) {
        MsaMagnitude mag = source.getMagnitude(magnitudeUnit);
        // A source with no magnitude in this range's unit never matches. Otherwise it must be
        // fainter than the saturation limit and brighter than the sn20 limit.
        return (mag != null) &&
                mag.isFainterThan(saturation) &&
                mag.isBrighterThan(sn20);
    }

}
