/*
 * Holds one static protobuf TypeRegistry shared by the JSON reader and writer subclasses.
 * JsonFormat uses it to resolve packed Any values, so only the four listed message types can be
 * resolved inside an Any when printing or parsing.
 */
package io.seltarex.client.payment.util;

import com.google.protobuf.TypeRegistry;

import io.seltarex.client.payment.proto.Seltarex.ECheck;
import io.seltarex.client.payment.proto.Seltarex.ECheckSplit;
import io.seltarex.client.payment.proto.Seltarex.GetBalanceRequest;
import io.seltarex.client.payment.proto.Seltarex.GetBalanceResponse;

public abstract class AbstractJsonRegistry {

  protected static TypeRegistry registry = TypeRegistry.newBuilder()
    .add(GetBalanceRequest.getDescriptor())
    .add(GetBalanceResponse.getDescriptor())
    .add(ECheck.getDescriptor())
    .add(ECheckSplit.getDescriptor())
    .build();

}
