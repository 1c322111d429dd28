/*
 * Defines one GraphQL mutation for the Apollo client library: it sends an optional
 * updateStatusInput argument and reads back a flat status record of driver, meter, reader,
 * location and trip values. A caller builds the operation through builder() or the constructor,
 * and either path wraps the input in a Variables object. The client then takes queryDocument(),
 * operationId() and variables().marshaller() to form the request. On the response side,
 * responseFieldMapper() returns a Data.Mapper, which hands the nested object to
 * UpdateDriverSignInStatus.Mapper. Both mappers read by position from their own static
 * $responseFields arrays, and the result objects are immutable and cache toString and hashCode
 * after first use.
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
 * Data serves as both the raw and the wrapped result type, so wrapData has nothing to convert.
 */
public final class UpdateDriverSignInStatusMutation implements Mutation<UpdateDriverSignInStatusMutation.Data, UpdateDriverSignInStatusMutation.Data, UpdateDriverSignInStatusMutation.Variables> {
  /**
   * The selection set lists 25 fields in the same order as
   * UpdateDriverSignInStatus.$responseFields. Adding a field here also needs a matching array
   * entry, class field, constructor parameter, marshaller write and mapper read, or the new value
   * is never read.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdateDriverSignInStatus($parameters: updateStatusInput) {\n"
      + "  updateDriverSignInStatus(parameters: $parameters) {\n"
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
   * No fragments are appended, so the full document is exactly the operation definition.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance is enough because the name does not depend on variables. The returned text
   * equals the name after the mutation keyword in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateDriverSignInStatus";
    }
  };

  /**
   * Fixed at construction, so a given instance always sends the same argument.
   */
  private final UpdateDriverSignInStatusMutation.Variables variables;

  /**
   * A null input is allowed. It is still stored under the parameters key in Variables and passed
   * to the writer as null, not skipped at this level.
   */
  public UpdateDriverSignInStatusMutation(@Nullable UpdateStatusInput parameters) {
    variables = new UpdateDriverSignInStatusMutation.Variables(parameters);
  }

