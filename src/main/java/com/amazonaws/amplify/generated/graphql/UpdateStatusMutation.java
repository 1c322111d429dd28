/*
 * Defines one GraphQL mutation. It sends an optional UpdateStatusInput as the variable named
 * parameters and turns the server's updateStatus reply into immutable Java objects. A caller
 * creates the operation with the constructor or with builder(). The Mutation interface methods
 * then supply the document text, operation name, fixed id, variables and response mapper to
 * whatever runs the mutation. On the way out, Variables.marshaller writes the input. On the way
 * back, Data.Mapper reads the single updateStatus object through UpdateStatus.Mapper, field by
 * field in the index order of UpdateStatus.$responseFields. Data and UpdateStatus can also write
 * themselves back out through their marshallers, and both cache toString and hashCode.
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

import type.UpdateStatusInput;

/**
 * The operation object is immutable. Its only instance state is the Variables built from the
 * constructor argument; the document, name and id are shared constants. Data is used as both the
 * parsed and the wrapped result type, so no conversion step sits between reading and returning a
 * result.
 */
@SuppressWarnings({"WeakerAccess", "unused", "NullableProblems"})
public final class UpdateStatusMutation implements Mutation<UpdateStatusMutation.Data, UpdateStatusMutation.Data, UpdateStatusMutation.Variables> {
  // This is the exact text sent to the server. It declares one nullable variable of input type
  // updateStatusInput and selects 25 fields. Their names and order match
  // UpdateStatus.$responseFields, so a selection added or removed here has to be mirrored there,
  // in the UpdateStatus fields, constructor, marshaller and Mapper.
  public static final String OPERATION_DEFINITION = "mutation UpdateStatus($parameters: updateStatusInput) {\n"
      + "  updateStatus(parameters: $parameters) {\n"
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

