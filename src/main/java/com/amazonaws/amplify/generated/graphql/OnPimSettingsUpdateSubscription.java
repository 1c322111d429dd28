/*
 * Describes a GraphQL subscription named OnPimSettingsUpdate for the Apollo client library. It
 * holds the query text, the single optional deviceId variable, and the types that carry each
 * pushed result. A caller builds an instance through the constructor or the Builder, and either
 * path wraps deviceId in Variables. For each event, responseFieldMapper() supplies a Data.Mapper,
 * which reads the onPIMSettingsUpdate object and hands it to OnPIMSettingsUpdate.Mapper; that
 * mapper reads eighteen scalar fields in $responseFields order. The marshaller methods write the
 * same fields back in the same order, and both value classes cache their toString and hashCode
 * after the first call.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The type arguments make Data both the raw and the wrapped result type, which is why wrapData can
 * return its input unchanged; Variables carries the single input.
 */
public final class OnPimSettingsUpdateSubscription implements Subscription<OnPimSettingsUpdateSubscription.Data, OnPimSettingsUpdateSubscription.Data, OnPimSettingsUpdateSubscription.Variables> {
    /**
     * The selection under onPIMSettingsUpdate lists the same names, in the same order, as
     * OnPIMSettingsUpdate.$responseFields. Adding or removing a field here also needs a matching
     * array entry, a field, a constructor parameter, and lines in Mapper, marshaller, equals,
     * hashCode and toString. $deviceId is declared without a non-null marker, so a null value is
     * accepted.
     */
    public static final String OPERATION_DEFINITION = "subscription OnPimSettingsUpdate($deviceId: String) {\n"
            + "  onPIMSettingsUpdate(deviceId: $deviceId) {\n"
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
     * The query text contains no fragment spreads, so the document returned by queryDocument() is
     * the operation definition alone.
     */
    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    /**
     * One shared anonymous instance; the name it returns matches the operation name declared in
     * OPERATION_DEFINITION.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "OnPimSettingsUpdate";
        }
    };

    /**
     * Set once in the constructor and never replaced, so variables() returns the same object for
     * the life of this instance.
     */
    private final OnPimSettingsUpdateSubscription.Variables variables;

    /**
     * A null deviceId is allowed and passes through to Variables, which records it under the key
     * deviceId with a null value.
     */
    public OnPimSettingsUpdateSubscription(@Nullable String deviceId) {
        variables = new OnPimSettingsUpdateSubscription.Variables(deviceId);
    }

