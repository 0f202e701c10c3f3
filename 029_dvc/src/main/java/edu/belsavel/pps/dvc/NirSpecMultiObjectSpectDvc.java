/*
 * Computes the data volume of a list of exposures given as parallel lists of group counts,
 * integration counts, gratings, filters and autocal settings. It also takes an optional
 * confirmation readout and a target acquisition method. The constructor converts and checks these
 * inputs, recording failures in the inherited error flag and errorMessage, and keeps the raw
 * strings for toString. calculateDataVolume returns null after any failure. Otherwise it sums each
 * entry's exposure, confirmation and calibration volumes, then adds the volume selected by
 * taMethod and rounds.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

public final class NirSpecMultiObjectSpectDvc
    extends NirSpecBaseDvc implements DataVolumeCalculator
    {

    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final String confirmReadoutPattern;
    private final Integer confirmNumGroups;
    private final Grating[] grating;
    private final Filter[] filter;
    private final Autocal[] autocal;
    private final Integer verificationNumGroups;
    private final TaMethod taMethod;
    //Save the length at the top of the class for easy access
    private final int length;
    //Save the string values for toString
    private final String [] gratingArray;
    private final String [] filterArray;
    private final String [] autocalArray;
    private final String taMethodString;

    /**
     * The checks written here never throw. Each one sets error and appends to errorMessage, so
     * several failures can build up in one message.
     */
    public NirSpecMultiObjectSpectDvc
        (
        List<Integer> numberOfGroups,
        List<Integer> numberOfIntegrations,
        String confirmationReadoutPattern,
        Integer confirmationNumberOfGroups,
        List<String> grating,
        List<String> filter,
        List<String> autocal,
        Integer verificationNumberOfGroups,
        String taMethod)
        {
        //Convert the lists to arrays of Integers and set error if any element is null
        this.numGroups                = super.convertListToInteger(numberOfGroups, "numberOfGroups");
        this.numIntegrations          = super.convertListToInteger(numberOfIntegrations, "numberOfIntegrations");

        // A null taMethod is flagged before the length check, which is then skipped, and length is
        // set to zero.
        if(taMethod == null)
            {
            error = true;
            errorMessage += Utilities.nullNotAllowed("taMethod");
            }

        //Only test if there are the same number of elements of each array if everything has converted properly
        if(!error)
            {
            this.length = numGroups.length;
            // Only groups and integrations are compared. The loop also reads grating, filter and
            // autocal at every index below length, so they need at least that many entries.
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
        this.filterArray                = Utilities.convertToStringArray(filter);

        //Convert the input strings to enums that keep all the conversion checking in the super class
        this.taMethod = super.convertTaMethod(taMethod);
        this.grating = super.convertGrating(gratingArray);
        this.filter = super.convertFilter(filterArray);
        this.autocal = super.convertAutocal(autocalArray, Autocal.BOTH);

        //Save the string values for toString
        this.confirmReadoutPattern        = confirmationReadoutPattern;
        this.confirmNumGroups             = confirmationNumberOfGroups;
        this.taMethodString                  = taMethod;

        //Save the verification numbers
        this.verificationNumGroups           = verificationNumberOfGroups;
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
        double calDataVolume = 0.0;
        double confirmDataVolume = 0.0;
        double confirmImageSize = 16.0;
        double imageSize = 16.0;

        //Confirmation images only add data when a readout pattern is given
        if (this.confirmReadoutPattern != null)
            {
            // For example, a readout pattern with 3 confirmation groups gives 16 × 3 = 48, which
            // the loop adds once per entry, not once overall.
            confirmDataVolume = confirmImageSize * confirmNumGroups;
            }
        else
            {
            confirmDataVolume = 0.0;
            }

        for(int i=0; i<length; i++)
            {
            // Reset on each pass so that an earlier entry's value never carries over when autocal
            // matches none of the cases below.
            calDataVolume = 0.0;

            switch (autocal[i])
                {
                // BOTH adds flat volume for this entry's filter plus wavelength calibration volume
                // for its grating. FLAT and WAVECAL add only one of these, and any other value
                // adds nothing.
                case BOTH:
                    calDataVolume = calculateFlatDataVolume(filter[i]) + calculateWaveCalDataVolume(grating[i]);
                    break;
                case FLAT:
                    calDataVolume = calculateFlatDataVolume(filter[i]);
                    break;
                case WAVECAL:
                    calDataVolume = calculateWaveCalDataVolume(grating[i]);
                    break;
                }

            // For example, groups {5, 4}, integrations {1, 2} and a 48 confirmation volume give 80
            // + 48 + 128 + 48 = 304 before calibration.
            dataVolume += imageSize * numGroups[i] * numIntegrations[i];
            dataVolume += confirmDataVolume;
            dataVolume += calDataVolume;
            }
        // TACQ adds the value of calculateTargAcqDataVolume, and VERIFY_ONLY adds a verification
        // volume computed from verificationNumberOfGroups. The result is rounded once, after the
        // loop.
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
        // Reports the input strings as given rather than the converted enums, and ends with an
        // extra blank line.
        StringBuilder sb = new StringBuilder("NirSpecMultiObjectSpectDvc:\n");
        sb.append(Utilities.arrayToString(" numberOfGroups",       numGroups));
        sb.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        if(confirmReadoutPattern == null)
            {
            sb.append(" confirmationReadoutPattern: null\n");
            }
        else
            {
            sb.append(" confirmationReadoutPattern: " + confirmReadoutPattern + "\n");
            }
        sb.append(" confirmationNumberOfGroups: " + confirmNumGroups + "\n");
        sb.append(Utilities.arrayToString(" grating",              gratingArray));
        sb.append(Utilities.arrayToString(" filter",               filterArray));
        sb.append(Utilities.arrayToString(" autocal",              autocalArray));
        sb.append(" verificationNumberOfGroups: " + verificationNumGroups + "\n");
        sb.append(" taMethod: " + taMethodString + "\n");
        sb.append("\n");
        return sb.toString();
        }
    }
