/*
 * Sparse per-shutter metadata map: a shutter without an entry reads as an empty source list with
 * reason INVALID.
 */
package edu.belsavel.libmpt.configuration;

import com.google.common.collect.ImmutableList;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.HashMap;
import java.util.Map;

public class MapConfigurationMetaData implements ConfigurationMetaData.ModifiableConfigurationMetaData {

    private final Map<InstrumentModel.ShutterIndex, ShutterMetaData> fShutters = new HashMap<>();

    private static final ShutterMetaData DEFAULT = new ShutterMetaData(
            ImmutableList.of(),
            ShutterMetaData.Reason.INVALID
    );

    @Override
    public void setShutterMetaData(InstrumentModel.ShutterIndex iLocation, ShutterMetaData iShutterData) {
        ShutterMetaData lData = fShutters.get(iLocation);
        // Skips writes that change nothing: the same data already stored, or the default for a
        // shutter with no entry, so untouched shutters never get a stored default. Writing the
        // default over an existing entry still stores it.
        if (lData != null  && lData.equals(iShutterData) || lData == null && iShutterData.equals(DEFAULT)) return;
        if (lData != null) fShutters.remove(iLocation);

        fShutters.put(iLocation, iShutterData);
    }

    @Override
    public ShutterMetaData getShutterMetaData(InstrumentModel.ShutterIndex iLocation) {
        ShutterMetaData lData = fShutters.get(iLocation);
        if (lData == null) return DEFAULT;
        return lData;
    }

}
