/*
 * Declares a GraphQL subscription for pushed updates to a driver sign-in status record, optionally
 * filtered by a vehicle id, and converts each pushed payload to and from immutable Java objects.
 * The outer class holds the query text, a fixed operation id and a Variables holder that is fixed
 * when the object is built, either directly or through Builder. The Apollo runtime calls
 * responseFieldMapper() to get a Data.Mapper. That mapper reads the single top-level object and
 * hands its contents to OnUpdateDriverSignInStatus.Mapper, which reads 25 scalar fields by
 * position in that class's $responseFields array. Each marshaller walks the same arrays to write
 * values back out. Both value classes build toString and hashCode lazily and cache them in
 * volatile fields.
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

public final class OnUpdateDriverSignInStatusSubscription implements Subscription<OnUpdateDriverSignInStatusSubscription.Data, OnUpdateDriverSignInStatusSubscription.Data, OnUpdateDriverSignInStatusSubscription.Variables> {
  /**
   * The $vehicleId variable is declared as String without "!", so it may be null. The mappers look
   * values up by the response names listed in the $responseFields arrays. A field added to this
   * selection therefore also needs a matching array entry, a final field, a constructor parameter,
   * a reader call and a writer call at the same index.
   */
  public static final String OPERATION_DEFINITION = "subscription OnUpdateDriverSignInStatus($vehicleId: String) {\n"
      + "  onUpdateDriverSignInStatus(vehicleId: $vehicleId) {\n"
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
   * Equal to the operation text alone. queryDocument() returns it unchanged on every call.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Shared by every instance. Its name must match the operation name written in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnUpdateDriverSignInStatus";
    }
  };

  /**
   * Set once in the constructor. variables() returns this same instance on every call.
   */
  private final OnUpdateDriverSignInStatusSubscription.Variables variables;

  /**
   * A null vehicleId is accepted. It is stored as a null entry in the variables' value map, not
   * left out.
   */
  public OnUpdateDriverSignInStatusSubscription(@Nullable String vehicleId) {
    variables = new OnUpdateDriverSignInStatusSubscription.Variables(vehicleId);
  }

  @Override
  public String operationId() {
    // A fixed string that does not depend on the variables, so every instance of this subscription
    // reports the same id.
    return "c608ec94a75bf823a21138b160d6a52c86b15261be5cc471bb0e0b1f24c3a15c";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnUpdateDriverSignInStatusSubscription.Data wrapData(OnUpdateDriverSignInStatusSubscription.Data data) {
    // Identity. The Data type and the wrapped type are the same class here, so there is nothing to
    // convert.
    return data;
  }

  @Override
  public OnUpdateDriverSignInStatusSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnUpdateDriverSignInStatusSubscription.Data> responseFieldMapper() {
    // Returns a new mapper on each call. Each mapper creates its own nested field mapper, and
    // neither keeps any state between map calls.
    return new OnUpdateDriverSignInStatusSubscription.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Top-level payload of one pushed event. It wraps the single onUpdateDriverSignInStatus object,
   * which may be null.
   */
  public static class Data implements Operation.Data {
    /**
     * Holds a single entry, marked nullable by the true flag. Its argument map binds the field's
     * vehicleId argument to the operation variable of the same name, as a "Variable" reference
     * rather than a literal value. Both the Mapper and the marshaller reach it as index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onUpdateDriverSignInStatus", "onUpdateDriverSignInStatus", new UnmodifiableMapBuilder<String, Object>(1)
        .put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "vehicleId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the response carries null for this field, which the nullable field entry allows.
     */
    @Nullable final OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus onUpdateDriverSignInStatus;

    /**
     * Built on the first toString call and reused afterwards. This works because every field it
     * reads is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash can legitimately be 0. With a zero
     * sentinel instead, a hash of 0 would be recomputed on every call. Two threads may both
     * compute the hash, but they store the same value.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus onUpdateDriverSignInStatus) {
      this.onUpdateDriverSignInStatus = onUpdateDriverSignInStatus;
    }

    @Nullable
    public OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus onUpdateDriverSignInStatus() {
      return this.onUpdateDriverSignInStatus;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes an explicit null object when the payload is absent. Otherwise it delegates to
          // the nested object's own marshaller, which writes all 25 fields.
          writer.writeObject($responseFields[0], onUpdateDriverSignInStatus != null ? onUpdateDriverSignInStatus.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onUpdateDriverSignInStatus=" + onUpdateDriverSignInStatus
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnUpdateDriverSignInStatusSubscription.Data) {
        OnUpdateDriverSignInStatusSubscription.Data that = (OnUpdateDriverSignInStatusSubscription.Data) o;
        // Null-safe comparison: two Data objects that both wrap null are equal.
        return ((this.onUpdateDriverSignInStatus == null) ? (that.onUpdateDriverSignInStatus == null) : this.onUpdateDriverSignInStatus.equals(that.onUpdateDriverSignInStatus));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // With one field the result is 1 * 1000003 XOR the child's hash. A null child gives exactly
      // 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onUpdateDriverSignInStatus == null) ? 0 : onUpdateDriverSignInStatus.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<OnUpdateDriverSignInStatusSubscription.Data> {
      /**
       * Created once per Data.Mapper and reused for every map call, since the nested mapper keeps
       * no state.
       */
      final OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus.Mapper onUpdateDriverSignInStatusFieldMapper = new OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the object field at index 0 and passes its contents to the nested mapper. The
        // result may be null, matching the nullable field entry.
        final OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus onUpdateDriverSignInStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus>() {
          @Override
          public OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus read(ResponseReader reader) {
            return onUpdateDriverSignInStatusFieldMapper.map(reader);
          }
        });
        return new Data(onUpdateDriverSignInStatus);
      }
    }
  }

  /**
   * Immutable record of one sign-in status update. Every field except __typename may be null.
   */
  public static class OnUpdateDriverSignInStatus {
    /**
     * Position in this array is the contract. The marshaller and the Mapper both use hard-coded
     * indexes 0 to 24, so inserting an entry in the middle shifts every later index. The forInt,
     * forDouble and forString kinds must match the Integer, Double and String types of the
     * corresponding fields. Only __typename is marked non-nullable, through the false flag.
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
     * Guaranteed non-null by the constructor check. equals and hashCode rely on this and call its
     * methods without a null test.
     */
    @Nonnull final String __typename;

    @Nullable final Integer driverId;

    @Nullable final String error;

    @Nullable final String errorCode;

    @Nullable final Integer feesAndSpecialsSet;

    @Nullable final Double gpsDirection;

    @Nullable final Double lat;

    @Nullable final Double lng;

    @Nullable final String locationTimeStamp;

    @Nullable final String signinStatusTimeStamp;

    @Nullable final Double meterPaidDist;

    @Nullable final Integer meterRate1Set;

    @Nullable final Integer meterRate2Set;

    @Nullable final String meterStatus;

    @Nullable final Double meterTotalDist;

    @Nullable final Integer meterTotalTrips;

    @Nullable final String pimStatus;

    @Nullable final Integer postedStatus;

    @Nullable final String readerStatus;

    @Nullable final String readerStatusTimeStamp;

    @Nullable final Integer resetMeterStats;

    @Nullable final String resetMeterStatsTimeStamp;

    @Nullable final String tripId;

    @Nullable final String tripStatus;

    @Nullable final String vehicleId;

    /**
     * Lazy caches with the same scheme as in Data: the string is built once, and the hash is
     * guarded by its own flag so that a hash of 0 is still cached.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public OnUpdateDriverSignInStatus(@Nonnull String __typename, @Nullable Integer driverId,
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
      // Rejects a null __typename with the given message, so no instance can exist without one.
      // All other arguments are stored as given, null included.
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
     * Writes field k of this object using $responseFields[k], for k from 0 to 24. Each writer
     * method matches the declared kind: writeInt for Integer, writeDouble for Double, writeString
     * for String. A mismatch between these calls and the array would write a value under the wrong
     * name or type.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Index 0 is always written with a non-null value, because the constructor guarantees
          // __typename.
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
      // Built once and cached. Null fields appear as the text "null" through string concatenation,
      // for example "driverId=null".
      if ($toString == null) {
        $toString = "OnUpdateDriverSignInStatus{"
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
      if (o instanceof OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus) {
        OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus that = (OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus) o;
        // Compares fields one by one with null-safe equality and stops at the first difference.
        // The Double fields use Double.equals, which compares bit patterns. So NaN equals NaN, and
        // 0.0 does not equal -0.0.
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
        // For each of the 25 fields in declaration order, the running value is multiplied by
        // 1000003 and then XORed with the field's hash, or with 0 for null. The first step gives
        // 1000003 XOR __typename.hashCode(). Integer overflow wraps silently, which is harmless
        // for a hash. The result agrees with equals because Double.hashCode is derived from the
        // same bits that Double.equals compares.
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
        // Published before the flag is set. A thread that sees the flag as true therefore reads
        // the finished hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the 25 fields by their array positions and builds one immutable instance. The mapper
     * keeps no state, so a single instance can be reused for every event.
     */
    public static final class Mapper implements ResponseFieldMapper<OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus> {
      @Override
      public OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus map(ResponseReader reader) {
        // Read through the non-nullable entry at index 0. A null result would then fail the
        // constructor's check.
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
        // Arguments are passed by position. Many neighbouring parameters share a type, mostly
        // String, so swapping two of them would still compile but would silently store values in
        // the wrong fields. The order must follow the constructor signature exactly.
        return new OnUpdateDriverSignInStatusSubscription.OnUpdateDriverSignInStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }

  /**
   * Carries the single vehicleId variable. It is exposed both as a map and as a marshaller that
   * writes it into the request.
   */
  public static final class Variables extends Operation.Variables {
    @Nullable private final String vehicleId;

    /**
     * Holds the value under the key "vehicleId", which must match $vehicleId in the query text.
     * LinkedHashMap keeps insertion order and accepts a null value. Being transient, the map is
     * skipped by Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private, so callers outside this package must go through the subscription's
     * constructor or its Builder.
     */
    Variables(@Nullable String vehicleId) {
      this.vehicleId = vehicleId;
      // Stores the entry even when vehicleId is null. The map therefore always has exactly one
      // key.
      this.valueMap.put("vehicleId", vehicleId);
    }

    @Nullable
    public String vehicleId() {
      return vehicleId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view on each call. Callers cannot add or remove variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes under the same name used as the map key and in the query. All three must change
          // together.
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  /**
   * Mutable helper for building a subscription. It is obtained through the static builder()
   * method, since its constructor is package-private.
   */
  public static final class Builder {
    /**
     * Stays null unless vehicleId(...) is called. build() then creates a subscription with a null
     * vehicleId.
     */
    @Nullable private String vehicleId;

    Builder() {
    }

    /**
     * Returns this builder so calls can be chained. A later call overwrites the earlier value.
     */
    public Builder vehicleId(@Nullable String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public OnUpdateDriverSignInStatusSubscription build() {
      // Each call builds a new, independent subscription from the current value. Later changes to
      // the builder do not affect subscriptions already built.
      return new OnUpdateDriverSignInStatusSubscription(vehicleId);
    }
  }
}