    @Override
    public String operationId() {
        // A fixed literal, not derived here from QUERY_DOCUMENT, so changing the query text does
        // not change this identifier.
        return "74b0f63d245653cb69af4a9ce3b732da984b4884bad7c5415945b7877fc4d495";
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public OnPimSettingsUpdateSubscription.Data wrapData(OnPimSettingsUpdateSubscription.Data data) {
        // Data serves as both the raw and the wrapped type, so no conversion takes place.
        return data;
    }

    @Override
    public OnPimSettingsUpdateSubscription.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<OnPimSettingsUpdateSubscription.Data> responseFieldMapper() {
        // Creates a new mapper on each call; every Data.Mapper builds its own
        // OnPIMSettingsUpdate.Mapper, and neither keeps state between map calls.
        return new OnPimSettingsUpdateSubscription.Data.Mapper();
    }

    /**
     * The returned Builder leaves deviceId null unless deviceId(...) is called, which gives the
     * same result as new OnPimSettingsUpdateSubscription(null).
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Mutable holder for deviceId; each Builder keeps its own value until build() copies it into a
     * new subscription.
     */
    public static final class Builder {
        @Nullable
        private String deviceId;

        /**
         * Package-private, so code outside this package can obtain a Builder only through
         * builder().
         */
        Builder() {
        }

        public Builder deviceId(@Nullable String deviceId) {
            this.deviceId = deviceId;
            // Returns this so that calls can be chained before build().
            return this;
        }

        /**
         * Can be called more than once; each call creates a separate subscription with its own
         * Variables built from the current deviceId.
         */
        public OnPimSettingsUpdateSubscription build() {
            return new OnPimSettingsUpdateSubscription(deviceId);
        }
    }

    /**
     * Top-level result of one subscription event; it holds only the onPIMSettingsUpdate object,
     * which may be null.
     */
    public static class Data implements Operation.Data {
        /**
         * The single entry maps onPIMSettingsUpdate with the argument map {deviceId: {kind:
         * Variable, variableName: deviceId}}. That map tells the reader the argument comes from
         * the operation variable deviceId rather than from a literal. The true flag marks the
         * object as optional.
         */
        static final ResponseField[] $responseFields = {
            ResponseField.forObject("onPIMSettingsUpdate", "onPIMSettingsUpdate", new UnmodifiableMapBuilder<String, Object>(1).put("deviceId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "deviceId").build()).build(), true, Collections.<ResponseField.Condition>emptyList())
          };

        @Nullable
        final OnPIMSettingsUpdate onPIMSettingsUpdate;

        /**
         * Caches the text built by toString. Because the field is volatile, a string stored by one
         * thread is seen whole by other threads.
         */
        private volatile String $toString;

        private volatile int $hashCode;

        /**
         * Set only after $hashCode is stored; because both fields are volatile, a thread that
         * reads true also sees the stored hash. In a race, two threads may both compute the hash,
         * but they get the same value because the object's field is final.
         */
        private volatile boolean $hashCodeMemoized;

        /**
         * Accepts null, which stands for an event that carries no settings object.
         */
        public Data(@Nullable OnPIMSettingsUpdate onPIMSettingsUpdate) {
            this.onPIMSettingsUpdate = onPIMSettingsUpdate;
        }

        @Nullable
        public OnPIMSettingsUpdate onPIMSettingsUpdate() {
            return this.onPIMSettingsUpdate;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null object is written as null instead of calling a marshaller on it.
                    writer.writeObject($responseFields[0], onPIMSettingsUpdate != null ? onPIMSettingsUpdate.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            // Built only on the first call; the object's field is final, so the cached text never
            // goes out of date.
            if ($toString == null) {
                $toString = "Data{"
                    + "onPIMSettingsUpdate=" + onPIMSettingsUpdate
                    + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof OnPimSettingsUpdateSubscription.Data) {
                OnPimSettingsUpdateSubscription.Data that = (OnPimSettingsUpdateSubscription.Data) o;
                // Two Data values that both hold null objects are equal; otherwise the comparison
                // is delegated to OnPIMSettingsUpdate.equals. The instanceof test also accepts
                // subclasses of Data.
                return ((this.onPIMSettingsUpdate == null) ? (that.onPIMSettingsUpdate == null) : this.onPIMSettingsUpdate.equals(that.onPIMSettingsUpdate));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Worked case: with a null object, h = 1 * 1000003 = 1000003, and XOR with 0
                // leaves 1000003, which is then cached. Hashing only the field that equals
                // compares keeps the two methods consistent.
                int h = 1;
                h *= 1000003;
                h ^= (onPIMSettingsUpdate == null) ? 0 : onPIMSettingsUpdate.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Turns one response object into Data; responseFieldMapper() creates a new one for each
         * call.
         */
        public static final class Mapper implements ResponseFieldMapper<OnPimSettingsUpdateSubscription.Data> {
            /**
             * Created with the mapper and reused for every object that this mapper reads.
             */
            final OnPIMSettingsUpdate.Mapper onPIMSettingsUpdateFieldMapper = new OnPIMSettingsUpdate.Mapper();

            @Override
            public OnPimSettingsUpdateSubscription.Data map(ResponseReader reader) {
                // The nested reader positioned on the onPIMSettingsUpdate object is handed to the
                // field mapper, and the object it returns becomes the Data's only field.
                final OnPIMSettingsUpdate onPIMSettingsUpdate = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnPIMSettingsUpdate>() {
                    @Override
                    public OnPIMSettingsUpdate read(ResponseReader reader) {
                        return onPIMSettingsUpdateFieldMapper.map(reader);
                    }
                });
                return new OnPimSettingsUpdateSubscription.Data(onPIMSettingsUpdate);
            }
        }
    }

    /**
     * Payload of one settings update: __typename is required, and every other field is a nullable
     * String or Boolean, so a null value stays null instead of becoming a default such as false.
     */
    public static class OnPIMSettingsUpdate {
        /**
         * The index order here is the contract for marshaller and Mapper, because both address
         * fields by position; for example, index 5 must stay log and index 17 must stay vehBtAddr.
         * Only __typename has its optional flag set to false.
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
         * Guaranteed non-null by the constructor check; equals and hashCode rely on this and call
         * its methods without a null test.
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
         * Boolean fields are boxed, which gives three states: true, false, and null when the
         * response value is null.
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

        /**
         * These caching fields work as in Data: the text and the hash are computed once, and the
         * memo flag is written only after the hash is stored.
         */
        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        public OnPIMSettingsUpdate(@Nonnull String __typename, @Nullable String deviceId, @Nullable String error, @Nullable String errorCode, @Nullable String vehicleId, @Nullable Boolean log, @Nullable String loggingOnTimeStamp, @Nullable String btAddress, @Nullable String appVersion, @Nullable Boolean reAuthSquare, @Nullable Boolean useBluetooth, @Nullable String phoneNbr, @Nullable Boolean paired, @Nullable String pimStartedTimeStamp, @Nullable String overheatedTimeStamp, @Nullable Boolean adChanged, @Nullable Boolean adRemoved, @Nullable String vehBtAddr) {
            // Rejects a null __typename at construction time. Mapper passes on whatever readString
            // returned, so a response with a null __typename fails here with the message
            // "__typename == null".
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
         * Each call returns a new marshaller that captures this object's final fields, so the
         * output always reflects the values set at construction.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes go in $responseFields order. writeBoolean is used for indexes 5, 9,
                    // 10, 12, 15 and 16, and writeString for every other index, matching the
                    // forBoolean and forString entries.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], deviceId);
                    writer.writeString($responseFields[2], error);
                    writer.writeString($responseFields[3], errorCode);
                    writer.writeString($responseFields[4], vehicleId);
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
            // Cached on the first call; null fields print as the text "null" because string
            // concatenation converts them that way.
            if ($toString == null) {
                $toString = "OnPIMSettingsUpdate{"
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
            if (o instanceof OnPIMSettingsUpdate) {
                OnPIMSettingsUpdate that = (OnPIMSettingsUpdate) o;
                // __typename is compared directly because it cannot be null. Each other field
                // counts as equal when both sides are null or when equals holds, and the first
                // mismatch ends the chain with false.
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
            if (!$hashCodeMemoized) {
                // The same multiply-then-XOR step runs for each of the 18 fields in declaration
                // order, with null counting as 0. For example, if __typename hashes to t, the
                // first step gives (1 * 1000003) ^ t. The int multiplications wrap on overflow,
                // which a hash value tolerates.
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
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Keeps no state: each map call reads one object's fields from the given reader and builds
         * a new OnPIMSettingsUpdate.
         */
        public static final class Mapper implements ResponseFieldMapper<OnPIMSettingsUpdate> {
            @Override
            public OnPIMSettingsUpdate map(ResponseReader reader) {
                // Reads in the same index order that the marshaller writes. The values go straight
                // to the constructor, so a null __typename throws there rather than here.
                final String __typename = reader.readString($responseFields[0]);
                final String deviceId = reader.readString($responseFields[1]);
                final String error = reader.readString($responseFields[2]);
                final String errorCode = reader.readString($responseFields[3]);
                final String vehicleId = reader.readString($responseFields[4]);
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
                return new OnPIMSettingsUpdate(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
            }
        }
    }

    /**
     * Input side of the operation: it holds the one deviceId variable and exposes it both as a map
     * and through a marshaller.
     */
    public static final class Variables extends Operation.Variables {
        @Nullable
        private final String deviceId;

        /**
         * LinkedHashMap keeps keys in insertion order and accepts a null deviceId as a value. The
         * field is marked transient, so Java serialization of Variables skips it.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@Nullable String deviceId) {
            this.deviceId = deviceId;
            // The key must match the variable name $deviceId declared in OPERATION_DEFINITION.
            this.valueMap.put("deviceId", deviceId);
        }

        @Nullable
        public String deviceId() {
            return deviceId;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Wraps the map in a read-only view on each call, so callers cannot add or change
            // variables through the result.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Passes deviceId to the writer even when it is null, under the same key that
                    // valueMap uses; an IOException from the writer propagates to the caller.
                    writer.writeString("deviceId", deviceId);
                }
            };
        }
    }
}
