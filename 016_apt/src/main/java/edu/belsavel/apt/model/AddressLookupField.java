/*
 * A string field tied to an investigator whose diff override returns false for every argument, so
 * a comparison never reports a difference in this field.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

public class AddressLookupField extends TinaCosiStringField
{

    public AddressLookupField(Investigator iInvestigator, String iName)
    {
        super(iInvestigator, iName, "");
        Cosi.completeInitialization(this, AddressLookupField.class);
    }

    public boolean diff(DifferenceManager manager, Diffable lThat)
    {
        return false;
    }
}
