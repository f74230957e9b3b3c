/*
 * Converts text to and from standard padded Base64, treating the text as UTF-8; for example "hi"
 * encodes to "aGk=".
 */
package io.seltarex.client.payment.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Util {

  private Base64Util() {

  }

  public static String encode(String envelope) {
    byte[] bytes = Base64.getEncoder().encode(envelope.getBytes(StandardCharsets.UTF_8));
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public static String decode(String envelope) {
    // Input with characters outside the Base64 alphabet makes the decoder throw
    // IllegalArgumentException.
    byte[] decodedBytes = Base64.getDecoder().decode(envelope);
    return new String(decodedBytes, StandardCharsets.UTF_8);
  }

}
