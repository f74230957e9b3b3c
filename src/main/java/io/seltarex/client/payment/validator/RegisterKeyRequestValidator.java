/*
 * Accepts a key registration when the envelope gives IDENTITY as its reason, names the request's
 * address and carries a signature that verifies.
 */
package io.seltarex.client.payment.validator;

import io.seltarex.client.payment.proto.Seltarex;
import io.seltarex.client.payment.signature.SignatureHelper;
import io.seltarex.client.payment.util.EnvelopeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegisterKeyRequestValidator implements EnvelopeValidator {

    private static final Logger LOG = LoggerFactory
            .getLogger(RegisterKeyRequestValidator.class);

    @Override
    public boolean isValid(Seltarex.Envelope envelope) throws Exception {

        // get() throws when the lookup comes back empty.
        Seltarex.RegisterKeyRequest request = EnvelopeUtils.findEntityByType(envelope,
                Seltarex.RegisterKeyRequest.class).get();

        boolean isValid = Seltarex.SignatureReason.IDENTITY.equals(envelope.getContent().getReason())
                && request.getAddress().equals(envelope.getContent().getAddress());

        try {
            // Verification runs only after both earlier checks pass; an exception counts as
            // failure.
            isValid = isValid && SignatureHelper.verify(envelope);
        } catch (Exception ex) {
            LOG.warn(ex.getMessage());
            isValid = false;
        }

        return isValid;

    }

}
