/*
 * Builds a GraphQL query that fetches one status record for a vehicle id, and turns the response
 * into immutable value objects through the Apollo API. A caller makes the query with the
 * constructor or with Builder, and both reject a null id. The id is held in Variables, which
 * exposes it as a name-to-value map and writes it as the single string input. When a response
 * arrives, Data.Mapper reads the top-level getStatus object and hands it to GetStatus.Mapper,
 * which reads 25 fields by index from GetStatus.$responseFields. That same table drives
 * GetStatus's marshaller, so the query text, the table, the reader and the writer must list the
 * fields in one order.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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

/**
 * The operation's data type and wrapped type are both Data, so the client hands back the same
 * object it mapped. The vehicle id is fixed at construction and cannot change afterwards.
 */
public final class GetStatusQuery implements Query<GetStatusQuery.Data, GetStatusQuery.Data, GetStatusQuery.Variables> {
  /**
   * This text is sent as the request. Its selection set lists the fields in the same order as
   * GetStatus.$responseFields. Adding a field means updating this string, the table, the fields
   * and constructor, the marshaller, the Mapper, equals, hashCode and toString together.
   */
  public static final String OPERATION_DEFINITION = "query GetStatus($vehicleId: String!) {\n"
      + "  getStatus(vehicleId: $vehicleId) {\n"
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
   * The document has no fragments, so the full document sent is just the operation definition.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * The single shared name reported by name(). It matches the operation name written in the query
   * text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetStatus";
    }
  };

  /**
   * Fixed in the constructor, so variables() returns the same object on every call.
   */
  private final GetStatusQuery.Variables variables;

  /**
   * The id is checked before Variables is built, because the Variables constructor itself does not
   * check it.
   */
  public GetStatusQuery(@Nonnull String vehicleId) {
    Utils.checkNotNull(vehicleId, "vehicleId == null");
    variables = new GetStatusQuery.Variables(vehicleId);
  }

  /**
   * Returns a fixed identifier string that does not depend on the variables. Every instance
   * therefore reports the same id.
   */
  @Override
  public String operationId() {
    return "f1ad2d9db87bee740b8bfccc6d397bb3ce238c6ac47dc7acbf1c8095adfc5f5c";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * No conversion is needed, because the operation's data type and its wrapped type are the same
   * class.
   */
  @Override
  public GetStatusQuery.Data wrapData(GetStatusQuery.Data data) {
    return data;
  }

  @Override
  public GetStatusQuery.Variables variables() {
    return variables;
  }

  /**
   * A new Mapper is created on each call. Each one builds its own nested GetStatus.Mapper, so no
   * mapper state is shared between responses.
   */
  @Override
  public ResponseFieldMapper<GetStatusQuery.Data> responseFieldMapper() {
    return new GetStatusQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The Builder lets a caller set the id before building. It throws in build() rather than in a
   * setter if the id was never set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Immutable holder for one status record. Every field is final and read straight from the
   * response. Only __typename is required; the other 24 fields may be null when the response omits
   * them or sends null.
   */
  public static class GetStatus {
    /**
     * Index order here is the contract for marshal() and Mapper.map(), which both address fields
     * by position, for example index 5 is gpsDirection. Only entry 0 passes false for the optional
     * flag; every other field is optional. None of the fields take arguments or conditions.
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
     * Cached result of hashCode(). It is read only after $hashCodeMemoized is true.
     */
    private volatile int $hashCode;

    /**
     * Set after $hashCode is stored. Two threads may both compute the hash, but because the fields
     * are final they write the same value.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Cached toString() text. It stays null until the first call, and since the fields never
     * change the cached text never goes stale.
     */
    private volatile String $toString;

    /**
     * The only field the constructor rejects when null. equals and hashCode call methods on it
     * without a null check.
     */
    @Nonnull
    final String __typename;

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
     * Parameter order matches the field table and the argument order in Mapper.map(). Swapping two
     * arguments of the same type, such as lat and lng, would compile but silently misplace values.
     */
    public GetStatus(@Nonnull String __typename, @Nullable Integer driverId, @Nullable String error,
        @Nullable String errorCode, @Nullable Integer feesAndSpecialsSet, @Nullable Double gpsDirection,
        @Nullable Double lat, @Nullable Double lng, @Nullable String locationTimeStamp,
        @Nullable String signinStatusTimeStamp, @Nullable Double meterPaidDist, @Nullable Integer meterRate1Set,
        @Nullable Integer meterRate2Set, @Nullable String meterStatus, @Nullable Double meterTotalDist,
        @Nullable Integer meterTotalTrips, @Nullable String pimStatus, @Nullable Integer postedStatus,
        @Nullable String readerStatus, @Nullable String readerStatusTimeStamp, @Nullable Integer resetMeterStats,
        @Nullable String resetMeterStatsTimeStamp, @Nullable String tripId, @Nullable String tripStatus,
        @Nullable String vehicleId) {
      // Fails with the message shown if the response had no __typename. The other fields are
      // stored as given, including null.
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
     * Each call returns a new writer callback that reads the final fields. Calling it twice writes
     * identical output.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each write pairs a field with its entry in $responseFields by index. A null value is
          // handed to the writer as is, and the table marks those fields optional.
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
     * Builds the text on the first call and returns the cached copy afterwards. Null fields print
     * as the word null through string concatenation.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetStatus{"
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
     * Two records are equal when every one of the 25 fields matches. Null matches only null, and
     * __typename is compared directly because the constructor forbids null there.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetStatus) {
        GetStatus that = (GetStatus) o;
        // Double fields use Double.equals, which compares bit patterns. So NaN equals NaN, while
        // 0.0 and -0.0 are different, which keeps equals consistent with hashCode.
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
     * The hash mixes all 25 fields in declaration order, and a null field adds 0. Because the
     * multiply comes before each XOR, the same value in a different field gives a different hash.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Multiplies by 1000003 before each field, and int overflow simply wraps. With one field
        // the result would be 1 * 1000003 XOR fieldHash, so a field hash of 5 gives 1000006.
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
        // The value is stored before the flag is set. A thread that sees the flag true therefore
        // reads a stored hash rather than the default 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless, so one instance can map any number of records. Data.Mapper keeps one and reuses
     * it for every read.
     */
    public static final class Mapper implements ResponseFieldMapper<GetStatus> {
      @Override
      public GetStatus map(ResponseReader reader) {
        // Reads by position in $responseFields. Each read call must match the entry's type, for
        // example readInt for an entry built with forInt.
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
        // A missing __typename makes this constructor call fail. Absent optional fields arrive as
        // null and are kept as null.
        return new GetStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }

  /**
   * Root of the response: it holds exactly one required getStatus record. The client receives this
   * object from wrapData unchanged.
   */
  public static class Data implements Operation.Data {
    /**
     * The getStatus field takes one argument, vehicleId, bound to the query variable of the same
     * name. The value is therefore resolved from Variables.valueMap() and not written in as a
     * literal. The false flag makes the field required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getStatus", "getStatus", new UnmodifiableMapBuilder<String, Object>(1)
        .put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "vehicleId")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Required, and checked in the constructor, so the equals, hashCode and marshaller here never
     * test it for null.
     */
    @Nonnull
    final GetStatus getStatus;

    /**
     * A response whose getStatus is null fails here. It never yields a Data with a missing record.
     */
    public Data(@Nonnull GetStatus getStatus) {
      this.getStatus = Utils.checkNotNull(getStatus, "getStatus == null");
    }

    @Nonnull
    public GetStatus getStatus() {
      return this.getStatus;
    }

    /**
     * Writes the single root field by delegating to the nested record's own marshaller. The same
     * field table is used for reading and writing.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], getStatus.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Computed once and cached. The nested record's toString is also cached, so repeated calls
      // do no string building.
      if ($toString == null) {
        $toString = "Data{"
          + "getStatus=" + getStatus
          + "}";
      }

      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Equality depends only on the nested record, so two Data objects are equal exactly when
      // their GetStatus values are equal.
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.getStatus.equals(that.getStatus);
      }
      return false;
    }

    /**
     * The same mixing as GetStatus, with a single field. The nested record's cached hash is
     * reused, so this costs one multiply and one XOR.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= getStatus.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * These caches are declared after the methods that use them. Java allows this, and their
     * behaviour matches the fields of the same names in GetStatus.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Maps the root object. The single nested mapper is created when this Mapper is constructed
     * and reused on every map call.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Reused for every record this Mapper reads. It is stateless, so sharing it carries nothing
       * from one response to the next.
       */
      final GetStatus.Mapper getStatusFieldMapper = new GetStatus.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject hands a reader for the nested object to this callback. Mapping of the
        // record's fields is delegated, so GetStatus.Mapper alone controls their order.
        final GetStatus getStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetStatus>() {
          @Override
          public GetStatus read(ResponseReader reader) {
            return getStatusFieldMapper.map(reader);
          }
        });
        return new Data(getStatus);
      }
    }
  }

  /**
   * Carries the query's one input. The same id is exposed both as a field and as an entry in
   * valueMap.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String vehicleId;

    /**
     * Insertion-ordered, so the map lists variables in the order they were put. It is marked
     * transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private and unchecked. The public paths into it, the query constructor and
     * Builder.build(), reject null first.
     */
    Variables(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      // The key must match the variable name in the query text and in Data's argument map, or the
      // argument would not resolve.
      this.valueMap.put("vehicleId", vehicleId);
    }

    @Nonnull
    public String vehicleId() {
      return vehicleId;
    }

    /**
     * Returns a read-only view over the backing map, so callers cannot add or change variables
     * through it.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the id under the variable name the query declares, as the request's only input field.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  /**
   * Holds the id until build(). It can be set more than once, and the last value wins.
   */
  public static final class Builder {
    /**
     * Null until vehicleId(...) is called, despite the annotation. build() checks it.
     */
    @Nonnull
    private String vehicleId;

    Builder() {
    }

    /**
     * Stores the value without checking it, so null is accepted here. A null only fails later,
     * when build() is called.
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * Each call returns a new query built from the current id, so one builder can produce several
     * queries.
     */
    public GetStatusQuery build() {
      // Rejects a builder whose id was never set, with the same message the query constructor
      // uses.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new GetStatusQuery(vehicleId);
    }
  }
}
