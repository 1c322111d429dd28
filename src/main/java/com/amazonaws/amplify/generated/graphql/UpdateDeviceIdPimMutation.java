/*
 * Defines one GraphQL mutation for the Apollo client: the operation text, a single nullable input
 * variable, and the classes that turn the server reply into typed objects. A caller creates an
 * instance through the constructor or Builder, and either path wraps the input in Variables. The
 * client sends queryDocument() along with the output of Variables.marshaller(), then parses the
 * reply through responseFieldMapper(). Data.Mapper reads the single updateDeviceIdPIM object and
 * hands its fields to UpdateDeviceIdPIM.Mapper. Data and UpdateDeviceIdPIM are immutable value
 * objects, and their marshallers write the same fields back out in the shape they were read.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.UpdateDeviceIdPIMInput;

/**
 * Data serves as both the raw and the wrapped result type, which is why wrapData can return its
 * argument unchanged.
 */
public final class UpdateDeviceIdPimMutation
        implements Mutation<UpdateDeviceIdPimMutation.Data, UpdateDeviceIdPimMutation.Data, UpdateDeviceIdPimMutation.Variables> {
    public static final String OPERATION_DEFINITION = "mutation UpdateDeviceIdPim($parameters: updateDeviceIdPIMInput) {\n"
            + "  updateDeviceIdPIM(parameters: $parameters) {\n"
            + "    __typename\n"
            + "    deviceId\n"
            + "    error\n"
            + "    errorCode\n"
            + "    vehicleId\n"
            + "    log\n"
            + "    loggingOnTimeStamp\n"
            + "    btAddress\n"
            + "    appVersion\n"
            + "    reAuthSquare\n"
            + "    useBluetooth\n"
            + "    phoneNbr\n"
            + "    paired\n"
            + "    pimStartedTimeStamp\n"
            + "    overheatedTimeStamp\n"
            + "    adChanged\n"
            + "    adRemoved\n"
            + "    vehBtAddr\n"
            + "  }\n"
            + "}";
    /**
     * Returned by queryDocument() and sent to the server. The field names selected here must stay
     * in step with UpdateDeviceIdPIM.$responseFields, so adding or removing a field means editing
     * both.
     */
    public static final String QUERY_DOCUMENT = "mutation UpdateDeviceIdPim($parameters: updateDeviceIdPIMInput) {\n"
            + "  updateDeviceIdPIM(parameters: $parameters) {\n"
            + "    __typename\n"
            + "    deviceId\n"
            + "    error\n"
            + "    errorCode\n"
            + "    vehicleId\n"
            + "    log\n"
            + "    loggingOnTimeStamp\n"
            + "    btAddress\n"
            + "    appVersion\n"
            + "    reAuthSquare\n"
            + "    useBluetooth\n"
            + "    phoneNbr\n"
            + "    paired\n"
            + "    pimStartedTimeStamp\n"
            + "    overheatedTimeStamp\n"
            + "    adChanged\n"
            + "    adRemoved\n"
            + "    vehBtAddr\n"
            + "  }\n"
            + "}";
    /**
     * One shared instance whose name matches the operation name declared in the mutation text.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "UpdateDeviceIdPim";
        }
    };
    /**
     * Built once in the constructor and never replaced, so variables() returns the same object on
     * each call.
     */
    private final UpdateDeviceIdPimMutation.Variables variables;

    /**
     * Null is accepted and stored unchanged; it becomes the value of the $parameters variable.
     */
    public UpdateDeviceIdPimMutation(@Nullable UpdateDeviceIdPIMInput parameters) {
        variables = new UpdateDeviceIdPimMutation.Variables(parameters);
    }

    @Override
    public String operationId() {
        // A fixed identifier for this operation text; it is the same for every instance, whatever
        // the variables.
        return "e8bed6498167c7e47bb003420b78800f539ad3ee60292b06a3a56041c2f299eb";
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public UpdateDeviceIdPimMutation.Data wrapData(UpdateDeviceIdPimMutation.Data data) {
        return data;
    }

    @Override
    public UpdateDeviceIdPimMutation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<UpdateDeviceIdPimMutation.Data> responseFieldMapper() {
        // Creates a new Mapper on each call; each Mapper holds its own nested
        // UpdateDeviceIdPIM.Mapper.
        return new UpdateDeviceIdPimMutation.Data.Mapper();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A mutable helper with unsynchronized state. build() may be called without parameters ever
     * being set, which yields a mutation whose variable is null. Each build() creates a new
     * mutation, so later setter calls do not change mutations that were already built.
     */
    public static final class Builder {
        @Nullable
        private UpdateDeviceIdPIMInput parameters;

        Builder() {
        }

        public Builder parameters(@Nullable UpdateDeviceIdPIMInput parameters) {
            this.parameters = parameters;
            return this;
        }

        public UpdateDeviceIdPimMutation build() {
            return new UpdateDeviceIdPimMutation(parameters);
        }
    }

    public static class Data implements Operation.Data {
        /**
         * One entry describing the root field, marked non-optional (false). Its argument map tells
         * the reader and writer that the parameters argument takes its value from the operation
         * variable named parameters, not from a literal.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("updateDeviceIdPIM", "updateDeviceIdPIM", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "parameters")
                                .build())
                        .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * Never null, because the constructor rejects null. This lets equals and hashCode
         * dereference the field without checks.
         */
        @Nonnull
        final UpdateDeviceIdPIM updateDeviceIdPIM;

        /**
         * Lazily filled caches for toString and hashCode. They are volatile so a value written by
         * one thread is seen by others. Two racing threads may both compute the value, but they
         * store equal results, so the last write changes nothing.
         */
        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        public Data(@Nonnull UpdateDeviceIdPIM updateDeviceIdPIM) {
            // Rejects a null root object here, so a reply without updateDeviceIdPIM fails when
            // Data is built rather than later.
            this.updateDeviceIdPIM = Utils.checkNotNull(updateDeviceIdPIM, "updateDeviceIdPIM == null");
        }

        @Nonnull
        public UpdateDeviceIdPIM updateDeviceIdPIM() {
            return this.updateDeviceIdPIM;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Delegates to the nested object's marshaller, writing it under the single
                    // root field described by $responseFields[0].
                    writer.writeObject($responseFields[0], updateDeviceIdPIM.marshaller());
                }
            };
        }

        @Override
        public String toString() {
            // Built once and reused. Every field is final, and the nested object is immutable too,
            // so the cached text cannot go stale.
            if ($toString == null) {
                $toString = "Data{"
                        + "updateDeviceIdPIM=" + updateDeviceIdPIM
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data that = (Data) o;
                // updateDeviceIdPIM is non-null by construction, so no null guard is needed.
                return this.updateDeviceIdPIM.equals(that.updateDeviceIdPIM);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A separate flag is used because 0 is a valid hash; testing $hashCode == 0 would
            // recompute on every call for such objects. Example: if updateDeviceIdPIM.hashCode()
            // is 5, h becomes 1 * 1000003 = 1000003, and 1000003 ^ 5 = 1000006.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= updateDeviceIdPIM.hashCode();
                $hashCode = h;
                // Set after $hashCode, so a thread that sees the flag as true also sees the stored
                // hash, since both fields are volatile.
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * Reused across map calls on this Mapper. UpdateDeviceIdPIM.Mapper has no fields, so
             * sharing it carries no state from one reply to the next.
             */
            final UpdateDeviceIdPIM.Mapper updateDeviceIdPIMFieldMapper = new UpdateDeviceIdPIM.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // readObject handles the nesting: it passes the callback a reader for the
                // updateDeviceIdPIM object, and the callback hands that reader to the field
                // mapper.
                final UpdateDeviceIdPIM updateDeviceIdPIM = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateDeviceIdPIM>() {
                    @Override
                    public UpdateDeviceIdPIM read(ResponseReader reader) {
                        return updateDeviceIdPIMFieldMapper.map(reader);
                    }
                });
                // If readObject produced null, the Data constructor rejects it.
                return new Data(updateDeviceIdPIM);
            }
        }
    }

    public static class UpdateDeviceIdPIM {
        /**
         * Position in this array is the contract. The marshaller writes and the Mapper reads by
         * index, so inserting a field shifts every later index in both places. Only __typename is
         * non-optional (false); the other 17 entries may be null.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("deviceId", "deviceId", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("log", "log", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("loggingOnTimeStamp", "loggingOnTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("btAddress", "btAddress", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("appVersion", "appVersion", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("reAuthSquare", "reAuthSquare", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("useBluetooth", "useBluetooth", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("phoneNbr", "phoneNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("paired", "paired", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("pimStartedTimeStamp", "pimStartedTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("overheatedTimeStamp", "overheatedTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("adChanged", "adChanged", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("adRemoved", "adRemoved", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("vehBtAddr", "vehBtAddr", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * The only required field, enforced by the constructor.
         */
        @Nonnull
        final String __typename;

        @Nullable
        final String deviceId;

        @Nullable
        final String error;

        @Nullable
        final String errorCode;

        @Nullable
        final String vehicleId;

        /**
         * A boxed Boolean rather than boolean, so a null value stays distinct from false. The same
         * holds for the other Boolean fields.
         */
        @Nullable
        final Boolean log;

        @Nullable
        final String loggingOnTimeStamp;

        @Nullable
        final String btAddress;

        @Nullable
        final String appVersion;

        @Nullable
        final Boolean reAuthSquare;

        @Nullable
        final Boolean useBluetooth;

        @Nullable
        final String phoneNbr;

        @Nullable
        final Boolean paired;

        @Nullable
        final String pimStartedTimeStamp;

        @Nullable
        final String overheatedTimeStamp;

        @Nullable
        final Boolean adChanged;

        @Nullable
        final Boolean adRemoved;

        @Nullable
        final String vehBtAddr;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        public UpdateDeviceIdPIM(@Nonnull String __typename, @Nullable String deviceId, @Nullable String error, @Nullable String errorCode,
                                 @Nullable String vehicleId, @Nullable Boolean log, @Nullable String loggingOnTimeStamp, @Nullable String btAddress,
                                 @Nullable String appVersion, @Nullable Boolean reAuthSquare, @Nullable Boolean useBluetooth,
                                 @Nullable String phoneNbr, @Nullable Boolean paired, @Nullable String pimStartedTimeStamp,
                                 @Nullable String overheatedTimeStamp, @Nullable Boolean adChanged, @Nullable Boolean adRemoved,
                                 @Nullable String vehBtAddr) {
            // Only __typename is checked. Every other argument may be null and is stored as given.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.deviceId = deviceId;
            this.error = error;
            this.errorCode = errorCode;
            this.vehicleId = vehicleId;
            this.log = log;
            this.loggingOnTimeStamp = loggingOnTimeStamp;
            this.btAddress = btAddress;
            this.appVersion = appVersion;
            this.reAuthSquare = reAuthSquare;
            this.useBluetooth = useBluetooth;
            this.phoneNbr = phoneNbr;
            this.paired = paired;
            this.pimStartedTimeStamp = pimStartedTimeStamp;
            this.overheatedTimeStamp = overheatedTimeStamp;
            this.adChanged = adChanged;
            this.adRemoved = adRemoved;
            this.vehBtAddr = vehBtAddr;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nullable
        public String deviceId() {
            return this.deviceId;
        }

        @Nullable
        public String error() {
            return this.error;
        }

        @Nullable
        public String errorCode() {
            return this.errorCode;
        }

        @Nullable
        public String vehicleId() {
            return this.vehicleId;
        }

        @Nullable
        public Boolean log() {
            return this.log;
        }

        @Nullable
        public String loggingOnTimeStamp() {
            return this.loggingOnTimeStamp;
        }

        @Nullable
        public String btAddress() {
            return this.btAddress;
        }

        @Nullable
        public String appVersion() {
            return this.appVersion;
        }

        @Nullable
        public Boolean reAuthSquare() {
            return this.reAuthSquare;
        }

        @Nullable
        public Boolean useBluetooth() {
            return this.useBluetooth;
        }

        @Nullable
        public String phoneNbr() {
            return this.phoneNbr;
        }

        @Nullable
        public Boolean paired() {
            return this.paired;
        }

        @Nullable
        public String pimStartedTimeStamp() {
            return this.pimStartedTimeStamp;
        }

        @Nullable
        public String overheatedTimeStamp() {
            return this.overheatedTimeStamp;
        }

        @Nullable
        public Boolean adChanged() {
            return this.adChanged;
        }

        @Nullable
        public Boolean adRemoved() {
            return this.adRemoved;
        }

        @Nullable
        public String vehBtAddr() {
            return this.vehBtAddr;
        }

        /**
         * Writes each field at the same index the Mapper reads from, passing null values to the
         * writer unchanged. Each write method matches the forString or forBoolean factory used at
         * that index.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // __typename goes first, matching $responseFields[0].
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], deviceId);
                    writer.writeString($responseFields[2], error);
                    writer.writeString($responseFields[3], errorCode);
                    writer.writeString($responseFields[4], vehicleId);
                    // Boolean fields use writeBoolean, matching their forBoolean entries.
                    writer.writeBoolean($responseFields[5], log);
                    writer.writeString($responseFields[6], loggingOnTimeStamp);
                    writer.writeString($responseFields[7], btAddress);
                    writer.writeString($responseFields[8], appVersion);
                    writer.writeBoolean($responseFields[9], reAuthSquare);
                    writer.writeBoolean($responseFields[10], useBluetooth);
                    writer.writeString($responseFields[11], phoneNbr);
                    writer.writeBoolean($responseFields[12], paired);
                    writer.writeString($responseFields[13], pimStartedTimeStamp);
                    writer.writeString($responseFields[14], overheatedTimeStamp);
                    writer.writeBoolean($responseFields[15], adChanged);
                    writer.writeBoolean($responseFields[16], adRemoved);
                    writer.writeString($responseFields[17], vehBtAddr);
                }
            };
        }

        @Override
        public String toString() {
            // Built once. All fields are final, so the cached text stays accurate for the object's
            // lifetime.
            if ($toString == null) {
                $toString = "UpdateDeviceIdPIM{"
                        + "__typename=" + __typename + ", "
                        + "deviceId=" + deviceId + ", "
                        + "error=" + error + ", "
                        + "errorCode=" + errorCode + ", "
                        + "vehicleId=" + vehicleId + ", "
                        + "log=" + log + ", "
                        + "loggingOnTimeStamp=" + loggingOnTimeStamp + ", "
                        + "btAddress=" + btAddress + ", "
                        + "appVersion=" + appVersion + ", "
                        + "reAuthSquare=" + reAuthSquare + ", "
                        + "useBluetooth=" + useBluetooth + ", "
                        + "phoneNbr=" + phoneNbr + ", "
                        + "paired=" + paired + ", "
                        + "pimStartedTimeStamp=" + pimStartedTimeStamp + ", "
                        + "overheatedTimeStamp=" + overheatedTimeStamp + ", "
                        + "adChanged=" + adChanged + ", "
                        + "adRemoved=" + adRemoved + ", "
                        + "vehBtAddr=" + vehBtAddr
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof UpdateDeviceIdPIM) {
                UpdateDeviceIdPIM that = (UpdateDeviceIdPIM) o;
                // __typename is compared directly because it cannot be null. Each nullable field
                // counts as equal when both sides are null, or when equals holds otherwise.
                // Example: deviceId null on this side and non-null on the other gives false.
                return this.__typename.equals(that.__typename)
                        && ((this.deviceId == null) ? (that.deviceId == null) : this.deviceId.equals(that.deviceId))
                        && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
                        && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
                        && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId))
                        && ((this.log == null) ? (that.log == null) : this.log.equals(that.log))
                        && ((this.loggingOnTimeStamp == null) ? (that.loggingOnTimeStamp == null) : this.loggingOnTimeStamp.equals(that.loggingOnTimeStamp))
                        && ((this.btAddress == null) ? (that.btAddress == null) : this.btAddress.equals(that.btAddress))
                        && ((this.appVersion == null) ? (that.appVersion == null) : this.appVersion.equals(that.appVersion))
                        && ((this.reAuthSquare == null) ? (that.reAuthSquare == null) : this.reAuthSquare.equals(that.reAuthSquare))
                        && ((this.useBluetooth == null) ? (that.useBluetooth == null) : this.useBluetooth.equals(that.useBluetooth))
                        && ((this.phoneNbr == null) ? (that.phoneNbr == null) : this.phoneNbr.equals(that.phoneNbr))
                        && ((this.paired == null) ? (that.paired == null) : this.paired.equals(that.paired))
                        && ((this.pimStartedTimeStamp == null) ? (that.pimStartedTimeStamp == null) : this.pimStartedTimeStamp.equals(that.pimStartedTimeStamp))
                        && ((this.overheatedTimeStamp == null) ? (that.overheatedTimeStamp == null) : this.overheatedTimeStamp.equals(that.overheatedTimeStamp))
                        && ((this.adChanged == null) ? (that.adChanged == null) : this.adChanged.equals(that.adChanged))
                        && ((this.adRemoved == null) ? (that.adRemoved == null) : this.adRemoved.equals(that.adRemoved))
                        && ((this.vehBtAddr == null) ? (that.vehBtAddr == null) : this.vehBtAddr.equals(that.vehBtAddr));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Uses the same scheme as Data.hashCode across all 18 fields in array order: multiply
            // by 1000003, then XOR in the field's hash, with null contributing 0. Multiplication
            // wraps on int overflow, which Java defines, so the result is deterministic. Example:
            // log null contributes 0, while log false contributes Boolean.FALSE.hashCode(), which
            // is 1237, so the two cases usually hash differently.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= __typename.hashCode();
                h *= 1000003;
                h ^= (deviceId == null) ? 0 : deviceId.hashCode();
                h *= 1000003;
                h ^= (error == null) ? 0 : error.hashCode();
                h *= 1000003;
                h ^= (errorCode == null) ? 0 : errorCode.hashCode();
                h *= 1000003;
                h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
                h *= 1000003;
                h ^= (log == null) ? 0 : log.hashCode();
                h *= 1000003;
                h ^= (loggingOnTimeStamp == null) ? 0 : loggingOnTimeStamp.hashCode();
                h *= 1000003;
                h ^= (btAddress == null) ? 0 : btAddress.hashCode();
                h *= 1000003;
                h ^= (appVersion == null) ? 0 : appVersion.hashCode();
                h *= 1000003;
                h ^= (reAuthSquare == null) ? 0 : reAuthSquare.hashCode();
                h *= 1000003;
                h ^= (useBluetooth == null) ? 0 : useBluetooth.hashCode();
                h *= 1000003;
                h ^= (phoneNbr == null) ? 0 : phoneNbr.hashCode();
                h *= 1000003;
                h ^= (paired == null) ? 0 : paired.hashCode();
                h *= 1000003;
                h ^= (pimStartedTimeStamp == null) ? 0 : pimStartedTimeStamp.hashCode();
                h *= 1000003;
                h ^= (overheatedTimeStamp == null) ? 0 : overheatedTimeStamp.hashCode();
                h *= 1000003;
                h ^= (adChanged == null) ? 0 : adChanged.hashCode();
                h *= 1000003;
                h ^= (adRemoved == null) ? 0 : adRemoved.hashCode();
                h *= 1000003;
                h ^= (vehBtAddr == null) ? 0 : vehBtAddr.hashCode();
                $hashCode = h;
                // Set after $hashCode, so any thread that sees the flag as true also reads the
                // finished hash.
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<UpdateDeviceIdPIM> {
            @Override
            public UpdateDeviceIdPIM map(ResponseReader reader) {
                // Reads every field by its index. A missing or null __typename reaches the
                // constructor as null and is rejected there.
                final String __typename = reader.readString($responseFields[0]);
                final String deviceId = reader.readString($responseFields[1]);
                final String error = reader.readString($responseFields[2]);
                final String errorCode = reader.readString($responseFields[3]);
                final String vehicleId = reader.readString($responseFields[4]);
                // readBoolean returns a boxed Boolean, so a null in the reply stays null in the
                // object.
                final Boolean log = reader.readBoolean($responseFields[5]);
                final String loggingOnTimeStamp = reader.readString($responseFields[6]);
                final String btAddress = reader.readString($responseFields[7]);
                final String appVersion = reader.readString($responseFields[8]);
                final Boolean reAuthSquare = reader.readBoolean($responseFields[9]);
                final Boolean useBluetooth = reader.readBoolean($responseFields[10]);
                final String phoneNbr = reader.readString($responseFields[11]);
                final Boolean paired = reader.readBoolean($responseFields[12]);
                final String pimStartedTimeStamp = reader.readString($responseFields[13]);
                final String overheatedTimeStamp = reader.readString($responseFields[14]);
                final Boolean adChanged = reader.readBoolean($responseFields[15]);
                final Boolean adRemoved = reader.readBoolean($responseFields[16]);
                final String vehBtAddr = reader.readString($responseFields[17]);
                // Arguments must follow the constructor's parameter order. Many neighbouring
                // parameters are Strings, so two swapped arguments would still compile while
                // putting values in the wrong fields.
                return new UpdateDeviceIdPIM(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare,
                        useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
            }
        }
    }

    /**
     * Holds the single operation variable and exposes it two ways: as a name-to-value map and as a
     * marshaller that writes it for the request.
     */
    public static final class Variables extends Operation.Variables {
        @Nullable
        private final UpdateDeviceIdPIMInput parameters;

        /**
         * An insertion-ordered map with one entry. The key parameters is present even when its
         * value is null.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@Nullable UpdateDeviceIdPIMInput parameters) {
            this.parameters = parameters;
            // Filled once here. valueMap() hands out only a read-only view, so callers cannot
            // change what gets sent through it.
            this.valueMap.put("parameters", parameters);
        }

        @Nullable
        public UpdateDeviceIdPIMInput parameters() {
            return parameters;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Returns a new unmodifiable view on each call, backed by the same map.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Writes the input object through its own marshaller, or passes null to the
                    // writer when no input was given.
                    writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
                }
            };
        }
    }
}
