package edu.belsavel.util.io;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Simple class to read a Fits header and look up values of particular keywords.
 */
public class FitsHeader {
	/**
	 * Card layout: key in bytes 0-7 (KEY_SIZE is 8), then value and comment from byte 9 for 70
	 * bytes, within an 80-byte card.
	 */
	private static int KEY_OFFSET = 0;
	private static int VALUE_OFFSET = KEY_OFFSET + 9;
	private static int KEY_SIZE = VALUE_OFFSET - KEY_OFFSET - 1;
	private static int VALUE_SIZE = 70;
	private static int LINE_SIZE = 80;
    private static byte[] EXTENSION_START = new byte[] {'X', 'T', 'E', 'N', 'S', 'I', 'O', 'N', '='};
	
	private Hashtable<String, String> fKeyValues = new Hashtable<String, String>();
	private Hashtable<String, String> fKeyComments = new Hashtable<String, String>();
	private Vector<String> fKeys = new Vector<String>();

	/**
	 * Return the value associated with the given key.
	 * @param iKey The FITS header key (e.g., "CRVAL1").
	 * @return The corresponding value string.
	 */
	public String getValue(String iKey) {
		return fKeyValues.get(iKey);
	}
	
	/**
	 * Return the comment associated with the given key.
	 * @param iKey The FITS header key (e.g., "CRVAL1").
	 * @return The corresponding comment string.
	 */
	public String getComment(String iKey) {
		return fKeyComments.get(iKey);
	}
	
	/**
	 * Returns the live internal list, in first-seen order.
	 */
	public List<String> getKeys() {
	    return fKeys;
	}
	
    /**
     * True when the block starts with "XTENSION=". b must hold at least nine bytes.
     */
    public static boolean blockContainsExtension(byte[] b) {
        boolean lBlockContainsExtension = true;
        for (int i = 0; i < EXTENSION_START.length && lBlockContainsExtension;i++) {
            lBlockContainsExtension = b[i] == EXTENSION_START[i];
        }
        return lBlockContainsExtension;
    }

	/**
	 * Add bytes from FITS header until END is detected.
	 * @param b Bytes from the FITS file.
	 * @returns true if END was found.
	 */
	public boolean add(byte[] b) {
		boolean lHeaderEnded = false;
		// b.length must be a multiple of 80; a 2880-byte block holds 36 cards. Parsing stops at
		// the END card.
		for (int lOffset = 0; lOffset < b.length && !lHeaderEnded; lOffset += LINE_SIZE) {
			// Bytes are decoded with the platform default charset.
			String lKey = new String(b, lOffset + KEY_OFFSET, KEY_SIZE).trim();
			String lValueComment = new String(b, lOffset + VALUE_OFFSET, VALUE_SIZE).trim();
			String lValue = lValueComment;
			String lComment = "";
			int lCommentIndex = lValueComment.indexOf('/');					
			if (lCommentIndex != -1) {
				lValue = lValueComment.substring(0, lCommentIndex - 1);
				if (lCommentIndex < lValueComment.length()) {
					lComment = lValueComment.substring(lCommentIndex + 1);
				}
			}
			if ("END".equals(lKey)) {
				lHeaderEnded = true;
			} else {
				// The first occurrence of a key wins, and later repeats are dropped.
				if (fKeyValues.get(lKey) == null) {
					fKeyValues.put(lKey, lValue);
					fKeyComments.put(lKey, lComment);
					fKeys.add(lKey);
				}
			}
		}
		return lHeaderEnded;
	}
	

}
