/*
 * Fetches extra catalogue details for astronomy models from SIMBAD. retrieveMoreData() lazily
 * creates and connects one client, records the model by name and issues an asynchronous name
 * search. searchResultReceived() later matches the first returned target back to that model by
 * name, copies its known fields across and drops the pending entry. Both the client and the
 * pending table are transient and created together, so after deserialization they are rebuilt on
 * first use.
 */
package gov.nasa.gsfc.sea.database;

import gov.nasa.gsfc.sea.science.AstroModel;
import gov.nasa.gsfc.sea.science.DataSource;
import gov.nasa.gsfc.sea.science.Target;
import gov.nasa.gsfc.util.MessageLogger;

import java.util.Hashtable;

import jsky.science.ScienceObjectModel;

public class SimbadDataSource extends DataSource implements
	SearchResultListener
	{
private static final long serialVersionUID = -6362779074778520000L;

    private transient SimbadClient fClient = null;
	
	private transient Hashtable<String, ScienceObjectModel> fObjects = null;

	public SimbadDataSource()
		{
		super("SIMBAD", // name //$NON-NLS-1$
			  "ICRS");  // frame //$NON-NLS-1$
		}

	/**
	 * Requests a SIMBAD search by name for the given object; the results
	 * arrive asynchronously through searchResultReceived().
	 */
	public void retrieveMoreData(ScienceObjectModel forObject)
	  {
	  // Only AstroModel requests are accepted, because searchResultReceived casts each stored
	  // entry to AstroModel.
	  if (forObject instanceof AstroModel == false)
		  return;
		  
	  if (fClient == null)
	  	{
		try
			{
			fClient = (SimbadClient) DatabaseFactory.getInstance().createClient ("SIMBAD"); //$NON-NLS-1$
			fClient.addSearchResultListener(this);
			fObjects = new Hashtable<String, ScienceObjectModel>();
			}
		catch (Exception ex)
			{
			// Clearing the client makes the next call attempt creation again.
			fClient = null;
			MessageLogger.getInstance().writeError (this, "Error connecting to SIMBAD: " + ex.toString()); //$NON-NLS-1$
			}
	  	}
	
	if (fClient == null)
		return;
		
	if (fClient.isConnected() == false)
		{
		try
			{
				fClient.connect();
			}
		catch (Exception ex)
			{
			// A failed connect is only logged; the search below is still requested, and connecting
			// is retried on the next call.
			MessageLogger.getInstance().writeError (this, "Error connecting to SIMBAD: " + ex.toString()); //$NON-NLS-1$
			// attempt to connect the next time
			}
		}
	
	// Entries are keyed by name, so a second request for the same name replaces the earlier model
	// until a result arrives.
	fObjects.put (forObject.getName(), forObject);
	fClient.requestSearchByName (forObject.getName());
	}

	public void searchResultReceived(SearchResultEvent event)
		{
		if (event.getTargets() == null || event.getTargets().length < 1)
			return;
		
		AstroModel source;
		Target source1 = event.getTargets()[0];
		
		// The lookup relies on SIMBAD returning the first target under the same name that was
		// requested.
		source = (AstroModel)fObjects.get (source1.getName());
		
		MessageLogger.getInstance().writeDebug (this, "Received more data for " + source.getName()); //$NON-NLS-1$
		
		setMoreDataFields (source1.getModel(), source);
		source.setMoreDataAvailable (false);

		// Removing the entry means each request is answered only once.
		fObjects.remove (source.getName());
		}
		
		public void searchFailed (SearchResultEvent event)
			{
			}


		/** Copies each of the new data fields (morphology, magnitude, redshift, etc.)
		 *  that is set in the source; identifiers are cleared when the source has none
		 */
		private void setMoreDataFields (AstroModel source, AstroModel dest)
			{
			if (source.getMorphology() != null)
				dest.setMorphology (source.getMorphology());
			// NaN marks an unknown magnitude or diameter, so those values are copied only when
			// they are real numbers.
			if (!Double.isNaN (source.getMagnitude()))
				dest.setMagnitude (source.getMagnitude());
			if (source.getRedshift() != null)
				dest.setRedshift (source.getRedshift());
			if (!Double.isNaN (source.getMajorAxisDiameter()))
				dest.setMajorAxisDiameter (source.getMajorAxisDiameter());
			if (!Double.isNaN (source.getMinorAxisDiameter()))
				dest.setMinorAxisDiameter (source.getMinorAxisDiameter());
			if (source.getIdentifiers() != null && source.getIdentifiers().length > 0)
				dest.setIdentifiers (source.getIdentifiers());
			else
				dest.setIdentifiers (null);
			}
	}
