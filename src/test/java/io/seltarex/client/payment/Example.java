/*
 * Runs one client round trip end to end and prints each result. It signs a balance request with a
 * fresh key and validates it. It then encodes it as JSON, converts that to Base64 and reads it
 * back, then validates again. Next it tampers with a copy after signing, and finally builds a
 * two-currency balance response.
 */
package io.seltarex.client.payment;

import com.google.protobuf.Any;

import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.GetBalanceRequest;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;
import io.seltarex.client.payment.proto.builder.api.CurrencyBalanceDetailsBuilder;
import io.seltarex.client.payment.proto.builder.api.GetBalanceResponseBuilder;
import io.seltarex.client.payment.util.Base64Util;
import io.seltarex.client.payment.util.EnvelopeJsonReader;
import io.seltarex.client.payment.util.EnvelopeJsonWriter;
import io.seltarex.client.payment.validator.GetBalanceRequestValidator;

import java.math.BigDecimal;
import java.util.List;

/**
 * What a client does with the library: sign a balance request, check it, send it as Base64 JSON,
 * and build the balance response. Run with the README's example command.
 */
public final class Example {

  public static void main(String[] args) throws Exception {
    // A fresh secp256k1 key is made on every run, so the printed Base64 differs each time.
    Signer key = Signer.secp256k1();
    // IDENTITY over a request whose address is the signer's own key matches what the identity test
    // cases accept for GetBalanceRequestValidator.
    Envelope request = key.sign(SignatureReason.IDENTITY,
      GetBalanceRequest.newBuilder().setAddress(key.address).build());
    GetBalanceRequestValidator validator = new GetBalanceRequestValidator();
    System.out.println("signed balance request valid: " + validator.isValid(request));

    String base64 = Base64Util.encode(EnvelopeJsonWriter.write(request));
    System.out.println("as Base64 JSON: " + base64);
    Envelope received = EnvelopeJsonReader.read(Base64Util.decode(base64));
    System.out.println("read back valid: " + validator.isValid(received));

    String otherAddress = Signer.secp256k1().address;
    // The copy keeps the old signature, which was made by a different key over the old content
    // bytes. Swapping both the address and the packed request therefore still leaves a signature
    // that does not match.
    Envelope changed = request.toBuilder().setContent(request.getContent().toBuilder()
      .setAddress(otherAddress)
      .setMessage(Any.pack(GetBalanceRequest.newBuilder().setAddress(otherAddress).build()))).build();
    System.out.println("address changed after signing valid: " + validator.isValid(changed));

    // Amounts go in as BigDecimal. The builder's output is printed through the message's toString.
    System.out.println("balance response:\n" + GetBalanceResponseBuilder.newBuilder()
      .addAddress(key.address)
      .addBalances(List.of(
        CurrencyBalanceDetailsBuilder.newBuilder().addCurrency("EUR")
          .addAvailable(new BigDecimal("120.50")).addPending(new BigDecimal("4.00")).build(),
        CurrencyBalanceDetailsBuilder.newBuilder().addCurrency("USD")
          .addAvailable(new BigDecimal("75")).addPending(BigDecimal.ZERO).build()))
      .build());
  }

}
