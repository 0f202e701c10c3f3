package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaSlitlet;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ImageIcon;

/**
 * The slitlets a source can be given on the MSA: a column of open shutters in the spatial
 * direction around the source's shutter. A slitlet also serves as a nod pattern, the source taking
 * each of its shutters in turn. Shown to users, and written by older files, as "3 Shutter
 * Slitlet" and so on.
 */
public enum MSA_SLITLET implements MsaSlitlet {
    ONE_SHUTTER(0, 0, 1),
    TWO_SHUTTER(0, 1, 2),
    THREE_SHUTTER(-1, 1, 3),
    FIVE_SHUTTER(-2, 2, 3, 5);

    private final List<InstrumentModel.ShutterOffset> fShutters;
    private final List<Integer> fNods;
    private ImageIcon fIcon;

    /**
     * @param iFirst the spatial offset of the first shutter from the source's shutter
     * @param iLast  the spatial offset of the last shutter
     * @param iNods  the numbers of nod positions the slitlet allows
     */
    MSA_SLITLET(int iFirst, int iLast, Integer... iNods) {
        fShutters = IntStream.rangeClosed(iFirst, iLast)
                .mapToObj(lSpatial -> (InstrumentModel.ShutterOffset) new MsaShutterOffset(0, lSpatial))
                .collect(Collectors.toUnmodifiableList());
        fNods = List.of(iNods);
    }

    /**
     * Every slitlet, as the legal nod patterns of a MOS exposure.
     */
    public static List<MsaSlitlet> mosLegalValues() {
        return List.of(values());
    }

    /**
     * The constant name for a slitlet written as "3 Shutter Slitlet"; any other text is returned
     * unchanged.
     */
    public static String convert(String iSlitlet) {
        return Arrays.stream(values()).filter(s -> s.toString().equals(iSlitlet)).findFirst().map(Enum::name).orElse(iSlitlet);
    }

    public int size() {
        return fShutters.size();
    }

    @Override
    public List<InstrumentModel.ShutterOffset> getShutters() {
        return fShutters;
    }

    /**
     * The numbers of nod positions this slitlet allows, smallest first.
     */
    public List<Integer> getNods() {
        return fNods;
    }

    /**
     * The pattern of iNods nod positions: the slitlet of that many shutters; this slitlet itself
     * for null or 0.
     */
    @Override
    public MsaSlitlet getNodPattern(Integer iNods) {
        if (iNods == null || iNods == 0) {
            return this;
        }
        return Arrays.stream(values()).filter(s -> s.size() == iNods).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(this + " has no nod pattern of " + iNods + " positions"));
    }

    @Override
    public List<MsaSlitlet> nodPatterns() {
        return fNods.stream().map(this::getNodPattern).collect(Collectors.toList());
    }

    public ImageIcon getIcon() {
        if (fIcon == null) {
            fIcon = new ImageIcon(MSA_SLITLET.class.getResource("/resources/images/msa/" + name() + ".gif"));
        }
        return fIcon;
    }

    @Override
    public String toString() {
        return size() + " Shutter Slitlet";
    }
}
