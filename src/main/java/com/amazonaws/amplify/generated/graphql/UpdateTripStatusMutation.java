/*
 * Sends one GraphQL mutation that updates a trip's status, and turns the server's reply back into
 * immutable Java objects. A caller builds the mutation through Builder or the constructor, which
 * wraps the optional UpdateTripStatusInput in Variables. The Apollo runtime then reads
 * queryDocument(), operationId() and variables().marshaller() to send the request. On the reply,
 * responseFieldMapper() hands a ResponseReader to Data.Mapper, which passes the nested object to
 * UpdateTripStatus.Mapper; that mapper reads 25 fields by index from $responseFields. The same
 * descriptor arrays drive the marshallers that write the objects back out, so the operation text,
 * the descriptor arrays, the readers and the writers must all list the same fields in step.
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

import type.UpdateTripStatusInput;

/**
 * Bundles the request text, the variables and the response mapper into one operation. Data serves
 * as both the raw and the wrapped result type. Variables are fixed once at construction and
 * nothing here changes them afterwards.
 */
public final class UpdateTripStatusMutation implements Mutation<UpdateTripStatusMutation.Data, UpdateTripStatusMutation.Data, UpdateTripStatusMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation UpdateTripStatus($parameters: updateTripStatusInput) {\n"
      + "  updateTripStatus(parameters: $parameters) {\n"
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
   * Holds the same string under a second name; queryDocument() returns this one.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared anonymous instance, returned by every call to name(). Its value matches the
   * operation name written in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateTripStatus";
    }
  };

  /**
   * Set only in the constructor and never replaced, so each mutation instance keeps the variables
   * it was built with.
   */
  private final UpdateTripStatusMutation.Variables variables;

  /**
   * Accepts null. Variables then records the key "parameters" mapped to null, and the marshaller
   * writes a null object for it.
   */
  public UpdateTripStatusMutation(@Nullable UpdateTripStatusInput parameters) {
    variables = new UpdateTripStatusMutation.Variables(parameters);
  }

  /**
   * Returns the same fixed string for every instance, whatever the variables are.
   */
  @Override
  public String operationId() {
    return "97f477b7245d6426154e58cfaeaaf73dc0f6ed56b29cc34bbcd3521d749aa4ec";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Returns its argument unchanged, because the operation declares Data as both its raw and its
   * wrapped type, so no conversion is needed.
   */
  @Override
  public UpdateTripStatusMutation.Data wrapData(UpdateTripStatusMutation.Data data) {
    return data;
  }

  /**
   * Returns the same Variables instance on every call, not a fresh one.
   */
  @Override
  public UpdateTripStatusMutation.Variables variables() {
    return variables;
  }

  /**
   * Builds a new mapper on each call. Each Data.Mapper creates its own UpdateTripStatus.Mapper,
   * which it reuses for every map call.
   */
  @Override
  public ResponseFieldMapper<UpdateTripStatusMutation.Data> responseFieldMapper() {
    return new UpdateTripStatusMutation.Data.Mapper();
  }

  /**
   * Gives the alternative to the public constructor. With no setter called, build() yields a
   * mutation whose parameters are null.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable and single-threaded in use. parameters starts as null. build() can be called
   * repeatedly; each call passes the current input reference to a new mutation. Replacing the
   * builder's field later does not touch mutations already built, but the input object itself is
   * the same shared reference.
   */
  public static final class Builder {
    @Nullable
    private UpdateTripStatusInput parameters;

    /**
     * Package-private, so code outside this package can reach the builder only through builder().
     */
    Builder() {
    }

    public Builder parameters(@Nullable UpdateTripStatusInput parameters) {
      this.parameters = parameters;
      return this;
    }

    public UpdateTripStatusMutation build() {
      return new UpdateTripStatusMutation(parameters);
    }
  }

  /**
   * Root of the reply. It holds exactly one required object, read from and written under the
   * single descriptor in $responseFields.
   */
  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateTripStatus", "updateTripStatus", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final UpdateTripStatus updateTripStatus;

    /**
     * Caches the toString result. volatile makes a value written by one thread visible to others;
     * at worst two threads each build the same string, since the field it reads is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Needed apart from $hashCode because 0 is a legal hash. hashCode() writes $hashCode before
     * setting this flag, so under volatile ordering a thread that reads true also sees the stored
     * hash.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Utils.checkNotNull throws with the given message on null, so a constructed Data never holds
     * a null nested object.
     */
    public Data(@Nonnull UpdateTripStatus updateTripStatus) {
      this.updateTripStatus = Utils.checkNotNull(updateTripStatus, "updateTripStatus == null");
    }

    @Nonnull
    public UpdateTripStatus updateTripStatus() {
      return updateTripStatus;
    }

    /**
     * Writes the nested object under descriptor 0 and leaves its contents to UpdateTripStatus's
     * own marshaller, so the two levels stay independent.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], updateTripStatus.marshaller());
        }
      };
    }

    /**
     * Builds the string once from the nested object's toString, for example
     * "Data{updateTripStatus=UpdateTripStatus{...}}", then returns the cached copy.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updateTripStatus=" + updateTripStatus
          + "}";
      }
      return $toString;
    }

    /**
     * Equality depends only on the nested object, and a null argument fails the instanceof test
     * and returns false.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.updateTripStatus.equals(that.updateTripStatus);
      }
      return false;
    }

    /**
     * Mixes the one field into a seed: h starts at 1, becomes 1000003 after the multiply, then is
     * XORed with the nested hash. If that hash were 5, the result would be 1000003 ^ 5 = 1000006.
     * The result is stored and reused on later calls.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= updateTripStatus.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one UpdateTripStatus.Mapper in a field, so every map call on this Data.Mapper goes
     * through the same inner instance.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final UpdateTripStatus.Mapper updateTripStatusFieldMapper = new UpdateTripStatus.Mapper();

      /**
       * readObject calls the ObjectReader with a reader scoped to the nested object. If it yields
       * null, the Data constructor's null check throws instead of building a partial result.
       */
      @Override
      public Data map(ResponseReader reader) {
        final UpdateTripStatus updateTripStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateTripStatus>() {
          @Override
          public UpdateTripStatus read(ResponseReader reader) {
            return updateTripStatusFieldMapper.map(reader);
          }
        });
        return new Data(updateTripStatus);
      }
    }
  }

  /**
   * Immutable snapshot of the mutation's result object. Every field is final and set once in the
   * constructor, which is why toString and hashCode can be cached.
   */
  public static class UpdateTripStatus {
    /**
     * The array index is the contract that the marshaller and Mapper both rely on: index 0 is
     * __typename and index 24 is vehicleId. Only __typename has optional=false. None of the fields
     * takes arguments (null) or carries conditions.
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
     * The only required field. It holds the type name that the server reports for this object.
     */
    @Nonnull
    final String __typename;

    /**
     * The numeric fields use boxed Integer and Double so that null can stand for a value the
     * server left out or sent as null, which a primitive could not express.
     */
    @Nullable
    final Integer driverId;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final Integer feesAndSpecialsSet;

    @Nullable
    final Double gpsDirection;

    @Nullable
    final Double lat;

    @Nullable
    final Double lng;

    @Nullable
    final String locationTimeStamp;

    @Nullable
    final String signinStatusTimeStamp;

    @Nullable
    final Double meterPaidDist;

    @Nullable
    final Integer meterRate1Set;

    @Nullable
    final Integer meterRate2Set;

    @Nullable
    final String meterStatus;

    @Nullable
    final Double meterTotalDist;

    @Nullable
    final Integer meterTotalTrips;

    @Nullable
    final String pimStatus;

    @Nullable
    final Integer postedStatus;

    @Nullable
    final String readerStatus;

    @Nullable
    final String readerStatusTimeStamp;

    @Nullable
    final Integer resetMeterStats;

    @Nullable
    final String resetMeterStatsTimeStamp;

    @Nullable
    final String tripId;

    @Nullable
    final String tripStatus;

    @Nullable
    final String vehicleId;

    /**
     * Uses the same lazy, volatile caching scheme as Data, and is safe to use because every field
     * read by toString and hashCode is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is null-checked and throws when missing. Every other argument is stored as
     * given, null included. Several adjacent parameters share a type, so callers must keep the
     * order exactly.
     */
    public UpdateTripStatus(@Nonnull String __typename, @Nullable Integer driverId,
        @Nullable String error, @Nullable String errorCode, @Nullable Integer feesAndSpecialsSet,
        @Nullable Double gpsDirection, @Nullable Double lat, @Nullable Double lng,
        @Nullable String locationTimeStamp, @Nullable String signinStatusTimeStamp,
        @Nullable Double meterPaidDist, @Nullable Integer meterRate1Set,
        @Nullable Integer meterRate2Set, @Nullable String meterStatus,
        @Nullable Double meterTotalDist, @Nullable Integer meterTotalTrips,
        @Nullable String pimStatus, @Nullable Integer postedStatus, @Nullable String readerStatus,
        @Nullable String readerStatusTimeStamp, @Nullable Integer resetMeterStats,
        @Nullable String resetMeterStatsTimeStamp, @Nullable String tripId,
        @Nullable String tripStatus, @Nullable String vehicleId) {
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

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    /**
     * Like the other nullable accessors, returns null when the reply carried no value for this
     * field.
     */
    @Nullable
    public Integer driverId() {
      return this.driverId;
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
    public Integer feesAndSpecialsSet() {
      return this.feesAndSpecialsSet;
    }

    @Nullable
    public Double gpsDirection() {
      return this.gpsDirection;
    }

    @Nullable
    public Double lat() {
      return this.lat;
    }

    @Nullable
    public Double lng() {
      return this.lng;
    }

    @Nullable
    public String locationTimeStamp() {
      return this.locationTimeStamp;
    }

    @Nullable
    public String signinStatusTimeStamp() {
      return this.signinStatusTimeStamp;
    }

    @Nullable
    public Double meterPaidDist() {
      return this.meterPaidDist;
    }

    @Nullable
    public Integer meterRate1Set() {
      return this.meterRate1Set;
    }

    @Nullable
    public Integer meterRate2Set() {
      return this.meterRate2Set;
    }

    @Nullable
    public String meterStatus() {
      return this.meterStatus;
    }

    @Nullable
    public Double meterTotalDist() {
      return this.meterTotalDist;
    }

    @Nullable
    public Integer meterTotalTrips() {
      return this.meterTotalTrips;
    }

    @Nullable
    public String pimStatus() {
      return this.pimStatus;
    }

    @Nullable
    public Integer postedStatus() {
      return this.postedStatus;
    }

    @Nullable
    public String readerStatus() {
      return this.readerStatus;
    }

    @Nullable
    public String readerStatusTimeStamp() {
      return this.readerStatusTimeStamp;
    }

    @Nullable
    public Integer resetMeterStats() {
      return this.resetMeterStats;
    }

    @Nullable
    public String resetMeterStatsTimeStamp() {
      return this.resetMeterStatsTimeStamp;
    }

    @Nullable
    public String tripId() {
      return this.tripId;
    }

    @Nullable
    public String tripStatus() {
      return this.tripStatus;
    }

    @Nullable
    public String vehicleId() {
      return this.vehicleId;
    }

    /**
     * Writes all 25 fields in index order, pairing each value with its descriptor. The writeInt
     * and writeDouble overloads take boxed values, so nulls pass straight through. Changing an
     * index here without changing $responseFields would label a value with the wrong field name.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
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
          writer.writeString($responseFields[24], vehicleId);
        }
      };
    }

    /**
     * Builds the string once and reuses it. Null fields print as "null", so an object with
     * driverId 7 and no lat renders "driverId=7" and "lat=null" among its parts.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateTripStatus{"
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

    /**
     * Compares all 25 fields and stops at the first mismatch, checking __typename first. Nullable
     * fields count as equal when both are null.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateTripStatus) {
        UpdateTripStatus that = (UpdateTripStatus) o;
        // Double.equals compares bit patterns, so two NaN latitudes are equal while 0.0 and -0.0
        // are not. Integer.equals compares values, so 5 equals 5 but never equals null.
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

    /**
     * Computes the hash once and caches it under the same flag scheme as Data. Each of the 25
     * steps multiplies by 1000003 and then XORs in one field's hash. The multiplies overflow and
     * wrap, as Java int arithmetic does, and the result stays deterministic.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Starting from 1, the first step gives 1000003, which is then XORed with __typename's
        // hash. A null field contributes 0, the same as Integer 0, so null and 0 hash alike while
        // equals still tells them apart.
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
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds no state, so a single instance can map any number of replies. It reads the fields in
     * descriptor order and hands them to the constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateTripStatus> {
      @Override
      public UpdateTripStatus map(ResponseReader reader) {
        // If the reader yields null here, the constructor's null check on __typename throws, so
        // the mapping fails rather than returning an object without a type name.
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
        // The arguments must follow the constructor's parameter order. tripId, tripStatus and
        // vehicleId are all Strings, so swapping them would still compile but would store each
        // value in the wrong field.
        return new UpdateTripStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }

  /**
   * Keeps the single input twice: once as a typed field, for the accessor and the marshaller, and
   * once in valueMap for the runtime's name-based lookup.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap preserves insertion order. transient leaves the map out of Java serialization
     * of this object.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nullable
    private final UpdateTripStatusInput parameters;

    /**
     * Puts the key even when parameters is null, so valueMap always has exactly one entry,
     * possibly mapped to null.
     */
    Variables(@Nullable UpdateTripStatusInput parameters) {
      this.parameters = parameters;
      this.valueMap.put("parameters", parameters);
    }

    @Nullable
    public UpdateTripStatusInput parameters() {
      return parameters;
    }

    /**
     * Returns a read-only view rather than a copy. Callers cannot change the entries, but they see
     * the map's current contents.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Returns a new marshaller each time. It reads the final parameters field, not valueMap.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes null when there is no input; otherwise it delegates to the input's own
          // marshaller to write the nested fields. An IOException from the writer passes through
          // to the caller.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
