/*
 * Adapts DepositRequestValidator to the EntityValidationRule interface under a fixed name and
 * turns any exception it throws into a logged rejection.
 */
package io.seltarex.client.payment.validator.rules;

import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.validator.DepositRequestValidator;
import io.seltarex.client.payment.validator.EntityValidationRule;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DepositRequestValidityRule implements EntityValidationRule {

    private static final Logger LOG = LoggerFactory.getLogger(DepositRequestValidityRule.class);

    /**
     * Kept by reference, not copied, so changes to the caller's list affect later checks.
     */
    private final List<String> supportedCurrencies;

    public DepositRequestValidityRule(final List<String> supportedCurrencies) {
        this.supportedCurrencies = supportedCurrencies;
    }

    @Override
    public String name() {
        return "RULE_DEPOSIT_REQUEST_VALID";
    }

    @Override
    public boolean isValid(
            final Envelope envelope
    ) {
        try {
            // Builds a fresh validator on each call, so it sees the list's current contents.
            return new DepositRequestValidator(supportedCurrencies).isValid(envelope);
        } catch (Exception ex) {
            // Logs only the message, not the stack trace, and then reports the envelope invalid.
            LOG.warn(ex.getMessage());
            return false;
        }
    }

}
