/*
 * Checks that each proto builder turns typed input into the string fields of its message and
 * refuses to build when a required value is missing. Each test builds one good message, compares
 * its fields or the whole message, and then drops one required input and expects BuilderException.
 * The builders are used through chained add calls ending in build. For ProcessingDetailsBuilder,
 * one builder is reused to show that optional fields appear only once they are given.
 */
package io.seltarex.client.payment.proto.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.seltarex.client.payment.proto.Seltarex.CurrencyBalanceDetails;
import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.ProcessingDetails;
import io.seltarex.client.payment.proto.builder.api.CurrencyBalanceDetailsBuilder;
import io.seltarex.client.payment.proto.builder.api.GetBalanceResponseBuilder;
import io.seltarex.client.payment.proto.builder.api.TransferOwnershipBuilder;
import io.seltarex.client.payment.proto.builder.device.TransactionReceiptBuilder;
import io.seltarex.client.payment.proto.builder.exception.BuilderException;
import io.seltarex.client.payment.proto.builder.fee.ProcessingDetailsBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class BuildersTest {

  /**
   * "1E+3" is a BigDecimal with negative scale. It is chosen to show that the builder writes the
   * number as written and does not expand it to 1000.
   */
  private static CurrencyBalanceDetails balance(String currency) throws BuilderException {
    return CurrencyBalanceDetailsBuilder.newBuilder()
      .addCurrency(currency)
      .addAvailable(new BigDecimal("10.50"))
      .addPending(new BigDecimal("1E+3"))
      .build();
  }

  @Test
  void currencyBalanceDetailsKeepsScaleAndRequiresAllFields() throws Exception {
    CurrencyBalanceDetails details = balance("EUR");
    assertEquals("EUR", details.getCurrency());
    // The trailing zero in 10.50 survives, so the scale is not normalized away.
    assertEquals("10.50", details.getAvailable());
    assertEquals("1E+3", details.getPending());
    // Only pending is missing here, and that alone is enough for build to throw.
    assertThrows(BuilderException.class, () -> CurrencyBalanceDetailsBuilder.newBuilder()
      .addCurrency("EUR").addAvailable(BigDecimal.ONE).build());
  }

  @Test
  void getBalanceResponseCopiesBalancesInOrderAndRequiresAddressAndBalances() throws Exception {
    List<CurrencyBalanceDetails> balances = List.of(balance("EUR"), balance("USD"));
    // List equality checks both the contents and the order: EUR first, then USD.
    assertEquals(balances, GetBalanceResponseBuilder.newBuilder()
      .addAddress("ab").addBalances(balances).build().getBalancesList());
    assertThrows(BuilderException.class, () -> GetBalanceResponseBuilder.newBuilder()
      .addBalances(balances).build());
    // An empty list counts as missing, the same as never calling addBalances.
    assertThrows(BuilderException.class, () -> GetBalanceResponseBuilder.newBuilder()
      .addAddress("ab").addBalances(new ArrayList<>()).build());
  }

  @Test
  void transferOwnershipSendsCanonicalUuidAndRequiresAllFields() throws Exception {
    // The high bits 0x0123456789abcdef form the first three groups and the start of the fourth.
    // The low bits 0x1 give 0000 and 000000000001, hence the expected string.
    UUID id = new UUID(0x0123456789abcdefL, 0x1L);
    assertEquals("01234567-89ab-cdef-0000-000000000001", TransferOwnershipBuilder.newBuilder()
      .addTo("to").addToProc("proc").addCorrelationId(id).build().getCorrelationId());
    // Only toProc is left out, and build still throws.
    assertThrows(BuilderException.class, () -> TransferOwnershipBuilder.newBuilder()
      .addTo("to").addCorrelationId(id).build());
  }

  @Test
  void transactionReceiptPassesCorrelationIdThroughAndRequiresIt() throws Exception {
    // The value is a String, not a UUID, so the receipt builder accepts text that is not a UUID
    // unchanged.
    assertEquals("not-a-uuid", TransactionReceiptBuilder.newBuilder()
      .addCorrelationId("not-a-uuid").build().getCorrelationId());
    assertThrows(BuilderException.class, () -> TransactionReceiptBuilder.newBuilder().build());
  }

  @Test
  void processingDetailsSetsOptionalFieldsOnlyWhenGiven() throws Exception {
    // Any Envelope will do here. The test only checks that it is copied into the message.
    Envelope envelope = Envelope.newBuilder().setAlgorithm("SECP256K1").build();
    ProcessingDetailsBuilder builder = ProcessingDetailsBuilder.newBuilder()
      .addFeeType("FLAT").addFeeAmount(new BigDecimal("0.50")).addFee(new BigDecimal("0.50"))
      .addTotal(new BigDecimal("10.50")).addEnvelope(envelope);
    ProcessingDetails required = builder.build();
    // Comparing against a message built by hand with only the required setters shows that no
    // optional field was set to an empty value.
    assertEquals(ProcessingDetails.newBuilder().setFeeType("FLAT").setFeeAmount("0.50").setFee("0.50")
      .setTotal("10.50").setEnvelope(envelope).build(), required);
    // The same builder is extended and built again, so the second message carries every field of
    // the first. convertFrom is given as a string here, while the rate is given as a BigDecimal.
    ProcessingDetails all = builder.addIntermediary("bank").addConvertRate(new BigDecimal("1.10"))
      .addConvertFromCurrency("USD").addConvertFrom("9.55").build();
    assertEquals(required.toBuilder().setIntermediary("bank").setConvertRate("1.10")
      .setConvertFromCurrency("USD").setConvertFrom("9.55").build(), all);
    // Every required value except the envelope is given, and build still throws.
    assertThrows(BuilderException.class, () -> ProcessingDetailsBuilder.newBuilder()
      .addFeeType("FLAT").addFeeAmount(BigDecimal.ONE).addFee(BigDecimal.ONE).addTotal(BigDecimal.ONE).build());
  }

}