  /**
   * Returns a constant identifier for this operation. The string is not computed from
   * OPERATION_DEFINITION at run time, so editing the query text leaves it unchanged.
   */
  @Override
  public String operationId() {
    return "63128b980e1cd2e89b7a67f4c2e4816d3b74823b0c1be139acf67c5667696f01";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Returns the same instance, because the raw and wrapped types are identical.
   */
  @Override
  public UpdateDriverSignInStatusMutation.Data wrapData(UpdateDriverSignInStatusMutation.Data data) {
    return data;
  }

  /**
   * Every call returns the one Variables object made in the constructor.
   */
  @Override
  public UpdateDriverSignInStatusMutation.Variables variables() {
    return variables;
  }

  /**
   * A new mapper is created per call. Its only member is a child mapper with no state, so separate
   * instances behave the same.
   */
  @Override
  public ResponseFieldMapper<UpdateDriverSignInStatusMutation.Data> responseFieldMapper() {
    return new UpdateDriverSignInStatusMutation.Data.Mapper();
  }

  /**
   * Gives callers outside the package a way to build the operation, since Builder's constructor is
   * package-private.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable collector for the single input. Each build() call creates a new mutation from the
   * value held at that moment, so one builder can produce several operations.
   */
  public static final class Builder {
    @Nullable
    private UpdateStatusInput parameters;

    Builder() {
    }

    /**
     * Returns this builder so calls can be chained. A second call replaces the earlier value, and
     * never calling it leaves the input null.
     */
    public Builder parameters(@Nullable UpdateStatusInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * Delegates to the public constructor, so a null input follows the same path as direct
     * construction.
     */
    public UpdateDriverSignInStatusMutation build() {
      return new UpdateDriverSignInStatusMutation(parameters);
    }
  }

  /**
   * Top-level response wrapper with one nullable object field. A null means the response carried
   * no object under updateDriverSignInStatus.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map marks parameters as kind Variable with variableName parameters, so its
     * value comes from the operation variable of that name rather than a literal. The true flag
     * marks the field optional, which lets readObject yield null without error.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateDriverSignInStatus", "updateDriverSignInStatus", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus updateDriverSignInStatus;

    /**
     * The cached text stays correct because the only field is final and the nested object is
     * itself immutable.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Marks $hashCode as filled. Both fields are volatile, so a thread that sees true also sees
     * the stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * No null check here, unlike the nested type's __typename, because the whole object may be
     * absent.
     */
    public Data(@Nullable UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus updateDriverSignInStatus) {
      this.updateDriverSignInStatus = updateDriverSignInStatus;
    }

    @Nullable
    public UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus updateDriverSignInStatus() {
      return this.updateDriverSignInStatus;
    }

    /**
     * Writes the object back through a ResponseWriter using the same descriptor the mapper reads
     * with. A null child writes null for the field instead of calling a nested marshaller.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], updateDriverSignInStatus != null ? updateDriverSignInStatus.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // The first call builds the string and later calls return it. Two threads racing here
      // produce identical text, so either write is harmless.
      if ($toString == null) {
        $toString = "Data{"
          + "updateDriverSignInStatus=" + updateDriverSignInStatus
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
      if (o instanceof UpdateDriverSignInStatusMutation.Data) {
        UpdateDriverSignInStatusMutation.Data that = (UpdateDriverSignInStatusMutation.Data) o;
        // A null-aware comparison: two Data objects with null children are equal.
        return ((this.updateDriverSignInStatus == null) ? (that.updateDriverSignInStatus == null) : this.updateDriverSignInStatus.equals(that.updateDriverSignInStatus));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Example: with a null child, h = 1 * 1000003 = 1000003, and XOR with 0 leaves 1000003.
        // Every Data without a child therefore hashes to 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (updateDriverSignInStatus == null) ? 0 : updateDriverSignInStatus.hashCode();
        // Stores the hash before raising the flag. In the opposite order, another thread could see
        // the flag and return the default 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateDriverSignInStatusMutation.Data> {
      /**
       * Created once per Data.Mapper and reused for every nested read. It keeps no state between
       * reads.
       */
      final UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus.Mapper updateDriverSignInStatusFieldMapper = new UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus.Mapper();

      @Override
      public UpdateDriverSignInStatusMutation.Data map(ResponseReader reader) {
        // The anonymous ObjectReader is the bridge that lets the reader's nested position be
        // mapped by the child mapper. Data accepts whatever comes back, null included, because its
        // field is nullable.
        final UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus updateDriverSignInStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus>() {
          @Override
          public UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus read(
              ResponseReader reader) {
            return updateDriverSignInStatusFieldMapper.map(reader);
          }
        });
        // The mapped child is not checked here. Any null handling is left to the nullable Data
        // field.
        return new UpdateDriverSignInStatusMutation.Data(updateDriverSignInStatus);
      }
    }
  }

  /**
   * Immutable record of the returned status, with one required __typename and 24 optional values.
   * It is read and written by array position through $responseFields.
   */
  public static class UpdateDriverSignInStatus {
    /**
     * The index of each entry is the contract shared by marshaller() and Mapper.map(): entry 0 is
     * __typename and entry 24 is vehicleId. Reordering or inserting here without the same change
     * in both methods would pair values with the wrong field names. Only __typename passes false
     * for optional. The factory used at each index (forString, forInt or forDouble) must agree
     * with the read and write calls at that index.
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
     * Required by the false optional flag at index 0. The constructor rejects null for it.
     */
    @Nonnull
    final String __typename;

    /**
     * Boxed Integer, so an absent value stays null instead of turning into 0. The same holds for
     * every Integer and Double field below.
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

    /**
     * lat and lng are separate nullable Doubles, so one may be present while the other is null;
     * nothing here enforces that they arrive together.
     */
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
     * Caches the text from the first toString call. All fields are final, so the cached value
     * never goes stale.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set only after $hashCode is stored, as in Data, so a reader seeing true also sees the hash.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Parameters follow $responseFields order, and Mapper.map relies on that when it passes its
     * locals by position. Many neighbours share a type, such as the three consecutive Strings
     * tripId, tripStatus and vehicleId, so swapping two of them would still compile.
     */
    public UpdateDriverSignInStatus(@Nonnull String __typename, @Nullable Integer driverId,
        @Nullable String error, @Nullable String errorCode, @Nullable Integer feesAndSpecialsSet,
        @Nullable Double gpsDirection, @Nullable Double lat, @Nullable Double lng,
        @Nullable String locationTimeStamp, @Nullable String signinStatusTimeStamp,
        @Nullable Double meterPaidDist, @Nullable Integer meterRate1Set,
        @Nullable Integer meterRate2Set, @Nullable String meterStatus,
        @Nullable Double meterTotalDist, @Nullable Integer meterTotalTrips,
        @Nullable String pimStatus, @Nullable Integer postedStatus,
        @Nullable String readerStatus, @Nullable String readerStatusTimeStamp,
        @Nullable Integer resetMeterStats, @Nullable String resetMeterStatsTimeStamp,
        @Nullable String tripId, @Nullable String tripStatus, @Nullable String vehicleId) {
      // Fails with the message "__typename == null" before any other field is stored, so no
      // half-built object escapes.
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
     * Writes all 25 fields in index order, nulls included, mirroring the reads in Mapper.map. The
     * shared indices pair each value with the same field name in both directions.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The boxed values are passed straight to writeInt, writeDouble and writeString, so a
          // null field reaches the writer as null rather than a default such as 0.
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

    @Override
    public String toString() {
      // Built once. Null fields print as the text null, for example driverId=null, because string
      // concatenation converts null that way.
      if ($toString == null) {
        $toString = "UpdateDriverSignInStatus{"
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
      // Matches only this exact nested type, so a Data instance or any other type never compares
      // equal.
      if (o instanceof UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus) {
        UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus that = (UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus) o;
        // __typename is compared directly because the constructor guarantees it is non-null. Every
        // other field uses a null-aware check, so two nulls count as equal. Double fields go
        // through Double.equals, which treats two NaN values as equal and 0.0 and -0.0 as
        // different, unlike the == operator.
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
      // Fields are final, so one computation stays valid for the life of the object. Races only
      // repeat the same arithmetic.
      if (!$hashCodeMemoized) {
        // Each field is folded in by multiply-then-XOR in declaration order, so the result depends
        // on field order. Example: starting from 1, the first multiply gives 1000003, which is
        // then XORed with the hash of __typename. Later multiplications overflow int and wrap
        // around without error.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        // A null field contributes 0, so it only shifts h through the preceding multiply. This
        // agrees with equals, where two nulls are equal.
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
        // Same order rule as in Data: the hash is written before the flag is set.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Has no state, so one instance can map any number of objects.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus> {
      @Override
      public UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus map(ResponseReader reader) {
        // Reads follow the same index order as the array. If __typename comes back null, the
        // constructor throws and the whole mapping fails.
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
        // Arguments must stay in constructor parameter order. Same-typed neighbours would still
        // compile if misordered, but the values would land in the wrong fields.
        return new UpdateDriverSignInStatusMutation.UpdateDriverSignInStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }

  /**
   * Holds the input both as a typed field and as a name-to-value map. The map feeds valueMap(),
   * while the marshaller reads the typed field directly.
   */
  public static final class Variables extends Operation.Variables {
    @Nullable
    private final UpdateStatusInput parameters;

    /**
     * LinkedHashMap keeps insertion order and accepts null values, so the key parameters exists
     * even when the input is null. Being transient, the map is left out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private, so outside this package only the mutation's constructor creates it.
     */
    Variables(@Nullable UpdateStatusInput parameters) {
      this.parameters = parameters;
      // Filled once here and never changed afterwards. This is what keeps the read-only view below
      // stable.
      this.valueMap.put("parameters", parameters);
    }

    @Nullable
    public UpdateStatusInput parameters() {
      return parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, not a copy. Callers cannot modify it, and since the backing map
      // is filled only in the constructor, the view never changes.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the input under the name parameters, matching $parameters in
          // OPERATION_DEFINITION. A null input writes a null object instead of calling a nested
          // marshaller.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
