package edu.belsavel.jwst.apt.io.sql;

import com.google.common.primitives.Bytes;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Collects bytes in the order they are added and hashes them all with MD5 on each get call, so the
 * same sequence of adds always gives the same string.
 */
public class Md5Builder {

  // Bytes which will be hashed
  private final List<Byte> fBytes = new ArrayList<>();

  // Get truncated hash of specified length
  public String get(int length) {
    // The full hash is recomputed on every call and nothing is cleared, so later adds change the
    // result of later calls.
    String testString = get();
    // A length longer than the hash returns the whole hash rather than padding it.
    if (testString.length() >= length) {
      return testString.substring(0, length);
    }
    else {
      return testString;
    }
  }

  // Random id of the given length: a truncated hash of a random UUID
  public static String randomUniqueId(int length) {
    return new Md5Builder().add(UUID.randomUUID().toString()).get(length);
  }

  // Get complete hash
  private String get() {
    // Generate and return MD5 hash
    return encode(fBytes, "MD5");
  }

  // Add Integer to hash
  public Md5Builder add(Integer... p) {
    // Each Integer takes four big-endian bytes, e.g. three values give a 12-byte buffer. A null
    // element throws NullPointerException on unboxing.
    ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE/Byte.SIZE*p.length);
    for (Integer i : p) {
      buffer.putInt(i);
    }
    return addBytes(getBytesFromBuffer(buffer));
  }

  // Add String to hash
  public Md5Builder add(String... strings) {
    // Strings are appended with no separator, so ("ab", "c") and ("a", "bc") hash the same.
    for (String string : strings) {
      addBytes(string.getBytes(Charset.forName("UTF-8")));
    }
    return this;
  }

  // Add byte array to hash
  protected Md5Builder addBytes(byte... p) {
    fBytes.addAll(Bytes.asList(p));
    return this;
  }

  private static byte[] getBytesFromBuffer(ByteBuffer buffer) {
    // putInt has moved the position to the end; without the rewind, remaining() would be 0 and no
    // bytes would be added.
    buffer.rewind();
    byte[] bytes = new byte[buffer.remaining()];
    buffer.get(bytes);
    return bytes;
  }

  private static String encode(List<Byte> bytes, String algorithm) {
    return encode(Bytes.toArray(bytes), algorithm);
  }

  private static String encode(byte[] bytes, String algorithm) {
    MessageDigest md = null;
    try {
      // Use the requested algorithm to encode the specified input buffer
      md = MessageDigest.getInstance(algorithm);
      byte[] encryptedString = md.digest(bytes);

      // Format the output buffer as a hex string
      StringBuilder hexString = new StringBuilder();
      for (byte b : encryptedString) {
        hexString.append(String.format("%x", b));
      }

      return hexString.toString();

    }
    catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      // The checked exception is rethrown unchecked, so callers of get never declare it.
      throw new RuntimeException("Invalid encoding algorithm: " + algorithm + "\nSee documentation for MessageDigest.getInstance().");
    }
  }

}
