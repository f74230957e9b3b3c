/*
 * Decides whether an envelope holding a DepositRequest is acceptable by combining checks on the
 * check, the transfer and the nested payment requests with a signature check on the outer
 * envelope. The ECheck is validated by ECheckValidator and each nested request by
 * PaymentRequestValidator, both given the same currency list.
 */
package io.seltarex.client.payment.validator;

import io.seltarex.client.payment.proto.Seltarex.DepositRequest;
import io.seltarex.client.payment.proto.Seltarex.ECheck;
import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;
import io.seltarex.client.payment.proto.Seltarex.TransferOwnership;
import io.seltarex.client.payment.signature.SignatureHelper;
import io.seltarex.client.payment.util.EnvelopeUtils;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DepositRequestValidator implements EnvelopeValidator {

  private static final Logger LOG = LoggerFactory.getLogger(DepositRequestValidator.class);

  private List<String> supportedCurrencies;

  public DepositRequestValidator(final List<String> supportedCurrencies) {
    this.supportedCurrencies = supportedCurrencies;
  }

  @Override
  public boolean isValid(Envelope envelope) throws Exception {
    Optional<DepositRequest> depositRequestOptional =
      EnvelopeUtils.findEntityByType(envelope, DepositRequest.class);
    // A missing DepositRequest, or a check envelope without an ECheck, is rejected outright
    // instead of throwing.
    if (depositRequestOptional.isEmpty()) {
      return false;
    }
    DepositRequest depositRequest = depositRequestOptional.get();
    Envelope envelopeECheck = depositRequest.getCheck();
    Optional<ECheck> eCheckOptional = EnvelopeUtils.findEntityByType(envelopeECheck, ECheck.class);
    if (eCheckOptional.isEmpty()) {
      return false;
    }
    ECheck eCheck = eCheckOptional.get();

    String from = eCheck.getFrom();
    String toPayee = eCheck.getTo();

    Envelope envelopeTransfer = depositRequest.getTransfer();
    Optional<String> transferToOption = EnvelopeUtils.findEntityByType(envelopeTransfer, TransferOwnership.class)
      .map(TransferOwnership::getTo);

    // The outer envelope must come from the transfer's new owner when a TransferOwnership is
    // present, otherwise from the check's payee; a transfer naming address B makes B the required
    // signer even if the check pays A.
    String to = transferToOption.orElse(toPayee);

    boolean isValid = new ECheckValidator(supportedCurrencies).isValid(envelopeECheck);
    // An unset transfer field equals the default Envelope and is accepted; an exception from
    // verify here is not caught and leaves the method.
    boolean isTransferValid = envelopeTransfer.equals(Envelope.getDefaultInstance()) ||
      SignatureHelper.verify(envelopeTransfer);

    List<Envelope> requestEnvelopes = depositRequest.getRequestsList();
    // Each request is checked against the check's payer as its expected sender; once isValid is
    // false, short-circuiting skips the remaining requests.
    for (int i = 0; i < requestEnvelopes.size(); i += 1) {
      isValid = isValid && new PaymentRequestValidator(supportedCurrencies, Optional.of(from))
        .isValid(requestEnvelopes.get(i));
    }

    try {
      SignatureReason reason = envelope.getContent().getReason();
      isValid = isValid
        && isTransferValid
        && envelope.getContent().getAddress().equals(to)
        && SignatureReason.IDENTITY.equals(reason)
        && SignatureHelper.verify(envelope);
    } catch (Exception ex) {
      LOG.warn(ex.getMessage());
      isValid = false;
    }
    return isValid;
  }

}
