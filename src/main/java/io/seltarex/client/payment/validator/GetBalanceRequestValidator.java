/*
 * Accepts a GetBalanceRequest envelope only when a signed envelope found under the requested
 * address carries reason IDENTITY and that same address, and SignatureHelper.verify accepts it.
 */
package io.seltarex.client.payment.validator;

import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.GetBalanceRequest;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;
import io.seltarex.client.payment.signature.SignatureHelper;
import io.seltarex.client.payment.util.EnvelopeUtils;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetBalanceRequestValidator implements EnvelopeValidator {

  private static final Logger LOG = LoggerFactory.getLogger(GetBalanceRequestValidator.class);

  @Override
  public boolean isValid(final Envelope envelope) throws Exception {
    // Optional.get throws NoSuchElementException if the envelope holds no GetBalanceRequest, and
    // that exception is not caught.
    final String address = EnvelopeUtils.extractEntityAttribute(
      envelope,
      GetBalanceRequest.class,
      GetBalanceRequest::getAddress
    ).get();
    final Optional<Envelope> envelopeOptional = EnvelopeUtils.findSignedEnvelopeByPub(envelope, address);
    if (envelopeOptional.isPresent()) {
      try {
        final Envelope signatureEnvelope = envelopeOptional.get();
        final SignatureReason reason = signatureEnvelope.getContent().getReason();
        return SignatureReason.IDENTITY.equals(reason)
          && signatureEnvelope.getContent().getAddress().equals(address)
          && SignatureHelper.verify(envelopeOptional.get());
      } catch (Exception ex) {
        // A failure during these checks is logged at warn level, and the method then falls through
        // to false.
        LOG.warn(ex.getMessage());
      }
    }
    // Unboxed to false; this is also the result when no signed envelope exists for the address.
    return Boolean.FALSE;
  }

}
