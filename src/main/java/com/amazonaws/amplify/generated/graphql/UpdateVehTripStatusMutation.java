/*
 * Describes one GraphQL mutation and its typed response for an Apollo Android client. A caller
 * builds the mutation from an optional UpdateVehTripStatusInput, either through the constructor or
 * through Builder. Variables keeps that input and exposes it in two forms: a name-to-value map and
 * a marshaller that writes it under the key "parameters". The client sends the operation text and
 * those variables, then hands the response to Data.Mapper. Data.Mapper passes the nested object to
 * UpdateVehTripStatus.Mapper, which reads each field through the shared $responseFields
 * descriptors. Both result types are immutable and cache their toString and hashCode on first use.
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

import type.UpdateVehTripStatusInput;

/**
 * Implements Mutation with Data as both the raw and the wrapped result type, so wrapData can
 * return its argument unchanged. One instance carries one fixed set of variables for its whole
 * life.
 */
@SuppressWarnings("all")
public final class UpdateVehTripStatusMutation implements Mutation<UpdateVehTripStatusMutation.Data, UpdateVehTripStatusMutation.Data, UpdateVehTripStatusMutation.Variables> {
  /**
   * The selection set here must stay in step with UpdateVehTripStatus: each selected field has a
   * descriptor, a constructor argument, a mapper read, a marshaller write, and a place in equals,
   * hashCode and toString. Adding or removing a field means editing all of these together, or
   * reads and writes will disagree with what the server returns.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdateVehTripStatus($parameters: updateVehTripStatusInput) {\n"
      + "  updateVehTripStatus(parameters: $parameters) {\n"
      + "    __typename\n"
      + "    driverId\n"
      + "    error\n"
      + "    errorCode\n"
      + "    feesAndSpecialsSet\n"
      + "    gpsDirection\n"
      + "    lat\n"
      + "    lng\n"
      + "    locationTimeStamp\n"
      + "    signinStatusTimeStamp\n"
      + "    meterPaidDist\n"
      + "    meterRate1Set\n"
      + "    meterRate2Set\n"
      + "    meterStatus\n"
      + "    meterTotalDist\n"
      + "    meterTotalTrips\n"
      + "    pimStatus\n"
      + "    postedStatus\n"
      + "    readerStatus\n"
      + "    readerStatusTimeStamp\n"
      + "    resetMeterStats\n"
      + "    resetMeterStatsTimeStamp\n"
      + "    tripId\n"
      + "    tripStatus\n"
      + "    vehicleId\n"
      + "  }\n"
      + "}";

  /**
   * Points to the same string as OPERATION_DEFINITION, so queryDocument returns exactly the text
   * defined above.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared, stateless instance that name() returns for every mutation object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      // Matches the operation name written after the mutation keyword in OPERATION_DEFINITION;
      // change both together.
      return "UpdateVehTripStatus";
    }
  };

  /**
   * Set only in the constructor and never replaced, so the variables an instance sends cannot
   * change after it is built.
   */
  private final UpdateVehTripStatusMutation.Variables variables;

