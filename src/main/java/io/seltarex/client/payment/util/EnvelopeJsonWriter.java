/*
 * Renders an Envelope as JSON with JsonFormat's default printer settings and the shared registry,
 * the reverse direction of EnvelopeJsonReader; fields holding default values are omitted.
 */
package io.seltarex.client.payment.util;

import com.google.protobuf.util.JsonFormat;

import io.seltarex.client.payment.proto.Seltarex.Envelope;

public final class EnvelopeJsonWriter extends AbstractJsonRegistry {

  private EnvelopeJsonWriter() {

  }

  public static String write(Envelope envelope) throws Exception {
    return JsonFormat.printer()
      .usingTypeRegistry(registry)
      .print(envelope);
  }

}
