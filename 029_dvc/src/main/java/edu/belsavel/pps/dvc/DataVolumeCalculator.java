package edu.belsavel.pps.dvc;

/**
 * Computes the data volume, in MB, that one use of a script (a template, a calibration or an
 * event) sends down. Each implementation takes that script's parameters in its constructor.
 */
public interface DataVolumeCalculator {

    /**
     * @return the data volume in MB, or null when the parameters given to the constructor were
     * missing, of different lengths or not recognised.
     */
    Double calculateDataVolume();
}
