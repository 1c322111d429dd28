/*
 * Defines the resetReAuthSquare GraphQL mutation as an Apollo operation. The caller's optional
 * input is wrapped in Variables, and the marshaller writes it under the key "parameters". The
 * reply goes through Data.Mapper, which reads the single non-null resetReAuthSquare object and
 * hands its eighteen scalar fields to ResetReAuthSquare.Mapper, giving immutable value objects.
 * Both nested types can write themselves back out in the order of their $responseFields arrays,
 * and they cache toString and hashCode lazily because their fields never change after
 * construction.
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

import type.ResetReAuthSquareInput;

public final class ResetReAuthSquareMutation implements Mutation<ResetReAuthSquareMutation.Data, ResetReAuthSquareMutation.Data, ResetReAuthSquareMutation.Variables> {
    /**
     * The selection set lists the same fields, in the same order, as
     * ResetReAuthSquare.$responseFields. Adding or removing a field here needs matching changes
     * there and in the field declarations, constructor, mapper, marshaller, equals, hashCode and
     * toString.
     */
    public static final String OPERATION_DEFINITION = "mutation ResetReAuthSquare($parameters: resetReAuthSquareInput) {\n" +
    "  resetReAuthSquare(parameters: $parameters) {\n" +
    "    __typename\n" +
    "    deviceId\n" +
    "    error\n" +
    "    errorCode\n" +
    "    vehicleId\n" +
    "    log\n" +
    "    loggingOnTimeStamp\n" +
    "    btAddress\n" +
    "    appVersion\n" +
    "    reAuthSquare\n" +
    "    useBluetooth\n" +
    "    phoneNbr\n" +
    "    paired\n" +
    "    pimStartedTimeStamp\n" +
    "    overheatedTimeStamp\n" +
    "    adChanged\n" +
    "    adRemoved\n" +
    "    vehBtAddr\n" +
    "  }\n" +
    "}";

    public static final String QUERY_DOCUMENT = "mutation ResetReAuthSquare($parameters: resetReAuthSquareInput) {\n" +
    "  resetReAuthSquare(parameters: $parameters) {\n" +
    "    __typename\n" +
    "    deviceId\n" +
    "    error\n" +
    "    errorCode\n" +
    "    vehicleId\n" +
    "    log\n" +
    "    loggingOnTimeStamp\n" +
    "    btAddress\n" +
    "    appVersion\n" +
    "    reAuthSquare\n" +
    "    useBluetooth\n" +
    "    phoneNbr\n" +
    "    paired\n" +
    "    pimStartedTimeStamp\n" +
    "    overheatedTimeStamp\n" +
    "    adChanged\n" +
    "    adRemoved\n" +
    "    vehBtAddr\n" +
    "  }\n" +
    "}";

    /**
     * One shared instance whose name matches the operation name written in the document text, so
     * every mutation object reports the same name.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "ResetReAuthSquare";
        }
    };

    /**
     * Set once in the constructor, with no setter, so sending different input needs a new mutation
     * object.
     */
    private final ResetReAuthSquareMutation.Variables variables;

    /**
     * Null input is accepted, and Variables still records a "parameters" entry, with a null value.
     */
    public ResetReAuthSquareMutation(@Nullable ResetReAuthSquareInput parameters) {
        variables = new ResetReAuthSquareMutation.Variables(parameters);
    }

    @Override
    public String operationId() {
        // A fixed literal returned unchanged; nothing in this class derives it from
        // QUERY_DOCUMENT, so editing the document text leaves this value as it is.
        return "54e3849de3678e1044a7be0af9a809933f78e0ec51315590c242851b1ffb344c";
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public ResetReAuthSquareMutation.Data wrapData(ResetReAuthSquareMutation.Data data) {
        return data;
    }

    @Override
    public ResetReAuthSquareMutation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<ResetReAuthSquareMutation.Data> responseFieldMapper() {
        // A new mapper is created on each call. Neither mapper type keeps any state between
        // responses, apart from the nested mapper held as a final field.
        return new ResetReAuthSquareMutation.Data.Mapper();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * An alternative to the constructor. If parameters(...) is never called, the mutation is built
     * with null input.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private @Nullable ResetReAuthSquareInput parameters;

        /**
         * Package-private, so code outside this package obtains a builder through builder().
         */
        Builder() {
        }

        /**
         * Returns the same builder for chaining. A second call replaces the earlier value.
         */
        public Builder parameters(@Nullable ResetReAuthSquareInput parameters) {
            this.parameters = parameters;
            return this;
        }

        /**
         * Each call makes a new mutation from the current value, so one builder can produce
         * several mutations.
         */
        public ResetReAuthSquareMutation build() {
            return new ResetReAuthSquareMutation(parameters);
        }
    }

    /**
     * Keeps the input both as a typed field, for parameters(), and inside valueMap, for generic
     * access by name.
     */
    public static final class Variables extends Operation.Variables {
        private final @Nullable ResetReAuthSquareInput parameters;

        /**
         * Transient, so it is left out of Java serialization. LinkedHashMap keeps insertion order
         * and allows a null value.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@Nullable ResetReAuthSquareInput parameters) {
            this.parameters = parameters;
            // Runs even when parameters is null, so valueMap always holds exactly one entry, keyed
            // "parameters".
            this.valueMap.put("parameters", parameters);
        }

        public @Nullable ResetReAuthSquareInput parameters() {
            return parameters;
        }

        @Override
        public Map<String, Object> valueMap() {
            // A read-only view over the same map, not a copy, so callers cannot add or remove
            // variables through it.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // For null input a null object is written under "parameters". Otherwise the
                    // work is delegated to the input object's own marshaller.
                    writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
                }
            };
        }
    }

    /**
     * The root of the response. It holds only the resetReAuthSquare object returned by the
     * mutation.
     */
    public static class Data implements Operation.Data {
        static final ResponseField[] $responseFields = {
        ResponseField.forObject("resetReAuthSquare", "resetReAuthSquare", new UnmodifiableMapBuilder<String, Object>(1)
            .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "parameters")
            .build())
            .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * Never null once constructed, because the constructor rejects null.
         */
        final @Nonnull ResetReAuthSquare resetReAuthSquare;

        /**
         * Built on first use and cached. Volatile makes a value written by one thread visible to
         * others.
         */
        private volatile String $toString;

        private volatile int $hashCode;

        /**
         * A separate flag is needed because 0 is a legal hash value and cannot be used to mean
         * "not yet computed".
         */
        private volatile boolean $hashCodeMemoized;

        public Data(@Nonnull ResetReAuthSquare resetReAuthSquare) {
            // Fails at once with the given message, so a Data object never holds a null payload.
            this.resetReAuthSquare = Utils.checkNotNull(resetReAuthSquare, "resetReAuthSquare == null");
        }

        public @Nonnull ResetReAuthSquare resetReAuthSquare() {
            return this.resetReAuthSquare;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes the single root field using descriptor index 0 and the nested
                    // object's own marshaller.
                    writer.writeObject($responseFields[0], resetReAuthSquare.marshaller());
                }
            };
        }

        @Override
        public String toString() {
            // Two threads may both build the string at once. Both get an equal result, since the
            // field is final.
            if ($toString == null) {
                $toString = "Data{"
                    + "resetReAuthSquare=" + resetReAuthSquare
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
                // The field cannot be null, so equals is called on it directly without a null
                // check.
                return this.resetReAuthSquare.equals(that.resetReAuthSquare);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The hash is stored before the flag is set. Because both fields are volatile, a
            // thread that sees the flag as true also sees the stored hash.
            if (!$hashCodeMemoized) {
                // Starts at 1, multiplies by 1000003, then XORs in the payload's hash. If the
                // payload hash were 0, the result would be 1000003.
                int h = 1;
                h *= 1000003;
                h ^= resetReAuthSquare.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * Created once per Data.Mapper and reused for every map call.
             */
            final ResetReAuthSquare.Mapper resetReAuthSquareFieldMapper = new ResetReAuthSquare.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // The reader passes a nested reader for the object to this callback, which hands
                // it to the field mapper. If readObject yields null, the Data constructor rejects
                // it.
                final ResetReAuthSquare resetReAuthSquare = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ResetReAuthSquare>() {
                    @Override
                    public ResetReAuthSquare read(ResponseReader reader) {
                        return resetReAuthSquareFieldMapper.map(reader);
                    }
                });
                return new Data(resetReAuthSquare);
            }
        }
    }

    /**
     * An immutable value object holding one resetReAuthSquare result. Only __typename is required.
     */
    public static class ResetReAuthSquare {
        /**
         * Array order is the contract. The marshaller and the mapper both refer to fields by these
         * indexes, 0 to 17. Only __typename has its optional flag set to false. forString or
         * forBoolean must match the Java type of the field at the same index.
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
         * The only field checked for null on construction.
         */
        final @Nonnull String __typename;

        final @Nullable String deviceId;

        final @Nullable String error;

        final @Nullable String errorCode;

        final @Nullable String vehicleId;

        /**
         * Boxed, as are the other Boolean fields, so a missing value (null) stays distinct from
         * false.
         */
        final @Nullable Boolean log;

        final @Nullable String loggingOnTimeStamp;

        final @Nullable String btAddress;

        final @Nullable String appVersion;

        final @Nullable Boolean reAuthSquare;

        final @Nullable Boolean useBluetooth;

        final @Nullable String phoneNbr;

        final @Nullable Boolean paired;

        final @Nullable String pimStartedTimeStamp;

        final @Nullable String overheatedTimeStamp;

        final @Nullable Boolean adChanged;

        final @Nullable Boolean adRemoved;

        final @Nullable String vehBtAddr;

        /**
         * Same lazy caching as in Data, and safe to reuse because every field is final.
         */
        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        public ResetReAuthSquare(@Nonnull String __typename, @Nullable String deviceId,
                @Nullable String error, @Nullable String errorCode, @Nullable String vehicleId,
                @Nullable Boolean log, @Nullable String loggingOnTimeStamp,
                @Nullable String btAddress, @Nullable String appVersion,
                @Nullable Boolean reAuthSquare, @Nullable Boolean useBluetooth,
                @Nullable String phoneNbr, @Nullable Boolean paired,
                @Nullable String pimStartedTimeStamp, @Nullable String overheatedTimeStamp,
                @Nullable Boolean adChanged, @Nullable Boolean adRemoved,
                @Nullable String vehBtAddr) {
            // Only __typename is checked. Every other value is stored as given, and null is
            // allowed.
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

        public @Nonnull String __typename() {
            return this.__typename;
        }

        public @Nullable String deviceId() {
            return this.deviceId;
        }

        public @Nullable String error() {
            return this.error;
        }

        public @Nullable String errorCode() {
            return this.errorCode;
        }

        public @Nullable String vehicleId() {
            return this.vehicleId;
        }

        public @Nullable Boolean log() {
            return this.log;
        }

        public @Nullable String loggingOnTimeStamp() {
            return this.loggingOnTimeStamp;
        }

        public @Nullable String btAddress() {
            return this.btAddress;
        }

        public @Nullable String appVersion() {
            return this.appVersion;
        }

        public @Nullable Boolean reAuthSquare() {
            return this.reAuthSquare;
        }

        public @Nullable Boolean useBluetooth() {
            return this.useBluetooth;
        }

        public @Nullable String phoneNbr() {
            return this.phoneNbr;
        }

        public @Nullable Boolean paired() {
            return this.paired;
        }

        public @Nullable String pimStartedTimeStamp() {
            return this.pimStartedTimeStamp;
        }

        public @Nullable String overheatedTimeStamp() {
            return this.overheatedTimeStamp;
        }

        public @Nullable Boolean adChanged() {
            return this.adChanged;
        }

        public @Nullable Boolean adRemoved() {
            return this.adRemoved;
        }

        public @Nullable String vehBtAddr() {
            return this.vehBtAddr;
        }

        /**
         * Each value is written with the descriptor at its own index, using writeString for String
         * fields and writeBoolean for Boolean fields. Pairing a value with the wrong index would
         * write it under another field's name.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes in index order 0 to 17, the same order the mapper reads and the query
                    // selects.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], deviceId);
                    writer.writeString($responseFields[2], error);
                    writer.writeString($responseFields[3], errorCode);
                    writer.writeString($responseFields[4], vehicleId);
                    // Index 5 is the first Boolean descriptor. The same writeBoolean pattern
                    // repeats at indexes 9, 10, 12, 15 and 16.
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
            if ($toString == null) {
                // String concatenation prints null fields as "null", for example
                // "ResetReAuthSquare{__typename=T, deviceId=null, ...}".
                $toString = "ResetReAuthSquare{"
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
            if (o instanceof ResetReAuthSquare) {
                ResetReAuthSquare that = (ResetReAuthSquare) o;
                // __typename is compared directly because it is never null. Every other field uses
                // a null-safe test: two nulls count as equal, and null against a value counts as
                // unequal. Boolean.equals compares values, not identity.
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
                // Eighteen rounds of "multiply by 1000003, then XOR" in field order, with int
                // overflow wrapping. A null field XORs in 0 but is still multiplied, so its
                // position still shifts the result. If only __typename is set, with hash t, h
                // equals (1000003 ^ t) times 1000003 to the 17th power, modulo 2^32.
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
                // The hash is written before the flag, for the same visibility reason as in Data.
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Holds no fields, so one instance can map any number of responses.
         */
        public static final class Mapper implements ResponseFieldMapper<ResetReAuthSquare> {
            @Override
            public ResetReAuthSquare map(ResponseReader reader) {
                // Reads in index order, each read using the descriptor's type. Optional fields may
                // come back null and are passed through. A null __typename would be rejected by
                // the constructor.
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
                // The arguments must follow the constructor's parameter order. Many of them share
                // the type String or Boolean, so swapping two of the same type would still compile
                // and put a value in the wrong field.
                return new ResetReAuthSquare(__typename, deviceId, error, errorCode, vehicleId, log, loggingOnTimeStamp, btAddress, appVersion, reAuthSquare, useBluetooth, phoneNbr, paired, pimStartedTimeStamp, overheatedTimeStamp, adChanged, adRemoved, vehBtAddr);
            }
        }
    }
}
