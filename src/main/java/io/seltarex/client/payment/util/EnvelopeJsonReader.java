/*
 * Parses JSON text into an Envelope using the shared type registry and tolerates fields the
 * Envelope schema does not define.
 */
package io.seltarex.client.payment.util;

import com.google.protobuf.util.JsonFormat;

import io.seltarex.client.payment.proto.Seltarex.Envelope;

public final class EnvelopeJsonReader extends AbstractJsonRegistry {

  private EnvelopeJsonReader() {

  }

  public static Envelope read(String envelope) throws Exception {
    Envelope.Builder builder = Envelope.newBuilder();
    // Fields absent from the JSON keep their defaults; malformed JSON raises
    // InvalidProtocolBufferException.
    JsonFormat.parser()
      .usingTypeRegistry(registry)
      .ignoringUnknownFields()
      .merge(envelope, builder);
    return builder.build();
  }

}
