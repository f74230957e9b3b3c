/*
 * Checks an ECheck envelope whose signer, with reason IDENTITY, is either its payer or its payee,
 * then applies the amount, processor, currency, split and expiry rules before verifying the
 * signature. Each rule is ANDed in, so once one fails the rest are skipped by short-circuiting.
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

public class ECheckPreFeeLockValidator implements EnvelopeValidator {

  private static final Logger LOG = LoggerFactory.getLogger(ECheckPreFeeLockValidator.class);

  private final List<String> supportedCurrencies;

  public ECheckPreFeeLockValidator(
    final List<String> supportedCurrencies
  ) {
    this.supportedCurrencies = supportedCurrencies;
  }

  @Override
  public boolean isValid(Envelope envelope) throws Exception {
    // Optional.get throws NoSuchElementException when the envelope holds no ECheck, so callers
    // must pass one.
    ECheck eCheck = EnvelopeUtils.findEntityByType(envelope, ECheck.class).get();

    boolean isPayerSignaturePresent = SignatureReason.IDENTITY
      .equals(envelope.getContent().getReason())
      && eCheck.getFrom().equals(envelope.getContent().getAddress());

    boolean isPayeeSignaturePresent = SignatureReason.IDENTITY
      .equals(envelope.getContent().getReason())
      && eCheck.getTo().equals(envelope.getContent().getAddress());

    boolean isValid = isPayerSignaturePresent || isPayeeSignaturePresent;

    // A non-numeric face amount makes the BigDecimal constructor throw NumberFormatException, and
    // that exception is not caught.
    isValid = isValid
      && new BigDecimal(eCheck.getFaceAmount()).compareTo(BigDecimal.ZERO) > 0;

    isValid = isValid
      && eCheck.getFromProc().equals(eCheck.getToProc());

    isValid = isValid
      && supportedCurrencies.contains(eCheck.getCurrency());

    // The sum is compared with compareTo, so scale is ignored: a face amount of 10.00 with splits
    // 4.5 and 5.50 sums to 10.00 and passes; no splits sum to zero, which can never match a
    // positive face amount.
    BigDecimal totalSplitAmount = eCheck.getSplitsList().stream()
      .map(ECheckSplit::getAmount)
      .map(BigDecimal::new)
      .reduce(BigDecimal::add)
      .orElse(BigDecimal.ZERO);
    isValid = isValid
      && new BigDecimal(eCheck.getFaceAmount()).compareTo(totalSplitAmount) == 0;

    // Current epoch milliseconds; an expiresAt equal to now already counts as expired.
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
