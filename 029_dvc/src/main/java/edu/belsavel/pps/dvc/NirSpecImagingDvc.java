package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * Volume is the sum over exposures of 16 × groups × integrations, rounded once at the end.
 */
public final class NirSpecImagingDvc
    extends NirSpecBaseDvc implements DataVolumeCalculator
    {
    private Integer[] numGroups;
    private Integer[] numIntegrations;

    //save the length at the top of the class for easy access
    private final int length;

    public NirSpecImagingDvc
        (
        List<Integer> numberOfGroups,
        List<Integer> numberOfIntegrations
        )
        {
        //Convert the lists to arrays of Integers and set error if any element is null
        this.numGroups                = super.convertListToInteger(numberOfGroups, "numberOfGroups");
        this.numIntegrations          = super.convertListToInteger(numberOfIntegrations, "numberOfIntegrations");

        //Only test if there are the same number of elements of each array if everything has converted properly
        if(!error)
            {
            length = numGroups.length;
            if(numIntegrations.length != this.length)
                {
                error = true;
                errorMessage += "Input data not of same length.";
                }
            }
        else
            {
            // Length is 0 when conversion failed. calculateDataVolume returns null before it is
            // read.
            length = 0;
            }
        }

    @Override
    public Double calculateDataVolume
        (

        )
        {
        if(error)
            {
            return null;
            }

        double dataVolume = 0.0;

        for(int i=0; i<length; i++)
            {
            // Example: groups {10, 4} and integrations {1, 3} give 160 + 192 = 352.
            dataVolume += 16.0 * numGroups[i] * numIntegrations[i];
            }

        return roundValue(dataVolume);
        }

    @Override
    public String toString
        (

        )
        {
        StringBuilder sb = new StringBuilder("NirSpecImagingDvc:\n");
        sb.append(Utilities.arrayToString(" numberOfGroups",       numGroups));
        sb.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        return sb.toString();
        }

    }
