/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and carries the ciphertext as uppercase
 * hexadecimal text. encrypt turns the text into bytes, encrypts them with the derived key and
 * hex-encodes the result; decrypt reverses those steps. Both public methods return null when any
 * step throws.
 */
package com.ta.utdid2.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher
{
  public static String encrypt(String text)
  {
    byte[] encrypted = null;
    try
    {
      // getBytes uses the platform default charset and decrypt rebuilds the string with the same
      // default, so both sides need matching charsets. A null text throws here and ends as null.
      encrypted = encrypt(getSecretKey(), text.getBytes());
    }
    catch (Exception e)
    {
      // a failed encryption yields null
    }
    // The ciphertext is padded to a multiple of 16 bytes, e.g. 5 bytes of text become 16, giving
    // 32 hex characters.
    if (encrypted != null)
      return bytesToHexString(encrypted);
    return null;
  }

  public static String decrypt(String hex)
  {
    try
    {
      // Malformed hex, a wrong length or bad padding all throw and become null.
      byte[] decrypted = decrypt(getSecretKey(), hexStringToBytes(hex));
      return new String(decrypted);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static byte[] getSecretKey()
    throws Exception
  {
    // key material placeholder
    return KeyUtils.deriveKey(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
  }

  private static byte[] encrypt(byte[] key, byte[] data)
    throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // Mode 1 is Cipher.ENCRYPT_MODE; the IV is built at the cipher's block size, 16 bytes for AES,
    // and decrypt builds the same one.
    cipher.init(1, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
    return cipher.doFinal(data);
  }

  private static byte[] decrypt(byte[] key, byte[] data)
    throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // Mode 2 is Cipher.DECRYPT_MODE, with the IV built the same way as in encrypt so the first
    // block decrypts correctly.
    cipher.init(2, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
    return cipher.doFinal(data);
  }

  private static byte[] hexStringToBytes(String hex)
  {
    // Two characters make one byte, so with an odd length the last character is ignored, e.g. ABC
    // gives the single byte 0xAB.
    int length = hex.length() / 2;
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++)
    {
      int offset = 2 * i;
      // Integer.valueOf parses 0 to 255 and byteValue keeps the low 8 bits, so FF becomes -1; a
      // non-hex pair throws NumberFormatException, which decrypt turns into null.
      bytes[i] = Integer.valueOf(hex.substring(offset, offset + 2), 16).byteValue();
    }
    return bytes;
  }

  private static String bytesToHexString(byte[] bytes)
  {
    if (bytes == null)
      return "";
    StringBuffer buffer = new StringBuffer(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++)
      appendHexByte(buffer, bytes[i]);
    return buffer.toString();
  }

  private static void appendHexByte(StringBuffer buffer, byte value)
  {
    // Masking after the shift maps negative bytes correctly, e.g. -1 (0xFF) gives index 15 twice
    // and appends FF.
    buffer.append("0123456789ABCDEF".charAt(value >> 4 & 0xF));
    buffer.append("0123456789ABCDEF".charAt(value & 0xF));
  }
}
