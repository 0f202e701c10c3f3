/*
 * Computes the data volume of one exposure from a group count, an integration count and a search
 * pattern name. The constructor flags each null input in the inherited error state and converts
 * the pattern to a MimfSearch value, keeping the string for toString. calculateDataVolume returns
 * null on error; otherwise it returns repeats × image size × groups × integrations, rounded.
 */
package edu.belsavel.pps.dvc;

public final class NirSpecMultiInstrumentMultiFieldDvc
    extends NirSpecBaseDvc implements DataVolumeCalculator
    {
    private final Integer numGroups;
    private final Integer numIntegrations;
    private final MimfSearch mimfSearch;

    //Save the string values for toString
    private final String mimfSearchString;

    public NirSpecMultiInstrumentMultiFieldDvc
        (
        Integer numberOfGroups,
        Integer numberOfIntegrations,
        String mimfSearch
        )
        {
        //Set error if any input is null

        if(numberOfGroups == null)
            {
            error = true;
            errorMessage += Utilities.nullNotAllowed("numberOfGroups");
            }
        if(numberOfIntegrations == null)
            {
            error = true;
            errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
            }
        if(mimfSearch == null)
            {
            error = true;
            errorMessage += Utilities.nullNotAllowed("mimfSearch");
            }
        
        // Null values are stored as given; calculateDataVolume returns before unboxing them
        // because error is already set.
        this.numGroups       = numberOfGroups;
        this.numIntegrations = numberOfIntegrations;

        //Convert the input strings to enums that keep all the conversion checking in the super class
        this.mimfSearch = super.convertMimfSearch(mimfSearch);

        //save the string from the parameters for reporting
        this.mimfSearchString = mimfSearch;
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
        // These defaults of 16 and 10 repeats apply to any search value the switch below does not
        // list.
        double imageSize = 16.0;
        int nRepeats = 10;

        switch (mimfSearch)
            {
            // SQUARE_AP uses a far smaller image over 13 repeats: 2 groups and 3 integrations give
            // 13 × 0.004 × 2 × 3 = 0.312 before rounding.
            case SQUARE_AP:
                imageSize = 0.004;
                nRepeats = 13;
                break;
            case MSAQ1:
            case MSAQ2:
            case MSAQ3:
            case MSAQ4:
                imageSize = 16.0;
                nRepeats = 10;
                break;
            }
        // For an MSAQ pattern with 2 groups and 3 integrations this is 10 × 16 × 2 × 3 = 960.
        dataVolume = nRepeats * imageSize * numGroups * numIntegrations;
        return roundValue(dataVolume);
        }

    @Override
    public String toString
        (

        )
        {
        StringBuilder sb = new StringBuilder("NirSpecMultiInstrumentMultiFieldDvc:\n");
        sb.append(" numberOfGroups: " + numGroups + "\n");
        sb.append(" numberOfIntegrations: " + numIntegrations + "\n");
        sb.append(" mimfSearch: " + mimfSearchString + "\n");
        return sb.toString();
        }
    }
