/*
 * Wraps a single correlation ID string into a TransactionReceipt message and refuses to build
 * until that ID has been supplied.
 */
package io.seltarex.client.payment.proto.builder.device;

import io.seltarex.client.payment.proto.Seltarex.TransactionReceipt;
import io.seltarex.client.payment.proto.builder.exception.BuilderException;

public final class TransactionReceiptBuilder {

  private String correlationId;

  private TransactionReceiptBuilder() {

  }

  public static TransactionReceiptBuilder newBuilder() {
    return new TransactionReceiptBuilder();
  }

  public TransactionReceiptBuilder addCorrelationId(String correlationId) {
    this.correlationId = correlationId;
    return this;
  }

  /**
   * The ID is taken as a plain string, so only its presence is checked here, not its format.
   */
  public TransactionReceipt build() throws BuilderException {
    if (correlationId == null) {
      throw new BuilderException();
    }

    return TransactionReceipt.newBuilder()
      .setCorrelationId(correlationId)
      .build();
  }

}
