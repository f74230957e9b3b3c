/*
 * Gathers fee data, an envelope and optional currency-conversion details, then produces a
 * ProcessingDetails message with decimal amounts rendered as strings. Five values are required and
 * four are optional; setters can come in any order, and the last call for a field wins.
 */
package io.seltarex.client.payment.proto.builder.fee;

import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.ProcessingDetails;
import io.seltarex.client.payment.proto.builder.exception.BuilderException;

import java.math.BigDecimal;

public final class ProcessingDetailsBuilder {

  private String feeType;

  private BigDecimal feeAmount;

  private String intermediary;

  /**
   * Stored as given and placed into the message as is.
   */
  private Envelope envelope;

  private BigDecimal fee;

  private BigDecimal total;

  /**
   * Optional, like intermediary, convertFromCurrency and convertFrom; a null here leaves the
   * matching message field at its default.
   */
  private BigDecimal convertRate;

  private String convertFromCurrency;

  private String convertFrom;

  private ProcessingDetailsBuilder() {

  }

  public static ProcessingDetailsBuilder newBuilder() {
    return new ProcessingDetailsBuilder();
  }

  public ProcessingDetailsBuilder addConvertRate(BigDecimal convertRate) {
    this.convertRate = convertRate;
    return this;
  }

  public ProcessingDetailsBuilder addConvertFromCurrency(String convertFromCurrency) {
    this.convertFromCurrency = convertFromCurrency;
    return this;
  }

  public ProcessingDetailsBuilder addConvertFrom(String convertFrom) {
    this.convertFrom = convertFrom;
    return this;
  }

  public ProcessingDetailsBuilder addEnvelope(Envelope envelope) {
    this.envelope = envelope;
    return this;
  }

  public ProcessingDetailsBuilder addIntermediary(String intermediary) {
    this.intermediary = intermediary;
    return this;
  }

  public ProcessingDetailsBuilder addFeeType(String feeType) {
    this.feeType = feeType;
    return this;
  }

  public ProcessingDetailsBuilder addFeeAmount(BigDecimal feeAmount) {
    this.feeAmount = feeAmount;
    return this;
  }

  public ProcessingDetailsBuilder addFee(BigDecimal fee) {
    this.fee = fee;
    return this;
  }

  public ProcessingDetailsBuilder addTotal(BigDecimal total) {
    this.total = total;
    return this;
  }

  /**
   * Only feeType, feeAmount, envelope, fee and total are checked, because protobuf setters throw
   * on null and these five are always set below.
   */
  public ProcessingDetails build() throws BuilderException {
    if (this.feeType == null
      || this.feeAmount == null
      || this.envelope == null
      || this.fee == null
      || this.total == null
    ) {
      throw new BuilderException();
    }
    ProcessingDetails.Builder builder = ProcessingDetails.newBuilder()
      .setFeeType(feeType)
      .setFeeAmount(feeAmount.toString())
      .setFee(fee.toString())
      .setTotal(total.toString())
      .setEnvelope(envelope);

    // Each optional field is set only when present; a rate of 1.25 becomes the string "1.25",
    // while skipping the call leaves the message field at its default.
    if (this.intermediary != null) {
      builder.setIntermediary(intermediary);
    }

    if (this.convertRate != null) {
      builder.setConvertRate(convertRate.toString());
    }
    if (this.convertFromCurrency != null) {
      builder.setConvertFromCurrency(convertFromCurrency);
    }
    if (this.convertFrom != null) {
      builder.setConvertFrom(convertFrom);
    }

    return builder.build();
  }

}
