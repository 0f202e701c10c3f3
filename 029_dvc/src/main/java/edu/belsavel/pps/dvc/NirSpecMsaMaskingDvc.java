/*
 * Holds no data: calculateDataVolume always returns roundValue(0.0), and toString returns one
 * fixed line stating that nothing is contained.
 */
package edu.belsavel.pps.dvc;

public final class NirSpecMsaMaskingDvc
    extends NirSpecBaseDvc implements DataVolumeCalculator
    {

    @Override
    public Double calculateDataVolume
        (

        )
        {
        double dataVolume = 0.0;
        return roundValue(dataVolume);
        }

    @Override
    public String toString
        (

        )
        {
        StringBuilder sb = new StringBuilder
            (
            "NirSpecMsaMaskingDvc: Contains no data\n"
            );
        return sb.toString();
        }
    }