  /**
   * Accepts null. The Variables object then holds a null input, and its marshaller writes an
   * explicit null for "parameters".
   */
  public UpdateVehTripStatusMutation(@Nullable UpdateVehTripStatusInput parameters) {
    variables = new UpdateVehTripStatusMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // Returns a constant that does not depend on the variables, so every instance of this mutation
    // reports the same id.
    return "924f8d488c7040af7b811744e13a53db9ec8ee8ad2df6e682b0e5851c4958643";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UpdateVehTripStatusMutation.Data wrapData(UpdateVehTripStatusMutation.Data data) {
    // Identity mapping: the class declares Data as both the raw and the wrapped type, so there is
    // nothing to convert.
    return data;
  }

  @Override
  public UpdateVehTripStatusMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdateVehTripStatusMutation.Data> responseFieldMapper() {
    // Returns a new mapper on each call. Each mapper builds its own nested mapper once and reuses
    // it across map calls.
    return new UpdateVehTripStatusMutation.Data.Mapper();
  }

  /**
   * Gives the fluent alternative to the constructor. Both paths end in the same constructor call.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Starts with parameters set to null. Calling build() without parameters(...) yields a mutation
   * whose only variable is null.
   */
  public static final class Builder {
    private @Nullable UpdateVehTripStatusInput parameters;

    Builder() {
    }

    /**
     * Returns the same builder for chaining. Calling it again overwrites the earlier value rather
     * than merging with it.
     */
    public Builder parameters(@Nullable UpdateVehTripStatusInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * Each call creates a new mutation from the current parameters. The builder can keep being
     * changed and reused for further builds.
     */
    public UpdateVehTripStatusMutation build() {
      return new UpdateVehTripStatusMutation(parameters);
    }
  }

  /**
   * Holds the single optional input. It presents that input in two ways: as a map for inspection
   * and as a marshaller for writing the request body.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Marked transient, so it is left out of Java serialization of this object. LinkedHashMap
     * keeps insertion order and accepts a null value, which the constructor may store.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nullable UpdateVehTripStatusInput parameters;

    Variables(@Nullable UpdateVehTripStatusInput parameters) {
      this.parameters = parameters;
      // Stores the key even when parameters is null. The map therefore always holds exactly one
      // entry, and a missing input shows up as a null value, not as an absent key.
      valueMap.put("parameters", parameters);
    }

    public @Nullable UpdateVehTripStatusInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the backing map in a read-only view, so callers cannot add or remove variables. Any
      // put on the view throws UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Hands off to the input type's own marshaller for its nested fields. With no input it
          // writes null under the same key, so the request always names the variable.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }

  /**
   * Top-level response holder with one optional field, the object returned by updateVehTripStatus.
   */
  public static class Data implements Operation.Data {
    /**
     * A single descriptor for the response field. Its argument map binds the field argument
     * "parameters" to the operation variable of the same name through the kind "Variable" entry.
     * The true flag marks the field optional, and the empty list means no conditions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateVehTripStatus", "updateVehTripStatus", new UnmodifiableMapBuilder<String, Object>(1).put("parameters", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "parameters").build()).build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Cached hash value. It is meaningful only once $hashCodeMemoized is true.
     */
    private volatile int $hashCode;

    /**
     * Set after $hashCode is written. Because both are volatile, a thread that sees true also sees
     * the stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Null until toString runs. The field it describes is final, so the cached text never goes
     * stale.
     */
    private volatile String $toString;

    /**
     * Null when the server returns null for the mutation field. Callers must check it before
     * reading nested values.
     */
    final @Nullable UpdateVehTripStatus updateVehTripStatus;

    public Data(@Nullable UpdateVehTripStatus updateVehTripStatus) {
      this.updateVehTripStatus = updateVehTripStatus;
    }

    public @Nullable UpdateVehTripStatus updateVehTripStatus() {
      return this.updateVehTripStatus;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the nested object through its own marshaller, or null when absent. This mirrors
          // how Mapper reads it.
          writer.writeObject($responseFields[0], updateVehTripStatus != null ? updateVehTripStatus.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Builds the text on first call only. Concurrent first calls may each build it, but they
      // produce the same string from the same final field.
      if ($toString == null) {
        $toString = "Data{"
          + "updateVehTripStatus=" + updateVehTripStatus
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
        // Compares the nested objects with a null check. Two Data objects that both hold null are
        // equal.
        return (this.updateVehTripStatus == null ? that.updateVehTripStatus == null : this.updateVehTripStatus.equals(that.updateVehTripStatus));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example with a null field: h starts at 1, becomes 1 * 1000003 = 1000003, then XOR
      // with 0 leaves 1000003. That value is cached and returned from then on.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (updateVehTripStatus == null) ? 0 : updateVehTripStatus.hashCode();
        // Writes the hash before raising the flag. Reversing these two lines would let another
        // thread see the flag set while the hash is still 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Turns a response reader into Data by reading the one descriptor in $responseFields.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single nested mapper per Data.Mapper. It keeps no state between calls, so reusing it
       * across reads is fine.
       */
      final UpdateVehTripStatus.Mapper updateVehTripStatusFieldMapper = new UpdateVehTripStatus.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the optional object field and passes its contents to the nested mapper. The result
        // may be null because the descriptor marks the field optional.
        final UpdateVehTripStatus updateVehTripStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateVehTripStatus>() {
          @Override
          public UpdateVehTripStatus read(ResponseReader reader) {
            return updateVehTripStatusFieldMapper.map(reader);
          }
        });
        // Wraps whatever was read, null included, into a new immutable Data.
        return new Data(updateVehTripStatus);
      }
    }
  }

  /**
   * The object returned by the mutation. It has a required __typename and 24 optional scalar
   * fields, each exposed through an accessor of the same name.
   */
  public static class UpdateVehTripStatus {
    /**
     * Index order matters. Both marshaller and Mapper address entries by position, from 0 for
     * __typename to 24 for vehicleId. Only __typename has the optional flag set to false; every
     * other entry is true. Each entry's type (string, int or double) must match the Java field
     * type used by the reader and writer calls.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("driverId", "driverId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("feesAndSpecialsSet", "feesAndSpecialsSet", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("gpsDirection", "gpsDirection", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("locationTimeStamp", "locationTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("signinStatusTimeStamp", "signinStatusTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("meterPaidDist", "meterPaidDist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterRate1Set", "meterRate1Set", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterRate2Set", "meterRate2Set", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("meterStatus", "meterStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("meterTotalDist", "meterTotalDist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterTotalTrips", "meterTotalTrips", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("pimStatus", "pimStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("postedStatus", "postedStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("readerStatus", "readerStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("readerStatusTimeStamp", "readerStatusTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("resetMeterStats", "resetMeterStats", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("resetMeterStatsTimeStamp", "resetMeterStatsTimeStamp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripId", "tripId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripStatus", "tripStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Cached hash value. It is valid only once $hashCodeMemoized is true.
     */
    private volatile int $hashCode;

    /**
     * Raised after $hashCode is stored. Both are volatile, so readers that see true also see the
     * hash.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Lazily built description. It stays correct because every field it prints is final.
     */
    private volatile String $toString;

    /**
     * The only field that must be non-null. The constructor enforces this, and equals and hashCode
     * rely on it by dereferencing it directly.
     */
    final @Nonnull String __typename;

    final @Nullable Integer driverId;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable Integer feesAndSpecialsSet;

    final @Nullable Double gpsDirection;

    final @Nullable Double lat;

    final @Nullable Double lng;

    final @Nullable String locationTimeStamp;

    final @Nullable String signinStatusTimeStamp;

    final @Nullable Double meterPaidDist;

    final @Nullable Integer meterRate1Set;

    final @Nullable Integer meterRate2Set;

    final @Nullable String meterStatus;

    final @Nullable Double meterTotalDist;

    final @Nullable Integer meterTotalTrips;

    final @Nullable String pimStatus;

    final @Nullable Integer postedStatus;

    final @Nullable String readerStatus;

    final @Nullable String readerStatusTimeStamp;

    final @Nullable Integer resetMeterStats;

    final @Nullable String resetMeterStatsTimeStamp;

    final @Nullable String tripId;

    final @Nullable String tripStatus;

    final @Nullable String vehicleId;

    /**
     * Takes every field in the same order as $responseFields. Mapper's final call depends on this
     * positional order, so a swapped pair of same-typed arguments would compile and silently mix
     * values.
     */
    public UpdateVehTripStatus(@Nonnull String __typename, @Nullable Integer driverId,
        @Nullable String error, @Nullable String errorCode, @Nullable Integer feesAndSpecialsSet,
        @Nullable Double gpsDirection, @Nullable Double lat, @Nullable Double lng,
        @Nullable String locationTimeStamp, @Nullable String signinStatusTimeStamp,
        @Nullable Double meterPaidDist, @Nullable Integer meterRate1Set,
        @Nullable Integer meterRate2Set, @Nullable String meterStatus, @Nullable Double meterTotalDist,
        @Nullable Integer meterTotalTrips, @Nullable String pimStatus, @Nullable Integer postedStatus,
        @Nullable String readerStatus, @Nullable String readerStatusTimeStamp,
        @Nullable Integer resetMeterStats, @Nullable String resetMeterStatsTimeStamp,
        @Nullable String tripId, @Nullable String tripStatus, @Nullable String vehicleId) {
      // Throws with the given message when __typename is null. A response that lacks it therefore
      // fails here while it is being mapped. The other fields are stored as given, nulls included.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.driverId = driverId;
      this.error = error;
      this.errorCode = errorCode;
      this.feesAndSpecialsSet = feesAndSpecialsSet;
      this.gpsDirection = gpsDirection;
      this.lat = lat;
      this.lng = lng;
      this.locationTimeStamp = locationTimeStamp;
      this.signinStatusTimeStamp = signinStatusTimeStamp;
      this.meterPaidDist = meterPaidDist;
      this.meterRate1Set = meterRate1Set;
      this.meterRate2Set = meterRate2Set;
      this.meterStatus = meterStatus;
      this.meterTotalDist = meterTotalDist;
      this.meterTotalTrips = meterTotalTrips;
      this.pimStatus = pimStatus;
      this.postedStatus = postedStatus;
      this.readerStatus = readerStatus;
      this.readerStatusTimeStamp = readerStatusTimeStamp;
      this.resetMeterStats = resetMeterStats;
      this.resetMeterStatsTimeStamp = resetMeterStatsTimeStamp;
      this.tripId = tripId;
      this.tripStatus = tripStatus;
      this.vehicleId = vehicleId;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable Integer driverId() {
      return this.driverId;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable Integer feesAndSpecialsSet() {
      return this.feesAndSpecialsSet;
    }

    public @Nullable Double gpsDirection() {
      return this.gpsDirection;
    }

    public @Nullable Double lat() {
      return this.lat;
    }

    public @Nullable Double lng() {
      return this.lng;
    }

    public @Nullable String locationTimeStamp() {
      return this.locationTimeStamp;
    }

    public @Nullable String signinStatusTimeStamp() {
      return this.signinStatusTimeStamp;
    }

    public @Nullable Double meterPaidDist() {
      return this.meterPaidDist;
    }

    public @Nullable Integer meterRate1Set() {
      return this.meterRate1Set;
    }

    public @Nullable Integer meterRate2Set() {
      return this.meterRate2Set;
    }

    public @Nullable String meterStatus() {
      return this.meterStatus;
    }

    public @Nullable Double meterTotalDist() {
      return this.meterTotalDist;
    }

    public @Nullable Integer meterTotalTrips() {
      return this.meterTotalTrips;
    }

    public @Nullable String pimStatus() {
      return this.pimStatus;
    }

    public @Nullable Integer postedStatus() {
      return this.postedStatus;
    }

    public @Nullable String readerStatus() {
      return this.readerStatus;
    }

    public @Nullable String readerStatusTimeStamp() {
      return this.readerStatusTimeStamp;
    }

    public @Nullable Integer resetMeterStats() {
      return this.resetMeterStats;
    }

    public @Nullable String resetMeterStatsTimeStamp() {
      return this.resetMeterStatsTimeStamp;
    }

    public @Nullable String tripId() {
      return this.tripId;
    }

    public @Nullable String tripStatus() {
      return this.tripStatus;
    }

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    /**
     * Writes every field back in descriptor order. This serializes the object into the same shape
     * that Mapper reads.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Index 0 is __typename. Each following index must pair with the field whose type
          // matches the write method used: writeInt with Integer fields, writeDouble with Double
          // fields, writeString with String fields.
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], driverId);
          writer.writeString($responseFields[2], error);
          writer.writeString($responseFields[3], errorCode);
          writer.writeInt($responseFields[4], feesAndSpecialsSet);
          writer.writeDouble($responseFields[5], gpsDirection);
          writer.writeDouble($responseFields[6], lat);
          writer.writeDouble($responseFields[7], lng);
          writer.writeString($responseFields[8], locationTimeStamp);
          writer.writeString($responseFields[9], signinStatusTimeStamp);
          writer.writeDouble($responseFields[10], meterPaidDist);
          writer.writeInt($responseFields[11], meterRate1Set);
          writer.writeInt($responseFields[12], meterRate2Set);
          writer.writeString($responseFields[13], meterStatus);
          writer.writeDouble($responseFields[14], meterTotalDist);
          writer.writeInt($responseFields[15], meterTotalTrips);
          writer.writeString($responseFields[16], pimStatus);
          writer.writeInt($responseFields[17], postedStatus);
          writer.writeString($responseFields[18], readerStatus);
          writer.writeString($responseFields[19], readerStatusTimeStamp);
          writer.writeInt($responseFields[20], resetMeterStats);
          writer.writeString($responseFields[21], resetMeterStatsTimeStamp);
          writer.writeString($responseFields[22], tripId);
          writer.writeString($responseFields[23], tripStatus);
          // Index 24, the last descriptor. Adding a field means appending a descriptor and a
          // matching write here.
          writer.writeString($responseFields[24], vehicleId);
        }
      };
    }

    @Override
    public String toString() {
      // Built once from all 25 fields and then reused. Null fields print as "null" through string
      // concatenation.
      if ($toString == null) {
        $toString = "UpdateVehTripStatus{"
          + "__typename=" + __typename + ", "
          + "driverId=" + driverId + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "feesAndSpecialsSet=" + feesAndSpecialsSet + ", "
          + "gpsDirection=" + gpsDirection + ", "
          + "lat=" + lat + ", "
          + "lng=" + lng + ", "
          + "locationTimeStamp=" + locationTimeStamp + ", "
          + "signinStatusTimeStamp=" + signinStatusTimeStamp + ", "
          + "meterPaidDist=" + meterPaidDist + ", "
          + "meterRate1Set=" + meterRate1Set + ", "
          + "meterRate2Set=" + meterRate2Set + ", "
          + "meterStatus=" + meterStatus + ", "
          + "meterTotalDist=" + meterTotalDist + ", "
          + "meterTotalTrips=" + meterTotalTrips + ", "
          + "pimStatus=" + pimStatus + ", "
          + "postedStatus=" + postedStatus + ", "
          + "readerStatus=" + readerStatus + ", "
          + "readerStatusTimeStamp=" + readerStatusTimeStamp + ", "
          + "resetMeterStats=" + resetMeterStats + ", "
          + "resetMeterStatsTimeStamp=" + resetMeterStatsTimeStamp + ", "
          + "tripId=" + tripId + ", "
          + "tripStatus=" + tripStatus + ", "
          + "vehicleId=" + vehicleId
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateVehTripStatus) {
        UpdateVehTripStatus that = (UpdateVehTripStatus) o;
        // __typename is compared directly since it cannot be null. Each other field is compared
        // with a null check. The Double fields use Double.equals, which treats NaN as equal to NaN
        // and 0.0 as unequal to -0.0.
        return this.__typename.equals(that.__typename)
         && (this.driverId == null ? that.driverId == null : this.driverId.equals(that.driverId))
         && (this.error == null ? that.error == null : this.error.equals(that.error))
         && (this.errorCode == null ? that.errorCode == null : this.errorCode.equals(that.errorCode))
         && (this.feesAndSpecialsSet == null ? that.feesAndSpecialsSet == null : this.feesAndSpecialsSet.equals(that.feesAndSpecialsSet))
         && (this.gpsDirection == null ? that.gpsDirection == null : this.gpsDirection.equals(that.gpsDirection))
         && (this.lat == null ? that.lat == null : this.lat.equals(that.lat))
         && (this.lng == null ? that.lng == null : this.lng.equals(that.lng))
         && (this.locationTimeStamp == null ? that.locationTimeStamp == null : this.locationTimeStamp.equals(that.locationTimeStamp))
         && (this.signinStatusTimeStamp == null ? that.signinStatusTimeStamp == null : this.signinStatusTimeStamp.equals(that.signinStatusTimeStamp))
         && (this.meterPaidDist == null ? that.meterPaidDist == null : this.meterPaidDist.equals(that.meterPaidDist))
         && (this.meterRate1Set == null ? that.meterRate1Set == null : this.meterRate1Set.equals(that.meterRate1Set))
         && (this.meterRate2Set == null ? that.meterRate2Set == null : this.meterRate2Set.equals(that.meterRate2Set))
         && (this.meterStatus == null ? that.meterStatus == null : this.meterStatus.equals(that.meterStatus))
         && (this.meterTotalDist == null ? that.meterTotalDist == null : this.meterTotalDist.equals(that.meterTotalDist))
         && (this.meterTotalTrips == null ? that.meterTotalTrips == null : this.meterTotalTrips.equals(that.meterTotalTrips))
         && (this.pimStatus == null ? that.pimStatus == null : this.pimStatus.equals(that.pimStatus))
         && (this.postedStatus == null ? that.postedStatus == null : this.postedStatus.equals(that.postedStatus))
         && (this.readerStatus == null ? that.readerStatus == null : this.readerStatus.equals(that.readerStatus))
         && (this.readerStatusTimeStamp == null ? that.readerStatusTimeStamp == null : this.readerStatusTimeStamp.equals(that.readerStatusTimeStamp))
         && (this.resetMeterStats == null ? that.resetMeterStats == null : this.resetMeterStats.equals(that.resetMeterStats))
         && (this.resetMeterStatsTimeStamp == null ? that.resetMeterStatsTimeStamp == null : this.resetMeterStatsTimeStamp.equals(that.resetMeterStatsTimeStamp))
         && (this.tripId == null ? that.tripId == null : this.tripId.equals(that.tripId))
         && (this.tripStatus == null ? that.tripStatus == null : this.tripStatus.equals(that.tripStatus))
         && (this.vehicleId == null ? that.vehicleId == null : this.vehicleId.equals(that.vehicleId));
      }
      // Reached for null or any other type, including Data, so instances of different response
      // classes never compare equal.
      return false;
    }

    @Override
    public int hashCode() {
      // Runs the same multiply-then-XOR step once per field, in declaration order, over the same
      // fields equals compares. Objects that are equal therefore get the same hash. Overflow wraps
      // silently as part of the mixing.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // No null check is needed here, because the constructor refuses a null __typename.
        h ^= __typename.hashCode();
        h *= 1000003;
        // A null field contributes 0, the same as in Data.hashCode, so objects that differ only in
        // null versus absent values still hash alike.
        h ^= (driverId == null) ? 0 : driverId.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (feesAndSpecialsSet == null) ? 0 : feesAndSpecialsSet.hashCode();
        h *= 1000003;
        h ^= (gpsDirection == null) ? 0 : gpsDirection.hashCode();
        h *= 1000003;
        h ^= (lat == null) ? 0 : lat.hashCode();
        h *= 1000003;
        h ^= (lng == null) ? 0 : lng.hashCode();
        h *= 1000003;
        h ^= (locationTimeStamp == null) ? 0 : locationTimeStamp.hashCode();
        h *= 1000003;
        h ^= (signinStatusTimeStamp == null) ? 0 : signinStatusTimeStamp.hashCode();
        h *= 1000003;
        h ^= (meterPaidDist == null) ? 0 : meterPaidDist.hashCode();
        h *= 1000003;
        h ^= (meterRate1Set == null) ? 0 : meterRate1Set.hashCode();
        h *= 1000003;
        h ^= (meterRate2Set == null) ? 0 : meterRate2Set.hashCode();
        h *= 1000003;
        h ^= (meterStatus == null) ? 0 : meterStatus.hashCode();
        h *= 1000003;
        h ^= (meterTotalDist == null) ? 0 : meterTotalDist.hashCode();
        h *= 1000003;
        h ^= (meterTotalTrips == null) ? 0 : meterTotalTrips.hashCode();
        h *= 1000003;
        h ^= (pimStatus == null) ? 0 : pimStatus.hashCode();
        h *= 1000003;
        h ^= (postedStatus == null) ? 0 : postedStatus.hashCode();
        h *= 1000003;
        h ^= (readerStatus == null) ? 0 : readerStatus.hashCode();
        h *= 1000003;
        h ^= (readerStatusTimeStamp == null) ? 0 : readerStatusTimeStamp.hashCode();
        h *= 1000003;
        h ^= (resetMeterStats == null) ? 0 : resetMeterStats.hashCode();
        h *= 1000003;
        h ^= (resetMeterStatsTimeStamp == null) ? 0 : resetMeterStatsTimeStamp.hashCode();
        h *= 1000003;
        h ^= (tripId == null) ? 0 : tripId.hashCode();
        h *= 1000003;
        h ^= (tripStatus == null) ? 0 : tripStatus.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        // Stores the hash before setting the flag, so a reader that sees the flag also sees the
        // finished value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Builds UpdateVehTripStatus from a reader by reading every descriptor in index order.
     * Stateless, so one instance can be reused.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateVehTripStatus> {
      @Override
      public UpdateVehTripStatus map(ResponseReader reader) {
        // If the response has no __typename this yields null, and the constructor call below then
        // throws.
        final String __typename = reader.readString($responseFields[0]);
        final Integer driverId = reader.readInt($responseFields[1]);
        final String error = reader.readString($responseFields[2]);
        final String errorCode = reader.readString($responseFields[3]);
        final Integer feesAndSpecialsSet = reader.readInt($responseFields[4]);
        // Reads a double field. A missing or null value yields null, matching the optional flag on
        // its descriptor.
        final Double gpsDirection = reader.readDouble($responseFields[5]);
        final Double lat = reader.readDouble($responseFields[6]);
        final Double lng = reader.readDouble($responseFields[7]);
        final String locationTimeStamp = reader.readString($responseFields[8]);
        final String signinStatusTimeStamp = reader.readString($responseFields[9]);
        final Double meterPaidDist = reader.readDouble($responseFields[10]);
        final Integer meterRate1Set = reader.readInt($responseFields[11]);
        final Integer meterRate2Set = reader.readInt($responseFields[12]);
        final String meterStatus = reader.readString($responseFields[13]);
        final Double meterTotalDist = reader.readDouble($responseFields[14]);
        final Integer meterTotalTrips = reader.readInt($responseFields[15]);
        final String pimStatus = reader.readString($responseFields[16]);
        final Integer postedStatus = reader.readInt($responseFields[17]);
        final String readerStatus = reader.readString($responseFields[18]);
        final String readerStatusTimeStamp = reader.readString($responseFields[19]);
        final Integer resetMeterStats = reader.readInt($responseFields[20]);
        final String resetMeterStatsTimeStamp = reader.readString($responseFields[21]);
        final String tripId = reader.readString($responseFields[22]);
        final String tripStatus = reader.readString($responseFields[23]);
        final String vehicleId = reader.readString($responseFields[24]);
        // Arguments are passed in the constructor's positional order. Every argument other than
        // __typename may be null here.
        return new UpdateVehTripStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }
}
