package gov.nasa.gsfc.sea.science;

import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.util.siaf.SiafEntry;

/**
 * Lets a SIAF entry (of the JWST or Roman reference data) be used as an aperture, through
 * TinaAdapterFactory.adaptTo(entry, ApertureIF.class) once this class is registered for it.
 */
public class SiafApertureAdapter extends Aperture implements TinaAdapter<SiafEntry> {

    public SiafApertureAdapter() {
        super(null, null);
    }

    @Override
    public void setDelegate(SiafEntry iDelegate) {
        fEntry = iDelegate;
        fName = iDelegate.AperName;
    }

    @Override
    public SiafEntry getDelegate() {
        return fEntry;
    }
}
