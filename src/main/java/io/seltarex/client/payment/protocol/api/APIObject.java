/*
 * Abstract base for API objects that adds one more builder layer, whose build accepts only
 * APIObject subclasses and hands the instance to the BaseEntity builder unchanged.
 */
package io.seltarex.client.payment.protocol.api;

import io.seltarex.client.payment.protocol.BaseEntity;
import io.seltarex.client.payment.protocol.exception.BuilderException;

public abstract class APIObject extends BaseEntity {

    // ------ Builder ------ //
    public abstract static class APIObjectBuilder extends BaseEntityBuilder {

        protected APIObjectBuilder() {

        }

        public <T extends APIObject> T build(
                final T toBuild
        ) throws BuilderException {
            return super.build(toBuild);
        }

    }

}
