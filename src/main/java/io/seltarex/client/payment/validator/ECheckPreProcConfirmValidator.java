/*
 * Checks an ECheck envelope confirmed by its payer that also carries a fee-lock signature from the
 * payer's processor, found by looking up a signed envelope under the fromProc key. After the two
 * signer rules it applies the same amount, processor, currency, split and expiry rules as
 * ECheckValidator, and verifies the outer signature last.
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
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ECheckPreProcConfirmValidator implements EnvelopeValidator {

  private static final Logger LOG = LoggerFactory.getLogger(ECheckPreProcConfirmValidator.class);

  private final List<String> supportedCurrencies;

  public ECheckPreProcConfirmValidator(
    final List<String> supportedCurrencies
  ) {
    this.supportedCurrencies = supportedCurrencies;
  }

  @Override
  public boolean isValid(Envelope envelope) throws Exception {
    ECheck eCheck = EnvelopeUtils.findEntityByType(envelope, ECheck.class).get();

    Optional<Envelope> byProcessorEnvelopeOption =
      EnvelopeUtils.findSignedEnvelopeByPub(envelope, eCheck.getFromProc());
    // Without an envelope signed under fromProc, the check is rejected before any other rule runs.
    if (byProcessorEnvelopeOption.isEmpty()) {
      return false;
    }
    Envelope byProcessorEnvelope = byProcessorEnvelopeOption.get();
    // The processor envelope is checked for reason FEE_LOCK and its address only;
    // SignatureHelper.verify below is called on the outer envelope.
    boolean isValid = SignatureReason.FEE_LOCK
      .equals(byProcessorEnvelope.getContent().getReason())
      && eCheck.getFromProc().equals(byProcessorEnvelope.getContent().getAddress());

    // The outer envelope must be a CONFIRM by the payer, so the same envelope signed by the payee
    // or by the processor is rejected.
    isValid = isValid
      && SignatureReason.CONFIRM.equals(
        envelope.getContent().getReason()
      )
      && eCheck.getFrom().equals(
        envelope.getContent().getAddress()
      );
    isValid = isValid
      && new BigDecimal(eCheck.getFaceAmount()).compareTo(BigDecimal.ZERO) > 0;

    // Payer and payee must share one processor; for example, fromProc P with toProc Q fails.
    isValid = isValid
      && eCheck.getFromProc().equals(eCheck.getToProc());

    isValid = isValid
      && supportedCurrencies.contains(eCheck.getCurrency());

    BigDecimal totalSplitAmount = eCheck.getSplitsList().stream()
      .map(ECheckSplit::getAmount)
      .map(BigDecimal::new)
      .reduce(BigDecimal::add)
      .orElse(BigDecimal.ZERO);
    isValid = isValid
      && new BigDecimal(eCheck.getFaceAmount()).compareTo(totalSplitAmount) == 0;

    // Expiry is strict: a check whose expiresAt equals the current epoch milliseconds is rejected.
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
