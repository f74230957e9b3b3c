/*
 * Checks the request validators. Balance and key-registration requests must carry an IDENTITY
 * signature from the address they name. A payee-signed payment request is checked for signer,
 * amount, processors and currency. A full payment request needs the expected payer's CONFIRM. One
 * shared helper runs the same four identity cases for each request type. The last test shows that
 * Dilithium5 signatures verify and that an unknown algorithm name makes validation fail.
 */
package io.seltarex.client.payment.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.Message;

import io.seltarex.client.payment.Parties;
import io.seltarex.client.payment.Signer;
import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.GetBalanceRequest;
import io.seltarex.client.payment.proto.Seltarex.PaymentRequest;
import io.seltarex.client.payment.proto.Seltarex.RegisterKeyRequest;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;

import java.util.Optional;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class RequestValidatorsTest {

  /**
   * The request factory takes the owner's address, so the request is made to name whichever key is
   * under test.
   */
  private static void assertIdentityRules(EnvelopeValidator validator, Function<String, Message> request)
    throws Exception {
    Signer owner = Signer.secp256k1();
    Signer other = Signer.secp256k1();
    Message ownRequest = request.apply(owner.address);
    assertTrue(validator.isValid(owner.sign(SignatureReason.IDENTITY, ownRequest)));
    // The other key seals the owner's content, so content.address still names the owner while the
    // signature comes from a different key and does not verify against that address.
    assertFalse(validator.isValid(other.seal(owner.sign(SignatureReason.IDENTITY, ownRequest).getContent())));
    // A valid signature with reason CONFIRM is refused, because these requests accept IDENTITY
    // only.
    assertFalse(validator.isValid(owner.sign(SignatureReason.CONFIRM, ownRequest)));
    Envelope confirm = owner.sign(SignatureReason.CONFIRM, ownRequest);
    // The reason is relabelled to IDENTITY after signing. The signed bytes no longer match the
    // content, so the signature fails.
    assertFalse(validator.isValid(confirm.toBuilder()
      .setContent(confirm.getContent().toBuilder().setReason(SignatureReason.IDENTITY)).build()));
  }

  @Test
  void getBalanceRequestMustBeSignedForIdentityByItsAddress() throws Exception {
    assertIdentityRules(new GetBalanceRequestValidator(),
      address -> GetBalanceRequest.newBuilder().setAddress(address).build());
  }

  @Test
  void registerKeyRequestMustBeSignedForIdentityByItsAddress() throws Exception {
    assertIdentityRules(new RegisterKeyRequestValidator(),
      address -> RegisterKeyRequest.newBuilder().setAddress(address).build());
  }

  @Test
  void payeeSignedPaymentRequestChecksPayeeAmountProcessorsAndCurrency() throws Exception {
    Parties parties = new Parties();
    EnvelopeValidator validator = new PayeeSignedPaymentRequestValidator(Parties.CURRENCIES);
    assertTrue(validator.isValid(parties.payee.sign(SignatureReason.CONFIRM, parties.request().build())));
    // Three requests, each breaking one rule: an amount of 0, toProc set to the payee instead of
    // the processor, and USD, which is not in the allowed currency list.
    for (PaymentRequest bad : new PaymentRequest[] {
      parties.request().setAmount("0").build(),
      parties.request().setToProc(parties.payee.address).build(),
      parties.request().setCurrency("USD").build(),
    }) {
      assertFalse(validator.isValid(parties.payee.sign(SignatureReason.CONFIRM, bad)));
    }
    // The request is correct, but it is signed by the payer instead of the payee.
    assertFalse(validator.isValid(parties.payer.sign(SignatureReason.CONFIRM, parties.request().build())));
  }

  @Test
  void paymentRequestNeedsTheExpectedPayersConfirmation() throws Exception {
    Parties parties = new Parties();
    PaymentRequest request = parties.request().build();
    Envelope confirmed = parties.confirmedRequest(request);
    // The expected payer's address is passed in. The outermost CONFIRM in confirmedRequest comes
    // from the payer, so it matches.
    assertTrue(new PaymentRequestValidator(Parties.CURRENCIES, Optional.of(parties.payer.address))
      .isValid(confirmed));
    EnvelopeValidator expectingOther = new PaymentRequestValidator(Parties.CURRENCIES,
      Optional.of(parties.processor.address));
    assertFalse(expectingOther.isValid(confirmed));
    // Here no payer is expected, but the envelope carries only the payee's CONFIRM.
    assertFalse(new PaymentRequestValidator(Parties.CURRENCIES, Optional.empty())
      .isValid(parties.payee.sign(SignatureReason.CONFIRM, request)));
  }

  @Test
  void dilithiumSignaturesVerifyAndUnknownAlgorithmsDoNot() throws Exception {
    Signer owner = Signer.dilithium5();
    Envelope signed = owner.sign(SignatureReason.IDENTITY,
      GetBalanceRequest.newBuilder().setAddress(owner.address).build());
    assertTrue(new GetBalanceRequestValidator().isValid(signed));
    // "RSA" is not a SignatureAlgorithm constant, so verification throws inside valueOf, and the
    // validator reports false instead of throwing.
    assertFalse(new GetBalanceRequestValidator().isValid(signed.toBuilder().setAlgorithm("RSA").build()));
  }

}
