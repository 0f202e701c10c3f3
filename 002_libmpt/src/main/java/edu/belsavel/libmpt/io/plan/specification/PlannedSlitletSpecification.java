/*
 * Stores a slitlet as a rectangle of shutters in one quadrant. The rectangle is given by its
 * lowest dispersion and spatial indices, plus a width and a height that are written only when they
 * exceed one. The constructor compresses a collection of shutter indices into this form, and
 * toSlitlet expands it back into one shutter index per cell.
 */
package edu.belsavel.libmpt.io.plan.specification;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "slilet")
public class PlannedSlitletSpecification {

	@JsonProperty("q")
	@JsonInclude(JsonInclude.Include.NON_NULL)

	@XmlAttribute(name = "q")
	private Integer quadrant;

	@JsonProperty("d")
	@XmlAttribute(name = "d")
	private Integer dispersion;

	@JsonProperty("s")
	@XmlAttribute(name = "s")
	private Integer spatial;

	@JsonProperty("h")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@XmlAttribute(name = "h")
	private Integer height;

	@JsonProperty("w")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@XmlAttribute(name = "w")
	private Integer width;

	public PlannedSlitletSpecification() {}

	/**
	 * The quadrant is taken from the last location, so all locations are expected to share one
	 * quadrant. For example, shutters at (d3,s10) and (d4,s10) give dispersion 3, spatial 10,
	 * width 4-3+1=2 and a null height.
	 */
	PlannedSlitletSpecification(Collection<InstrumentModel.ShutterIndex> iSlitlet) {
		assert iSlitlet != null;
		int lMaxD = 1, lMaxS = 1;
		for (InstrumentModel.ShutterIndex location: iSlitlet) {
			quadrant = location.quadrant();
			dispersion = dispersion == null ? location.quadrantDispersion() : Math.min(dispersion, location.quadrantDispersion());
			spatial = spatial == null ? location.quadrantSpatial() : Math.min(spatial, location.quadrantSpatial());
			lMaxD = Math.max(lMaxD, location.quadrantDispersion());
			lMaxS = Math.max(lMaxS, location.quadrantSpatial());
		}
		if (lMaxD > dispersion) {
			width = lMaxD - dispersion + 1;
		}
		if (lMaxS > spatial) {
			height = lMaxS - spatial + 1;
		}
	}

	/**
	 * The loop visits dispersion first, then spatial. For dispersion 3, width 2, spatial 10 and no
	 * height, it yields (3,10) then (4,10). A missing quadrant defaults to 1.
	 */
	List<InstrumentModel.ShutterIndex> toSlitlet(InstrumentModel iModel) {

		List<InstrumentModel.ShutterIndex> slitlet = new ArrayList<>();

		final int lMaxD = width == null ? dispersion : (dispersion + width - 1);
		final int lMaxS = height == null ? spatial : (spatial + height - 1);
		for (int disp = dispersion; disp <= lMaxD; disp++) {
			for (int spat = spatial; spat <= lMaxS; spat++) {
				slitlet.add(
						quadrant == null ?
								iModel.shutterIndexOf(1, disp, spat)
							      : iModel.shutterIndexOf(quadrant, disp, spat));
			}
		}

		return slitlet;
	}

}
