/*
 * Computes the data volume of a set of exposures given as parallel lists of group counts,
 * integration counts, grating names and autocal names, plus a target acquisition method. The
 * constructor converts and checks the inputs. It records any problem in the inherited error flag
 * and errorMessage instead of throwing, and it keeps the raw strings for toString.
 * calculateDataVolume returns null after any failure. Otherwise it sums 16 per group per
 * integration for each entry, adds wavelength calibration volume where requested, then adds the
 * acquisition or verification volume chosen by taMethod.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

public final class NirSpecIfuSpectroscopyDvc
    extends NirSpecBaseDvc implements DataVolumeCalculator
    {
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final Grating[] grating;
    private final Autocal[] autocal;
    private final Integer verificationNumGroups;
    private final TaMethod taMethod;

    //Save the string values for toString
    private final int length;
    private final String [] gratingArray;
    private final String [] autocalArray;
    private final String taMethodString;

    public NirSpecIfuSpectroscopyDvc
        (
        List<Integer> numberOfGroups,
        List<Integer> numberOfIntegrations,
        List<String> grating,
        List<String> autocal,
        Integer verificationNumberOfGroups,
        String taMethod
        )
        {
        //Convert the lists to arrays of Integers and set error if any element is null
        this.numGroups                = super.convertListToInteger(numberOfGroups, "numberOfGroups");
        this.numIntegrations          = super.convertListToInteger(numberOfIntegrations, "numberOfIntegrations");

        // A null taMethod is flagged before the length check, so that check is skipped and length
        // becomes zero.
        if(taMethod == null)
            {
            error = true;
            errorMessage += Utilities.nullNotAllowed("taMethod");
            }

        //Only test if there are the same number of elements of each array if everything has converted properly
        if(!error)
            {
            this.length = numGroups.length;
            // Only the two integer arrays are compared. The loop also reads autocal[i] and
            // grating[i] at every index below length, so those need at least that many entries.
            if(numIntegrations.length != this.length)
                {
                error = true;
                errorMessage += "Input data not of same length.";
                }
            }
        else
            {
            this.length = 0;
            }

        //save the inputs that are used in the toString for reporting
        this.autocalArray               = Utilities.convertToStringArray(autocal);
        this.gratingArray               = Utilities.convertToStringArray(grating);
        this.taMethod = super.convertTaMethod(taMethod);

        //Convert the input strings to enums that keep all the conversion checking in the super class
        this.grating = super.convertGrating(gratingArray);
        this.autocal = super.convertAutocal(autocalArray, Autocal.WAVECAL);

        //save the string from the parameters for reporting
        this.taMethodString = taMethod;

        //Save the verification numbers
        this.verificationNumGroups           = verificationNumberOfGroups;
        }

    @Override
    public Double calculateDataVolume
        (

        )
        {
        // A flagged constructor error yields null rather than a partial sum.
        if(error)
            {
            return null;
            }

        double calDataVolume = 0.0;
        double dataVolume    = 0.0;

        for(int i=0; i<length; i++)
            {

            switch (autocal[i])
                {
                case NONE:
                    calDataVolume = 0.0;
                    break;
                case WAVECAL:
                    calDataVolume = calculateWaveCalDataVolume(grating[i]);
                    break;
                // Any autocal value other than NONE or WAVECAL sets error, appends the value to
                // errorMessage and ends the calculation with null.
                default:
                    error = true;
                    errorMessage += Utilities.invalidValue("autocal", autocal[i].toString());
                    return null;
                }
            // For example, 10 groups and 2 integrations with autocal NONE add 16 × 10 × 2 = 320.
            dataVolume += 16.0 * numGroups[i] * numIntegrations[i] + calDataVolume;
            }
        // TACQ adds the target acquisition volume, and VERIFY_ONLY adds a verification volume
        // computed from verificationNumberOfGroups. Either one is added once, after all entries,
        // and the sum is rounded here.
        switch (taMethod)
            {
            case TACQ:
                {
                double targAcqDataVolume = calculateTargAcqDataVolume();
                dataVolume = roundValue(dataVolume + targAcqDataVolume);
                break;
                }
            case VERIFY_ONLY:
                {
                double verificationImageDataVolume = calculateVerificationDataVolume(verificationNumGroups);
                dataVolume = roundValue(dataVolume + verificationImageDataVolume);
                break;
                }
            }
        return dataVolume;
        }

    @Override
    public String toString
        (

        )
        {
        StringBuilder sb = new StringBuilder("NirSpecIfuSpectroscopyDvc:\n");
        sb.append(Utilities.arrayToString(" numberOfGroups",       numGroups));
        sb.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        sb.append(Utilities.arrayToString(" grating",              gratingArray));
        sb.append(Utilities.arrayToString(" autocal",              autocalArray));
        sb.append(" verificationNumberOfGroups: " + verificationNumGroups + "\n");
        sb.append(" taMethod: " + taMethodString + "\n");
        return sb.toString();
        }

    }
