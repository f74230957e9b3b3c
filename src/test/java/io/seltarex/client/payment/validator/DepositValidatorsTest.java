/*
 * Checks DepositRequestValidator and the DepositRequestValidityRule built on it. The tests sign
 * deposits from Parties with different depositors. A deposit is accepted only when its check and
 * requests are valid and the right party signs it for IDENTITY: the payee, or the recipient named
 * in a transfer. Each test makes fresh Parties, so the keys never carry over between tests.
 */
package io.seltarex.client.payment.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.seltarex.client.payment.Parties;
import io.seltarex.client.payment.Signer;
import io.seltarex.client.payment.proto.Seltarex.DepositRequest;
import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.GetBalanceRequest;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;
import io.seltarex.client.payment.proto.Seltarex.TransferOwnership;
import io.seltarex.client.payment.validator.rules.DepositRequestValidityRule;

import org.junit.jupiter.api.Test;

class DepositValidatorsTest {

  /**
   * A validator has no per-call state here, so one instance is reused across every test in the
   * class.
   */
  private final EnvelopeValidator validator = new DepositRequestValidator(Parties.CURRENCIES);

  @Test
  void depositNeedsAValidCheckRequestsAndTheDepositorsIdentity() throws Exception {
    Parties parties = new Parties();
    DepositRequest deposit = parties.deposit().build();
    assertTrue(validator.isValid(parties.payee.sign(SignatureReason.IDENTITY, deposit)));
    // The same deposit signed by the payer is rejected. The payee is the check's recipient, not
    // the payer.
    assertFalse(validator.isValid(parties.payer.sign(SignatureReason.IDENTITY, deposit)));
    DepositRequest badRequest = deposit.toBuilder()
      .addRequests(parties.confirmedRequest(parties.request().setAmount("0").build())).build();
    assertFalse(validator.isValid(parties.payee.sign(SignatureReason.IDENTITY, badRequest)));
    // The right signer and reason, but the wrong entity type: there is no deposit to find.
    assertFalse(validator.isValid(parties.payee.sign(SignatureReason.IDENTITY,
      GetBalanceRequest.newBuilder().setAddress(parties.payee.address).build())));
  }

  @Test
  void transferredDepositMustBeSignedByTheRecipient() throws Exception {
    Parties parties = new Parties();
    Signer recipient = Signer.secp256k1();
    // The payee's CONFIRM over a TransferOwnership names the recipient, which moves the right to
    // deposit to that key.
    Envelope transfer = parties.payee.sign(SignatureReason.CONFIRM, TransferOwnership.newBuilder()
      .setTo(recipient.address).setToProc(parties.processor.address).setCorrelationId("c-1").build());
    DepositRequest deposit = parties.deposit().setTransfer(transfer).build();
    assertTrue(validator.isValid(recipient.sign(SignatureReason.IDENTITY, deposit)));
    // Once a transfer is attached, the original payee may no longer sign the deposit.
    assertFalse(validator.isValid(parties.payee.sign(SignatureReason.IDENTITY, deposit)));
  }

  @Test
  void depositRuleGivesTheValidatorsVerdictAndFalseWhereItThrows() throws Exception {
    Parties parties = new Parties();
    EntityValidationRule rule = new DepositRequestValidityRule(Parties.CURRENCIES);
    DepositRequest deposit = parties.deposit().build();
    assertEquals("RULE_DEPOSIT_REQUEST_VALID", rule.name());
    assertTrue(rule.isValid(parties.payee.sign(SignatureReason.IDENTITY, deposit)));
    assertFalse(rule.isValid(parties.payer.sign(SignatureReason.IDENTITY, deposit)));
    DepositRequest noCheck = deposit.toBuilder().clearCheck().build();
    // A deposit without a check gives false, not an exception, as the test name says the rule does
    // where validation throws.
    assertFalse(rule.isValid(parties.payee.sign(SignatureReason.IDENTITY, noCheck)));
  }

}
