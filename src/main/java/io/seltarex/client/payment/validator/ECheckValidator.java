/*
 * Validates a fully confirmed ECheck: the outer envelope is a CONFIRM from the payer's processor
 * and wraps an inner CONFIRM from the payer. Amount, processor, currency, split and expiry rules
 * follow, and the outer signature is verified last; only exceptions from that verify call are
 * turned into a false result.
 */
package io.seltarex.client.payment.validator;

import io.seltarex.client.payment.proto.Seltarex.ECheck;
import io.seltarex.client.payment.proto.Seltarex.ECheckSplit;
import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;
import io.seltarex.client.payment.signature.SignatureHelper;
import io.seltarex.client.payment.util.EnvelopeUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ECheckValidator implements EnvelopeValidator {

  private static final Logger LOG = LoggerFactory.getLogger(ECheckValidator.class);

  private final List<String> supportedCurrencies;

  public ECheckValidator(
    final List<String> supportedCurrencies
  ) {
    this.supportedCurrencies = supportedCurrencies;
  }

  @Override
  public boolean isValid(Envelope envelope) throws Exception {
    final ECheck eCheck = EnvelopeUtils.findEntityByType(envelope, ECheck.class).get();

    boolean isValid = SignatureReason.CONFIRM
      .equals(envelope.getContent().getReason())
      && eCheck.getFromProc().equals(envelope.getContent().getAddress());

    // The payer's confirmation is the envelope nested in the outer content; this method checks
    // only its reason and address.
    Envelope envelopePayerConfirm = envelope.getContent().getEnvelope();
    isValid = isValid
      && SignatureReason.CONFIRM
      .equals(envelopePayerConfirm.getContent().getReason())
      && eCheck.getFrom().equals(envelopePayerConfirm.getContent().getAddress());

    isValid = isValid
      && new BigDecimal(eCheck.getFaceAmount()).compareTo(BigDecimal.ZERO) > 0;

    isValid = isValid
      && eCheck.getFromProc().equals(eCheck.getToProc());

    isValid = isValid
      && supportedCurrencies.contains(eCheck.getCurrency());

    // An empty split list reduces to zero, so a check without splits always fails once this
    // equality is combined with the positive face amount rule.
    final BigDecimal totalSplitAmount = eCheck.getSplitsList().stream()
      .map(ECheckSplit::getAmount)
      .map(BigDecimal::new)
      .reduce(BigDecimal::add)
      .orElse(BigDecimal.ZERO);
    isValid = isValid
      && new BigDecimal(eCheck.getFaceAmount()).compareTo(totalSplitAmount) == 0;

    // LocalDateTime.now in UTC converted back at UTC gives the current epoch milliseconds, the
    // unit that expiresAt is compared in.
    final long now = LocalDateTime.now(ZoneOffset.UTC).toInstant(ZoneOffset.UTC).toEpochMilli();
    isValid = isValid && now < eCheck.getExpiresAt();

    try {
      isValid = isValid && SignatureHelper.verify(envelope);

    } catch (Exception ex) {
      LOG.warn(ex.getMessage());
      isValid = false;
    }
    return isValid;

  }

}
