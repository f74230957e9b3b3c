/*
 * Assembles a GetBalanceResponse from an address and a list of already built
 * CurrencyBalanceDetails messages, such as those produced by CurrencyBalanceDetailsBuilder.
 */
package io.seltarex.client.payment.proto.builder.api;

import io.seltarex.client.payment.proto.Seltarex.CurrencyBalanceDetails;
import io.seltarex.client.payment.proto.Seltarex.GetBalanceResponse;
import io.seltarex.client.payment.proto.builder.exception.BuilderException;

import java.util.List;

public final class GetBalanceResponseBuilder {

  private String address;

  private List<CurrencyBalanceDetails> balances;

  private GetBalanceResponseBuilder() {

  }

  public static GetBalanceResponseBuilder newBuilder() {
    return new GetBalanceResponseBuilder();
  }

  /**
   * The list is kept by reference, so changes made to it before build show up in the message.
   */
  public GetBalanceResponseBuilder addBalances(List<CurrencyBalanceDetails> balances) {
    this.balances = balances;
    return this;
  }

  public GetBalanceResponseBuilder addAddress(String address) {
    this.address = address;
    return this;
  }

  public GetBalanceResponse build() throws BuilderException {
    // An empty balance list is rejected like a missing one, so every built response carries at
    // least one balance entry.
    if (this.address == null || this.balances == null || this.balances.isEmpty()) {
      throw new BuilderException();
    }
    GetBalanceResponse.Builder builder = GetBalanceResponse.newBuilder().setAddress(address);
    for (int i = 0; i < balances.size(); i += 1) {
      builder.addBalances(balances.get(i));
    }
    return builder.build();
  }


}
