/*
 * Collects a currency code and two decimal amounts, then turns them into a CurrencyBalanceDetails
 * message whose amounts travel as strings. Setters may be called in any order and overwrite
 * earlier values, and nothing is checked until build.
 */
package io.seltarex.client.payment.proto.builder.api;

import io.seltarex.client.payment.proto.Seltarex.CurrencyBalanceDetails;
import io.seltarex.client.payment.proto.builder.exception.BuilderException;

import java.math.BigDecimal;

public final class CurrencyBalanceDetailsBuilder {

  private String currency;

  private BigDecimal available;

  private BigDecimal pending;

  private CurrencyBalanceDetailsBuilder() {

  }

  public static CurrencyBalanceDetailsBuilder newBuilder() {
    return new CurrencyBalanceDetailsBuilder();
  }

  public CurrencyBalanceDetailsBuilder addPending(BigDecimal pending) {
    this.pending = pending;
    return this;
  }

  public CurrencyBalanceDetailsBuilder addAvailable(BigDecimal available) {
    this.available = available;
    return this;
  }

  public CurrencyBalanceDetailsBuilder addCurrency(String currency) {
    this.currency = currency;
    return this;
  }

  /**
   * All three values are required because generated protobuf setters reject null;
   * BigDecimal.toString keeps the scale, so an available amount of 12.50 is sent as "12.50".
   */
  public CurrencyBalanceDetails build() throws BuilderException {
    if (this.currency == null || this.available == null || this.pending == null) {
      throw new BuilderException();
    }
    return CurrencyBalanceDetails.newBuilder()
      .setCurrency(currency)
      .setAvailable(available.toString())
      .setPending(pending.toString())
      .build();
  }

}
