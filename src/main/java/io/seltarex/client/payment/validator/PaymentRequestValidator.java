/*
 * Adds payer checks to the payee checks: the request's from account must match the expected payer
 * if one was given, and a nested envelope signed by that payer must confirm it. The superclass
 * runs first and its result is ANDed with each later test.
 */
package io.seltarex.client.payment.validator;

import io.seltarex.client.payment.proto.Seltarex;
import io.seltarex.client.payment.signature.SignatureHelper;
import io.seltarex.client.payment.util.EnvelopeUtils;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentRequestValidator extends PayeeSignedPaymentRequestValidator {

    private static final Logger LOG = LoggerFactory
            .getLogger(PaymentRequestValidator.class);

    /**
     * Empty means any payer is accepted.
     */
    private Optional<String> payerOptional;

    public PaymentRequestValidator(List<String> supportedCurrencies, Optional<String> payerOptional) {
        super(supportedCurrencies);
        this.payerOptional = payerOptional;
    }

    @Override
    public boolean isValid(Seltarex.Envelope envelope) throws Exception {

        boolean isValid = super.isValid(envelope);

        // check that the payment request has been sent from the account we are waiting for
        Optional<String> fromOptional = EnvelopeUtils.extractEntityAttribute(envelope, Seltarex.PaymentRequest.class,
                Seltarex.PaymentRequest::getFrom);
        // A request with no from value is rejected whatever the superclass returned.
        if (fromOptional.isEmpty()) {
            return Boolean.FALSE;
        }
        String payer = fromOptional.get();
        // With an empty expectation orElse yields the payer itself and the test passes; with
        // Optional.of("A") a request from "B" fails.
        isValid = isValid && payerOptional.orElse(payer).equals(payer);

        // check that the payment request has been signed by the payer
        Optional<Seltarex.Envelope> payerEnvelopeOptional = EnvelopeUtils.findSignedEnvelopeByPub(envelope, payer);
        if (payerEnvelopeOptional.isEmpty()) {
            return Boolean.FALSE;
        }

        Seltarex.Envelope payerEnvelope = payerEnvelopeOptional.get();
        try {
            Seltarex.SignatureReason reason = payerEnvelope.getContent().getReason();
            isValid = isValid && Seltarex.SignatureReason.CONFIRM.equals(reason)
                    && payerEnvelope.getContent().getAddress().equals(payer)
                    && SignatureHelper.verify(payerEnvelope);
        } catch (Exception ex) {
            LOG.warn(ex.getMessage());
            // Unlike the superclass, the reset is needed because isValid may already be true from
            // super.isValid.
            isValid = false;
        }

        return isValid;

    }
}
