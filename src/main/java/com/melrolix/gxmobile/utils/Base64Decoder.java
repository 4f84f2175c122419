/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes. decode
 * first compacts the input by dropping spaces, tabs, CR and LF. It then requires a whole number of
 * 4-character groups, converts every full group through decodeTable and handles the final group on
 * its own. Malformed input gives null rather than an exception, and so does a null input.
 */
package com.melrolix.gxmobile.utils;

public final class Base64Decoder {
   private static final char[] encodeTable = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};
   /**
    * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet. It is
    * filled in the static block.
    */
   private static final byte[] decodeTable = new byte[128];

   private static boolean isWhitespace(char c) {
      return c == 32 || c == 13 || c == 10 || c == 9;
   }

   private static boolean isPadding(char c) {
      return c == 61;
   }

   private static boolean isBase64Char(char c) {
      // The c < 128 test keeps the lookup inside the 128-entry table.
      return c < 128 && decodeTable[c] != -1;
   }

   public static byte[] decode(String data) {
      if (data == null) {
         return null;
      } else {
         char[] chars = data.toCharArray();
         int length = stripWhitespace(chars);
         // The length is counted after whitespace removal, so "QQ =\n=" is accepted, while "QQ="
         // (3 characters) gives null.
         if (length % 4 != 0) {
            return null;
         } else {
            int quadCount = length / 4;
            if (quadCount == 0) {
               return new byte[0];
            } else {
               byte[] decoded = new byte[quadCount * 3];
               int outIndex = 0;
               int inIndex = 0;

               int quad;
               char c1;
               char c2;
               char c3;
               char c4;
               // Every group but the last must hold four alphabet characters, so a '=' anywhere
               // before the final group makes the result null.
               for(quad = 0; quad < quadCount - 1; ++quad) {
                  c1 = chars[inIndex++];
                  c2 = chars[inIndex++];
                  c3 = chars[inIndex++];
                  c4 = chars[inIndex++];
                  if (!isBase64Char(c1) || !isBase64Char(c2) || !isBase64Char(c3) || !isBase64Char(c4)) {
                     return null;
                  }

                  byte b1 = decodeTable[c1];
                  byte b2 = decodeTable[c2];
                  byte b3 = decodeTable[c3];
                  byte b4 = decodeTable[c4];
                  // Packs four 6-bit values into three bytes. For example, "TWFu" gives 19, 22, 5
                  // and 46, which become 76|1 = 77 ('M'), 96|1 = 97 ('a'), and 320|46 cast to a
                  // byte = 110 ('n').
                  decoded[outIndex++] = (byte)(b1 << 2 | b2 >> 4);
                  decoded[outIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                  decoded[outIndex++] = (byte)(b3 << 6 | b4);
               }

               // the last quad may carry padding
               c1 = chars[inIndex++];
               c2 = chars[inIndex++];
               if (isBase64Char(c1) && isBase64Char(c2)) {
                  byte b1 = decodeTable[c1];
                  byte b2 = decodeTable[c2];
                  c3 = chars[inIndex++];
                  c4 = chars[inIndex++];
                  byte[] result;
                  if (isBase64Char(c3) && isBase64Char(c4)) {
                     byte b3 = decodeTable[c3];
                     byte b4 = decodeTable[c4];
                     decoded[outIndex++] = (byte)(b1 << 2 | b2 >> 4);
                     decoded[outIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                     decoded[outIndex++] = (byte)(b3 << 6 | b4);
                     return decoded;
                  } else if (isPadding(c3) && isPadding(c4)) {
                     // "xx==" encodes one byte, so the low 4 bits of the second value must be
                     // zero. For example, "QQ==" gives 16, whose low bits are 0, and the single
                     // byte 64.
                     if ((b2 & 15) != 0) {
                        return null;
                     } else {
                        // After the loop, quad equals quadCount - 1 and outIndex equals quad * 3,
                        // which is the number of bytes already decoded.
                        result = new byte[quad * 3 + 1];
                        System.arraycopy(decoded, 0, result, 0, quad * 3);
                        result[outIndex] = (byte)(b1 << 2 | b2 >> 4);
                        return result;
                     }
                  } else if (!isPadding(c3) && isPadding(c4)) {
                     byte b3 = decodeTable[c3];
                     // "xxx=" encodes two bytes, so the low 2 bits of the third value must be
                     // zero. A character outside the alphabet reads -1 here and fails this test.
                     if ((b3 & 3) != 0) {
                        return null;
                     } else {
                        result = new byte[quad * 3 + 2];
                        System.arraycopy(decoded, 0, result, 0, quad * 3);
                        result[outIndex++] = (byte)(b1 << 2 | b2 >> 4);
                        result[outIndex] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                        return result;
                     }
                  } else {
                     return null;
                  }
               } else {
                  return null;
               }
            }
         }
      }
   }

   /**
    * Moves each non-whitespace character to the front of the same array and returns how many there
    * are. Entries after that count keep stale characters and are never read.
    */
   private static int stripWhitespace(char[] chars) {
      if (chars == null) {
         return 0;
      } else {
         int count = 0;
         char[] source = chars;
         int length = chars.length;

         for(int i = 0; i < length; ++i) {
            char c = source[i];
            if (!isWhitespace(c)) {
               chars[count++] = c;
            }
         }

         return count;
      }
   }

   static {
      int i;
      for(i = 0; i < 128; ++i) {
         decodeTable[i] = -1;
      }

      for(i = 65; i <= 90; ++i) {
         decodeTable[i] = (byte)(i - 65);
      }

      for(i = 97; i <= 122; ++i) {
         decodeTable[i] = (byte)(i - 97 + 26);
      }

      for(i = 48; i <= 57; ++i) {
         decodeTable[i] = (byte)(i - 48 + 52);
      }

      decodeTable[43] = 62;
      decodeTable[47] = 63;

      // Writes into encodeTable the same alphabet that its initializer already holds.
      for(i = 0; i <= 25; ++i) {
         encodeTable[i] = (char)(65 + i);
      }

      i = 0;

      int j;
      for(j = 26; j <= 51; ++j) {
         encodeTable[j] = (char)(97 + i);
         ++i;
      }

      i = 0;

      for(j = 52; j <= 61; ++j) {
         encodeTable[j] = (char)(48 + i);
         ++i;
      }

      encodeTable[62] = 43;
      encodeTable[63] = 47;
   }
}
