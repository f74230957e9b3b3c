/*
 * Sets up three fresh secp256k1 parties and builds the nested envelopes each protocol step
 * produces. request and check return builders, so tests can alter one field before building. The
 * envelope methods wrap layers from the inside out, so that, read outermost first, each chain
 * shows the last signer on top. Every call signs again, and ECDSA signatures are randomized, so
 * two calls need not return byte-equal envelopes.
 */
package io.seltarex.client.payment;

import io.seltarex.client.payment.proto.Seltarex.DepositRequest;
import io.seltarex.client.payment.proto.Seltarex.ECheck;
import io.seltarex.client.payment.proto.Seltarex.ECheckSplit;
import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.PaymentRequest;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;

import java.util.List;

/**
 * Test helper: a payer, a payee and their processor, and the envelopes they nest as the protocol
 * goes on.
 */
public final class Parties {

  /**
   * The currency list handed to every validator in the tests. USD is left out so that requests in
   * USD are rejected.
   */
  public static final List<String> CURRENCIES = List.of("EUR");

  /**
   * One hour in milliseconds: 60 × 60 × 1000.
   */
  public static final long HOUR = 3_600_000L;

  public final Signer payer;

  public final Signer payee;

  public final Signer processor;

  /**
   * Each Parties instance has its own three keys, so tests never share signers.
   */
  public Parties() throws Exception {
    payer = Signer.secp256k1();
    payee = Signer.secp256k1();
    processor = Signer.secp256k1();
  }

  public PaymentRequest.Builder request() {
    // One processor serves both sides, which is why fromProc and toProc name the same address. The
    // amount is 10.00 EUR.
    return PaymentRequest.newBuilder()
      .setFrom(payer.address).setFromProc(processor.address)
      .setTo(payee.address).setToProc(processor.address)
      .setAmount("10.00").setCurrency("EUR");
  }

  /**
   * The payer's CONFIRM over the payee's CONFIRM of the request.
   */
  public Envelope confirmedRequest(PaymentRequest request) throws Exception {
    return payer.sign(SignatureReason.CONFIRM, payee.sign(SignatureReason.CONFIRM, request));
  }

  /**
   * A check of 25 EUR split 20 and 5.00, expiring in an hour.
   */
  public ECheck.Builder check() {
    // The splits, 20 + 5.00, add up to the face amount of 25, so the amounts match even though
    // their scales differ.
    return ECheck.newBuilder()
      .setFrom(payer.address).setFromProc(processor.address)
      .setTo(payee.address).setToProc(processor.address)
      .setFaceAmount("25").setCurrency("EUR")
      .addSplits(ECheckSplit.newBuilder().setAmount("20"))
      .addSplits(ECheckSplit.newBuilder().setAmount("5.00"))
      .setExpiresAt(System.currentTimeMillis() + HOUR);
  }

  /**
   * The payer's CONFIRM over the processor's FEE_LOCK over the payer's IDENTITY of the check.
   */
  public Envelope feeLockedCheck(ECheck check) throws Exception {
    // From the outermost layer down, the result reads: payer CONFIRM, processor FEE_LOCK, payer
    // IDENTITY, check.
    Envelope identity = payer.sign(SignatureReason.IDENTITY, check);
    return payer.sign(SignatureReason.CONFIRM, processor.sign(SignatureReason.FEE_LOCK, identity));
  }

  /**
   * The processor's CONFIRM over the fee-locked check.
   */
  public Envelope confirmedCheck(ECheck check) throws Exception {
    // This adds a fourth, outermost layer, so the processor's signature is the first one a chain
    // walk meets.
    return processor.sign(SignatureReason.CONFIRM, feeLockedCheck(check));
  }

  /**
   * A confirmed check with one confirmed payment request, to be signed by the depositor.
   */
  public DepositRequest.Builder deposit() throws Exception {
    // The check is set as a signed Envelope, not as a bare ECheck. The builder still needs a
    // depositor's IDENTITY signature on top.
    return DepositRequest.newBuilder()
      .setCheck(confirmedCheck(check().build()))
      .addRequests(confirmedRequest(request().build()));
  }

}
