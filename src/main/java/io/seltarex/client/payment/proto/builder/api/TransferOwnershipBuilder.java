/*
 * Builds a TransferOwnership message from a target, a target processor and a correlation UUID; all
 * three must be set before build, in any order.
 */
package io.seltarex.client.payment.proto.builder.api;

import io.seltarex.client.payment.proto.Seltarex.TransferOwnership;
import io.seltarex.client.payment.proto.builder.exception.BuilderException;

import java.util.UUID;

public final class TransferOwnershipBuilder {

  private String to;

  private String toProc;

  private UUID correlationId;

  private TransferOwnershipBuilder() {

  }

  public static TransferOwnershipBuilder newBuilder() {
    return new TransferOwnershipBuilder();
  }

  public TransferOwnershipBuilder addTo(String to) {
    this.to = to;
    return this;
  }

  public TransferOwnershipBuilder addToProc(String toProc) {
    this.toProc = toProc;
    return this;
  }

  /**
   * Taking a UUID rather than a string means only a well-formed identifier can reach the message.
   */
  public TransferOwnershipBuilder addCorrelationId(UUID correlationId) {
    this.correlationId = correlationId;
    return this;
  }

  /**
   * Each field is required because protobuf setters throw on null; the UUID is sent in its
   * canonical 36-character hyphenated text form via toString.
   */
  public TransferOwnership build() throws BuilderException {
    if (this.to == null || this.toProc == null || correlationId == null) {
      throw new BuilderException();
    }

    TransferOwnership.Builder builder = TransferOwnership.newBuilder()
      .setTo(to)
      .setToProc(toProc)
      .setCorrelationId(correlationId.toString());

    return builder.build();
  }

}
