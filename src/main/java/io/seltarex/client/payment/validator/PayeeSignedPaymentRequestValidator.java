/*
 * Decides whether an envelope carries a payment request that its payee confirmed by signature and
 * that has a positive amount, the same processor on both sides and a configured currency. Each
 * check is ANDed with the result so far, so after a failure the later tests are skipped.
 */
package io.seltarex.client.payment.validator;

import io.seltarex.client.payment.proto.Seltarex;
import io.seltarex.client.payment.signature.SignatureHelper;
import io.seltarex.client.payment.util.EnvelopeUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayeeSignedPaymentRequestValidator implements EnvelopeValidator {

    private static final Logger LOG = LoggerFactory
            .getLogger(PayeeSignedPaymentRequestValidator.class);

    /**
     * Membership is tested with List.contains, so a currency must match an entry exactly,
     * including case.
     */
    protected List<String> supportedCurrencies;

    public PayeeSignedPaymentRequestValidator(List<String> supportedCurrencies) {
        this.supportedCurrencies = supportedCurrencies;
    }

    @Override
    public boolean isValid(Seltarex.Envelope envelope) throws Exception {
        // The payee is the request's to value; get() throws when the lookup comes back empty, so
        // that envelope ends in an exception rather than false.
        String payee = EnvelopeUtils.extractEntityAttribute(envelope, Seltarex.PaymentRequest.class,
                Seltarex.PaymentRequest::getTo).get();

        // check that the payment request has been signed by the payee
        Optional<Seltarex.Envelope> requestEnvelopeOptional = EnvelopeUtils.findSignedEnvelopeByPub(envelope, payee);
        if (requestEnvelopeOptional.isEmpty()) {
            return Boolean.FALSE;
        }

        boolean isValid = false;

        Seltarex.Envelope requestEnvelope = requestEnvelopeOptional.get();
        try {
            Seltarex.SignatureReason reason = requestEnvelope.getContent().getReason();
            // The nested envelope must give CONFIRM as its reason, name the payee as its address
            // and verify; && skips verify once an earlier test fails.
            isValid = Seltarex.SignatureReason.CONFIRM.equals(reason)
                    && requestEnvelope.getContent().getAddress().equals(payee)
                    && SignatureHelper.verify(requestEnvelope);
        } catch (Exception ex) {
            // Only logged: isValid keeps its false start value.
            LOG.warn(ex.getMessage());
        }

        // check that the amount value is greater than 0
        Seltarex.PaymentRequest paymentRequest = requestEnvelope.getContent().getPaymentRequest();
        // The amount is converted only while isValid is still true; 0 or -5 fails, 0.01 passes,
        // and a conversion error propagates outside the try.
        isValid = isValid && (new BigDecimal(paymentRequest.getAmount())).compareTo(BigDecimal.ZERO) > 0;

        // check that the payment request is limited to use into one payment processor
        isValid = isValid && paymentRequest.getFromProc().equals(paymentRequest.getToProc());

        // check that the currency is supported
        isValid = isValid && supportedCurrencies.contains(paymentRequest.getCurrency());

        return isValid;
    }
}
