package gov.nasa.gsfc.sea.database;

import gov.nasa.gsfc.sea.science.Target;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Interface for an astronomical database client.
 * A database client which queries an astronomical database and returns
 * the results must conform to this interface.  The client should take
 * all responsibility for connecting/disconnecting from the database. A
 * database client is responsible for parsing the results of a search result
 * and should return the results of the search in a <code>Target[]</code> if
 * the search type returns targets, or <code>String[]</code> for resolve.
 * If the database cannot be connected to, or the search fails for some
 * reason, the client shall throw an AstroDatabaseException with the appropriate
 * message.
 *
 */
public interface AstroDatabaseClient
	{
	/**
	 * Searches whose results come back as Target[]. Resolve returns String[] and image searches
	 * return AstroImageInformation[], so they are left out. The set is unmodifiable, so add or
	 * remove throws UnsupportedOperationException. EnumSet iterates in declaration order, not in
	 * the order listed here.
	 */
	Set<AstroSearchType> TARGET_SEARCH_TYPES = Collections.unmodifiableSet(EnumSet.of(
					 AstroSearchType.OBJECTS_BY_IAU_NAME,
					 AstroSearchType.OBJECTS_BY_NAME,
					 AstroSearchType.OBJECTS_NEAR_NAME,
					 AstroSearchType.OBJECTS_NEAR_POS));

	static public final char LIBERAL = 'L';
	static public final char STRICT  = 'S';

	/**
	 * Connect to the database.
	 *
	 * @throws UnknownHostException if there is a problem resolving the
	 *                              host of the database.
	 * @throws IOException
	 */
	public void connect() throws IOException, UnknownHostException;

	/**
	 * Disconnect from the database.
     *
     * @throws IOException
     */
	public void disconnect() throws IOException;

	/**
	 * Is the client currently connected to the database.
     *
     * @return
     */
	public boolean isConnected();

	/**
	 * Short name for the database accessed by the client.
	 *
	 * @return short name
	 */
	public String getShortDatabaseName();

	/**
	 * Long name for the database.
	 *
	 * @return database description
	 */
	public String getLongDatabaseName();

	/**
	 * Does this database client require network access?
	 *
	 * @return <code>true</code> if connecting to the database requires
	 * a network connection.
	 */
	public boolean isNetworkRequired();

	/**
	 * Supported search types by this database client.
	 * @return A set of supported search types.
	 */
	public Set<AstroSearchType> getAvailableSearchTypes();

	/**
     * Search database for by exact name.
     *
     * @param name
     * @throws AstroDatabaseException
     */
	public void requestSearchByName(String name)
		throws AstroDatabaseException;

	/**
	 * Search astronomical database near a name.
     *
     * @param name
     * @param radius
     * @throws AstroDatabaseException
     */
	public void requestSearchNearName(String name, double radius)
		throws AstroDatabaseException;

	/**
	 * Search astronomical database near a position.
     *
     * @param ra
     * @param dec
     * @param radius
     * @throws AstroDatabaseException
     */
	public void requestSearchNearPosition(double ra, double dec,
										  double radius)
		throws AstroDatabaseException;

	/**
	 * Search database for a IAU name.
     *
     * @param epoch
     * @param prefix
     * @param suffix
     * @throws AstroDatabaseException
     */
	public void requestSearchByIauName(String epoch, char prefix, String suffix)
		throws AstroDatabaseException;

	/**
	 * Resolve a string of names.
	 * @param delimitedNames comma delimited string of object names
     *
     * @throws AstroDatabaseException
     */
	public void requestResolveNames(String delimitedNames)
		throws AstroDatabaseException;

	/**
	 * Search an astronomical database for archive images by object name.
     *
     * @param objectName
     * @throws AstroDatabaseException
     */
	public void requestSearchForImagesByName(String objectName)
		throws AstroDatabaseException;

	/**
	 * Search an astronomical database for archive images by position.
     *
     * @param ra
     * @param dec
     * @throws AstroDatabaseException
     */
	public void requestSearchForImagesByPosition(double ra, double dec)
		throws AstroDatabaseException;

	/**
     * Search database for by exact name.
     *
     * @param name
     * @return Target objects matching the name
     * @throws IOException
     * @throws AstroDatabaseException
     */
	public Target[] searchByName(String name)
		throws IOException, AstroDatabaseException;

	/**
	 * Search astronomical database near a name.
     *
     * @param name
     * @param radius
     * @return
     * @throws IOException
     * @throws AstroDatabaseException
     */
	public Target[] searchNearName(String name, double radius)
		throws IOException, AstroDatabaseException;

	/**
	 * Search astronomical database near a position.
     *
     * @param ra
     * @param dec
     * @param radius
     * @return
     * @throws IOException
     * @throws AstroDatabaseException
     */
	public Target[] searchNearPosition(double ra, double dec,
									   double radius)
		throws IOException, AstroDatabaseException;

	/**
	 * Search database for a IAU name.
     *
     * @param epoch
     * @param prefix
     * @param suffix
     * @return
     * @throws IOException
     * @throws AstroDatabaseException
     */
	public Target[] searchByIauName(String epoch, char prefix, String suffix)
		throws IOException, AstroDatabaseException;

	/**
	 * Resolve a string of names.
	 * @param delimitedNames comma delimited string of object names
     *
	 * @return synonyms of the specified objects
     * @throws IOException
     * @throws AstroDatabaseException
     */
	public String[] resolveNames(String delimitedNames)
		throws IOException, AstroDatabaseException;

	/**
	 * Search an astronomical database for archive images by object name.
     *
     * @param objectName
     * @return
     * @throws IOException
     * @throws AstroDatabaseException
     */
	public AstroImageInformation[] searchForImagesByName(String objectName)
		throws IOException, AstroDatabaseException;

	/**
	 * Search an astronomical database for archive images by position.
     *
     * @param ra
     * @param dec
     * @return
     * @throws IOException
     * @throws AstroDatabaseException
     */
	public AstroImageInformation[] searchForImagesByPosition(double ra, double dec)
		throws IOException, AstroDatabaseException;

	/**
	 * Add a {@link SearchResultListener} to the database client.
	 * When the database reports the result(s) of a query, the SearchResult
	 * will be multicast to all registered listeners according to the
	 * order in which they were added.  If a listener throws a
	 * <code>RuntimeException</code>, it will be removed from the list.
	 *
	 * @param srl search result listener
	 */
	public void addSearchResultListener(SearchResultListener srl);

	/**
	 * Remove a {@link SearchResultListener} from the database client.
	 *
	 * @param srl search result listener
	 */
	public void removeSearchResultListener(SearchResultListener srl);

	/**
	 * Can the results of this client be cached?
	 *
	 * @return <code>true</code> if the results of the client
	 * can be cached; <code>false</code> otherwise
	 */
	public boolean isCacheable();

	/**
	 * Returns a panel with UI widgets that allow the user to configure query options
	 * for this databse client. A <code>null</code> value may be returned, in which case
	 * no extra query option setting is allowed.
	 *
	 */
	public JPanel getQueryOptionsPanel();

	/**
	 * The various searches a database can support.
	 *
	 * The fPrettyName field gives a more readable label to the search type.
     *
     */
	public enum AstroSearchType
		{
		/**
		 * Declaration order fixes ordinal() and the iteration order of any EnumSet or EnumMap of
		 * these, including TARGET_SEARCH_TYPES (By Name, Near Name, Near Position, By IAU Name).
		 * Reordering the constants changes both.
		 */
		OBJECTS_BY_NAME("By Name"),
		OBJECTS_NEAR_NAME("Near Name"),
		OBJECTS_NEAR_POS("Near Position"),
		OBJECTS_BY_IAU_NAME("By IAU Name"),
		/**
		 * Resolve returns name strings, not targets, so it is absent from TARGET_SEARCH_TYPES.
		 */
		RESOLVE_NAMES("Resolve Names"),
		IMAGES_BY_NAME("Image by Name"),
		IMAGES_BY_POS("Image by Pos");

		/**
		 * Public and final, so callers read the label directly; it never changes after
		 * construction.
		 */
		public final String fPrettyName;

		/**
		 * Each constant supplies its label at declaration; enum constructors are implicitly
		 * private.
		 */
		AstroSearchType(String iPrettyName)
			{
			fPrettyName = iPrettyName;
			}

		/**
		 * Returns the label, so printing a constant shows, for example, "Near Position" rather
		 * than OBJECTS_NEAR_POS. valueOf still takes the constant name: valueOf("Near Position")
		 * throws IllegalArgumentException. Use name() when the identifier is needed.
		 */
		@Override
		public String toString()
			{
			return fPrettyName;
			}
		}
	}