  // The same string under a second public name. queryDocument returns OPERATION_DEFINITION
  // directly, so callers get identical text through either name.
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  // One shared instance serves every mutation object. The returned name equals the operation name
  // written after the mutation keyword in OPERATION_DEFINITION.
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateStatus";
    }
  };

  // Created once in the constructor and returned unchanged by variables() for the life of this
  // operation.
  private final UpdateStatusMutation.Variables variables;

  // A null argument is accepted and kept. Variables then maps the parameters key to null and hands
  // null to the input writer instead of a nested marshaller.
  public UpdateStatusMutation(@Nullable UpdateStatusInput parameters) {
    this.variables = new UpdateStatusMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // The same constant string is returned for every instance, whatever the variables hold.
    return "ece185e3caff761c037a436b7136b5ea2a1ed0589790c3c2c355aa261af4c216";
  }

  @Override
  public String queryDocument() {
    return OPERATION_DEFINITION;
  }

  // Returns its argument unchanged, because the parsed and wrapped result types are both Data.
  @Override
  public Data wrapData(Data data) {
    return data;
  }

  @Override
  public UpdateStatusMutation.Variables variables() {
    return variables;
  }

  // Each call builds a new Data.Mapper, which in turn holds its own UpdateStatus.Mapper.
  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  // An alternative to the constructor. A builder whose parameters method is never called builds a
  // mutation with null parameters.
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  // Mutable helper. Its constructor is package-private, so code outside this package starts from
  // builder(). build may be called more than once; each call makes a new mutation from the value
  // held at that moment, and later parameters calls do not affect mutations already built.
  public static final class Builder {
    private @Nullable UpdateStatusInput parameters;

    Builder() {
    }

    public Builder parameters(@Nullable UpdateStatusInput parameters) {
      this.parameters = parameters;
      return this;
    }

    public UpdateStatusMutation build() {
      return new UpdateStatusMutation(parameters);
    }
  }

  // Root of the parsed response. It holds the one updateStatus object, which is never null. All
  // fields are final, so the cached toString and hashCode values cannot go stale.
  public static class Data implements Operation.Data {
    /**
     * One entry describes the updateStatus field. Its argument map says the parameters argument
     * takes its value from the operation variable named parameters, not from a literal. The false
     * flag marks the field as not optional, which matches the null check in the constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateStatus", "updateStatus", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull UpdateStatus updateStatus;

    /**
     * Filled on the first toString call. Null means the text has not been built yet.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set only after $hashCode has been written. Because both fields are volatile, a thread that
     * reads true here also reads the stored hash. Two threads may both compute the hash the first
     * time, but they store the same number.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull UpdateStatus updateStatus) {
      // Rejects null with the given message, so every Data has an updateStatus. If the reader
      // yields null for that object, Data.Mapper fails here instead of returning a Data.
      this.updateStatus = Utils.checkNotNull(updateStatus, "updateStatus == null");
    }

    public @Nonnull UpdateStatus updateStatus() {
      return this.updateStatus;
    }

    /**
     * Writes this Data through a ResponseWriter. The nested object's fields go through
     * UpdateStatus.marshaller under the same ResponseField that Mapper uses when reading, so the
     * written name and argument match the read ones.
     */
    @SuppressWarnings("rawtypes")
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], updateStatus.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Caching holds because updateStatus is final and UpdateStatus has only final fields of
      // immutable types. A race between threads can only build the same string twice.
      if ($toString == null) {
        $toString = "Data{"
          + "updateStatus=" + updateStatus
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // instanceof is false for null, so equals(null) returns false without a separate check.
      if (o instanceof Data) {
        Data that = (Data) o;
        // No null guard is needed, because the constructor never lets updateStatus be null.
        return this.updateStatus.equals(that.updateStatus);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: h starts at 1 and becomes 1000003 after the multiply, then is XORed with
        // the nested hash. If that hash were 5, the result would be 1000003 ^ 5 = 1000006.
        int h = 1;
        h *= 1000003;
        h ^= updateStatus.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds one UpdateStatus.Mapper and reuses it for every map call. That mapper keeps no state
     * between calls, only locals.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final UpdateStatus.Mapper updateStatusFieldMapper = new UpdateStatus.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the object described by $responseFields[0] and lets the callback turn the nested
        // reader into an UpdateStatus. The callback's reader parameter shadows the outer one and
        // covers only the nested object.
        final UpdateStatus updateStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateStatus>() {
          @Override
          public UpdateStatus read(ResponseReader reader) {
            return updateStatusFieldMapper.map(reader);
          }
        });
        return new Data(updateStatus);
      }
    }
  }

  // Immutable record of the updateStatus selection. Only __typename is required; each of the other
  // 24 values may be null. The field order in this class, the constructor, the marshaller,
  // toString, equals, hashCode and the Mapper all follow $responseFields.
  public static class UpdateStatus {
    /**
     * Index order is the contract here. marshaller writes by index and Mapper reads by index, so
     * index 0 is __typename and index 24 is vehicleId. Only __typename has the non-optional flag
     * (false); the other 24 entries are optional (true). The factory chosen per entry sets the
     * value type: forInt for the Integer fields, forDouble for the Double fields and forString for
     * the String fields.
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
     * The object type name reported by the server, at index 0. It is the only value the
     * constructor checks for null.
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
     * Filled on the first toString call. It covers all 25 values and never changes afterwards,
     * since every field is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Written after $hashCode, with the same volatile ordering as in Data.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Parameters follow $responseFields order, and Mapper passes them by position. Swapping two
     * arguments of the same type, for example lat and lng (both Double), would still compile but
     * would store each value in the other's field.
     */
    public UpdateStatus(@Nonnull String __typename, @Nullable Integer driverId, @Nullable String error,
        @Nullable String errorCode, @Nullable Integer feesAndSpecialsSet, @Nullable Double gpsDirection,
        @Nullable Double lat, @Nullable Double lng, @Nullable String locationTimeStamp,
        @Nullable String signinStatusTimeStamp, @Nullable Double meterPaidDist,
        @Nullable Integer meterRate1Set, @Nullable Integer meterRate2Set, @Nullable String meterStatus,
        @Nullable Double meterTotalDist, @Nullable Integer meterTotalTrips, @Nullable String pimStatus,
        @Nullable Integer postedStatus, @Nullable String readerStatus,
        @Nullable String readerStatusTimeStamp, @Nullable Integer resetMeterStats,
        @Nullable String resetMeterStatsTimeStamp, @Nullable String tripId,
        @Nullable String tripStatus, @Nullable String vehicleId) {
      // The only null check. A missing __typename stops construction here, while the other 24
      // arguments are stored as given, nulls included.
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

    /**
     * Each accessor returns the stored value unchanged. The nullable ones return null when the
     * response held no value for that field.
     */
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
     * Writes the values in the same index order as $responseFields. Each value is paired with the
     * ResponseField used when reading, so writing an object that Mapper read keeps the same names
     * and types.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Index 0 carries __typename, the only value that is never null.
          writer.writeString($responseFields[0], UpdateStatus.this.__typename);
          // Nullable values are passed through as they are. How a null is written is left to the
          // ResponseWriter.
          writer.writeInt($responseFields[1], UpdateStatus.this.driverId);
          writer.writeString($responseFields[2], UpdateStatus.this.error);
          writer.writeString($responseFields[3], UpdateStatus.this.errorCode);
          writer.writeInt($responseFields[4], UpdateStatus.this.feesAndSpecialsSet);
          writer.writeDouble($responseFields[5], UpdateStatus.this.gpsDirection);
          writer.writeDouble($responseFields[6], UpdateStatus.this.lat);
          writer.writeDouble($responseFields[7], UpdateStatus.this.lng);
          writer.writeString($responseFields[8], UpdateStatus.this.locationTimeStamp);
          writer.writeString($responseFields[9], UpdateStatus.this.signinStatusTimeStamp);
          writer.writeDouble($responseFields[10], UpdateStatus.this.meterPaidDist);
          writer.writeInt($responseFields[11], UpdateStatus.this.meterRate1Set);
          writer.writeInt($responseFields[12], UpdateStatus.this.meterRate2Set);
          writer.writeString($responseFields[13], UpdateStatus.this.meterStatus);
          writer.writeDouble($responseFields[14], UpdateStatus.this.meterTotalDist);
          writer.writeInt($responseFields[15], UpdateStatus.this.meterTotalTrips);
          writer.writeString($responseFields[16], UpdateStatus.this.pimStatus);
          writer.writeInt($responseFields[17], UpdateStatus.this.postedStatus);
          writer.writeString($responseFields[18], UpdateStatus.this.readerStatus);
          writer.writeString($responseFields[19], UpdateStatus.this.readerStatusTimeStamp);
          writer.writeInt($responseFields[20], UpdateStatus.this.resetMeterStats);
          writer.writeString($responseFields[21], UpdateStatus.this.resetMeterStatsTimeStamp);
          writer.writeString($responseFields[22], UpdateStatus.this.tripId);
          writer.writeString($responseFields[23], UpdateStatus.this.tripStatus);
          writer.writeString($responseFields[24], UpdateStatus.this.vehicleId);
        }
      };
    }

    /**
     * Lists all 25 fields in declaration order. A null field prints as the text null, for example
     * driverId=null.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateStatus{"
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
      if (o instanceof UpdateStatus) {
        UpdateStatus that = (UpdateStatus) o;
        // Compares field by field and stops at the first mismatch. For each nullable field, two
        // nulls count as equal and a null never equals a value. The Double fields use
        // Double.equals, which compares bit patterns: two NaN lat values are equal, but 0.0 and
        // -0.0 are not. __typename needs no guard because the constructor rejects null.
        return this.__typename.equals(that.__typename)
         && ((this.driverId == null) ? (that.driverId == null) : this.driverId.equals(that.driverId))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.feesAndSpecialsSet == null) ? (that.feesAndSpecialsSet == null) : this.feesAndSpecialsSet.equals(that.feesAndSpecialsSet))
         && ((this.gpsDirection == null) ? (that.gpsDirection == null) : this.gpsDirection.equals(that.gpsDirection))
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng))
         && ((this.locationTimeStamp == null) ? (that.locationTimeStamp == null) : this.locationTimeStamp.equals(that.locationTimeStamp))
         && ((this.signinStatusTimeStamp == null) ? (that.signinStatusTimeStamp == null) : this.signinStatusTimeStamp.equals(that.signinStatusTimeStamp))
         && ((this.meterPaidDist == null) ? (that.meterPaidDist == null) : this.meterPaidDist.equals(that.meterPaidDist))
         && ((this.meterRate1Set == null) ? (that.meterRate1Set == null) : this.meterRate1Set.equals(that.meterRate1Set))
         && ((this.meterRate2Set == null) ? (that.meterRate2Set == null) : this.meterRate2Set.equals(that.meterRate2Set))
         && ((this.meterStatus == null) ? (that.meterStatus == null) : this.meterStatus.equals(that.meterStatus))
         && ((this.meterTotalDist == null) ? (that.meterTotalDist == null) : this.meterTotalDist.equals(that.meterTotalDist))
         && ((this.meterTotalTrips == null) ? (that.meterTotalTrips == null) : this.meterTotalTrips.equals(that.meterTotalTrips))
         && ((this.pimStatus == null) ? (that.pimStatus == null) : this.pimStatus.equals(that.pimStatus))
         && ((this.postedStatus == null) ? (that.postedStatus == null) : this.postedStatus.equals(that.postedStatus))
         && ((this.readerStatus == null) ? (that.readerStatus == null) : this.readerStatus.equals(that.readerStatus))
         && ((this.readerStatusTimeStamp == null) ? (that.readerStatusTimeStamp == null) : this.readerStatusTimeStamp.equals(that.readerStatusTimeStamp))
         && ((this.resetMeterStats == null) ? (that.resetMeterStats == null) : this.resetMeterStats.equals(that.resetMeterStats))
         && ((this.resetMeterStatsTimeStamp == null) ? (that.resetMeterStatsTimeStamp == null) : this.resetMeterStatsTimeStamp.equals(that.resetMeterStatsTimeStamp))
         && ((this.tripId == null) ? (that.tripId == null) : this.tripId.equals(that.tripId))
         && ((this.tripStatus == null) ? (that.tripStatus == null) : this.tripStatus.equals(that.tripStatus))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field applies the same step, multiply by 1000003 then XOR, in declaration order. A
        // null field XORs 0 but still gets the multiply, so a value's position changes the hash.
        // The int multiplication overflows and wraps without error, which is part of the mixing.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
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
        // Stored before the flag is set, so any thread that sees the flag set also sees the
        // finished hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps no state between calls, since every value read is a local. One instance can therefore
     * serve repeated map calls, as Data.Mapper uses it.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateStatus> {
      @Override
      public UpdateStatus map(ResponseReader reader) {
        // Reads each field by its index in $responseFields, using the reader method that matches
        // the entry's factory: readString for forString, readInt for forInt and readDouble for
        // forDouble. The reading order matches the constructor's parameter order below.
        final String __typename = reader.readString($responseFields[0]);
        final Integer driverId = reader.readInt($responseFields[1]);
        final String error = reader.readString($responseFields[2]);
        final String errorCode = reader.readString($responseFields[3]);
        final Integer feesAndSpecialsSet = reader.readInt($responseFields[4]);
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
        // A null __typename from the reader makes the constructor fail. Nulls in the other 24
        // values pass through into the object.
        return new UpdateStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet,
            gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist,
            meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus,
            postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats,
            resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }

  // Holds the single operation variable twice: as a typed field and as an entry in a name-to-value
  // map. Both are set once in the constructor and never changed afterwards.
  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps entries in insertion order. The transient modifier keeps the map out of
     * Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nullable UpdateStatusInput parameters;

    Variables(@Nullable UpdateStatusInput parameters) {
      this.parameters = parameters;
      // The key is added even when parameters is null, so valueMap always has exactly one entry,
      // possibly mapped to null.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable UpdateStatusInput parameters() {
      return this.parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view of the same map, so callers cannot add, remove or replace
      // entries.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The nested input is written through its own marshaller. When parameters is null, null
          // is passed in place of a marshaller and the writer decides what that produces. Any
          // IOException from the writer propagates to the caller of marshal.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
