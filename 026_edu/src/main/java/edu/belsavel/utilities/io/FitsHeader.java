/*
 * Parses FITS header blocks of 80-byte cards into key-to-value and key-to-comment tables, keeping
 * keys in first-seen order. Fits calls add once per header block until it returns true, and uses
 * blockContainsExtension on later blocks.
 */
package edu.belsavel.utilities.io;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class FitsHeader {

  private static int KEY_OFFSET = 0;
  private static int VALUE_OFFSET = 9;

  private static int KEY_SIZE = 8;
  private static int VALUE_SIZE = 70;
  private static int LINE_SIZE = 80;

  /**
   * Marker that blockContainsExtension compares against the first bytes of a block.
   */
  private static byte[] EXTENSION_START = {88, 84, 69, 78, 83, 73, 79, 78, 61};

  private Hashtable<String, String> fKeyValues = new Hashtable<String, String>();
  private Hashtable<String, String> fKeyComments = new Hashtable<String, String>();

  private Vector<String> fKeys = new Vector<String>();

  /**
   * Returns true only if the block's first nine bytes all equal the marker.
   */
  public static boolean  blockContainsExtension(byte[] iBlock) {
    boolean lBlockContainsExtension = true;
    for (int i=0; i<EXTENSION_START.length && lBlockContainsExtension ; i++) {
      lBlockContainsExtension = (iBlock[i]==EXTENSION_START[i]);
    }
    return lBlockContainsExtension;
  }

  public FitsHeader() {}

  public boolean add(byte[] iBlock) {
    boolean lHeaderEnded = false;
    // Each card is 80 bytes, so a 2880-byte block holds 36 cards. Cards after END are not read.
    for (int lOffset=0 ; lOffset < iBlock.length && !lHeaderEnded; lOffset+=LINE_SIZE) {
      String lKey = (new String(iBlock, lOffset + KEY_OFFSET, KEY_SIZE)).trim();
      String lValueComment = (new String(iBlock, lOffset + VALUE_OFFSET, VALUE_SIZE)).trim();

      String lValue = lValueComment;
      String lComment = "";

      int lCommentIndex = lValueComment.indexOf('/');

      // The value drops the character before the '/'. For "42 / answer", the index is 3, so the
      // value is "42" and the comment is " answer".
      if (lCommentIndex != -1) {
        lValue = lValueComment.substring(0, lCommentIndex - 1);

        // adding a comment if available
        if (lCommentIndex < lValueComment.length() ) {
          lComment = lValueComment.substring(lCommentIndex + 1);
        }
      }

      if ( "END".equals(lKey) ) {
        lHeaderEnded = true;
      }
      else if (fKeyValues.get(lKey) == null) {
        fKeyValues.put(lKey, lValue);
        fKeyComments.put(lKey, lComment);

        fKeys.add(lKey);
      }
    }
    return lHeaderEnded;
  }

  public String getValue(String iKey) {
    return fKeyValues.get(iKey);
  }

  public String getComment(String iKey) {
    return fKeyComments.get(iKey);
  }

  /**
   * Returns the internal Vector itself, so changes made by a caller alter this header.
   */
  public List<String> getKeys() {
    return fKeys;
  }

}
