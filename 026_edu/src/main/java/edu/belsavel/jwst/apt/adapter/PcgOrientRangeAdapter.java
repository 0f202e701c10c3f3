/*
 * Presents a wrapped OrientRange as a PcgVpOrientRange, reading spacecraft orient degrees from the
 * delegate on every call rather than caching them.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpOrientRange;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

public class PcgOrientRangeAdapter extends AbstractTinaAdapter<OrientRange> implements PcgVpOrientRange {

	@Override
	public double getMinOrient() {
		// Degrees pass through unconverted.
		return getDelegate().getMinSpacecraftOrientDegrees();
	}

	@Override
	public double getMaxOrient() {
		return getDelegate().getMaxSpacecraftOrientDegrees();
	}

}
