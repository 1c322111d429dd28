/*
 * Defines a GraphQL subscription named OnUpdateVehTripStatus that takes one optional vehicleId
 * variable and receives one object with 25 scalar fields on each update. A caller builds an
 * instance through the constructor or Builder, which fixes the Variables for the life of the
 * instance. The Apollo client sends queryDocument() with those variables and hands each incoming
 * payload to responseFieldMapper(). That mapper descends through Data.Mapper into
 * OnUpdateVehTripStatus.Mapper, which reads fields by position from a static $responseFields
 * array; the marshallers write them back using the same array and order. The resulting value
 * objects are immutable and cache their toString and hashCode results.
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
 * Data is used as both the raw and the wrapped result type, so wrapData can hand back its argument
 * unchanged; the only instance state is the final variables, so an instance never changes after
 * construction.
 */
public final class OnUpdateVehTripStatusSubscription implements Subscription<OnUpdateVehTripStatusSubscription.Data, OnUpdateVehTripStatusSubscription.Data, OnUpdateVehTripStatusSubscription.Variables> {
  /**
   * The server returns the fields selected here, but only the fields listed in
   * OnUpdateVehTripStatus.$responseFields are read back; adding a field to this selection also
   * needs a matching ResponseField, a class field, a constructor argument, a Mapper read and a
   * marshaller write, or the new value never reaches callers.
   */
  public static final String OPERATION_DEFINITION = "subscription OnUpdateVehTripStatus($vehicleId: String) {\n"
      + "  onUpdateVehTripStatus(vehicleId: $vehicleId) {\n"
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
   * The document is just the operation text, because the definition refers to no fragments that
   * would need appending.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared anonymous instance serves every subscription object; its name must match the name
   * after the subscription keyword in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnUpdateVehTripStatus";
    }
  };

  /**
   * Set once in the constructor, so the vehicleId filter cannot be changed afterwards; following a
   * different vehicle means building a new subscription.
   */
  private final OnUpdateVehTripStatusSubscription.Variables variables;

  /**
   * A null vehicleId is accepted because the GraphQL variable is declared as String without a
   * non-null marker; the null is still carried into Variables rather than dropped.
   */
  public OnUpdateVehTripStatusSubscription(@Nullable String vehicleId) {
    variables = new OnUpdateVehTripStatusSubscription.Variables(vehicleId);
  }

  @Override
  public String operationId() {
    // A fixed constant that does not depend on the variables, so every instance reports the same
    // identifier whatever vehicleId it was built with.
    return "c6825790f9a4d180851ec7a92c34ef491a5aa9f15c29683e9074501d6f004baa";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnUpdateVehTripStatusSubscription.Data wrapData(OnUpdateVehTripStatusSubscription.Data data) {
    return data;
  }

  @Override
  public OnUpdateVehTripStatusSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnUpdateVehTripStatusSubscription.Data> responseFieldMapper() {
    // Each call returns a fresh Data.Mapper, which creates its own nested mapper; neither keeps
    // anything between map calls besides that nested mapper.
    return new OnUpdateVehTripStatusSubscription.Data.Mapper();
  }

  /**
   * Chained setter calls on the returned Builder end in build(); a vehicleId that is never set
   * stays null.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The package-private constructor keeps callers outside the package on builder(); build() can be
   * called more than once, and each call yields a separate subscription holding the vehicleId as
   * it stood at that moment.
   */
  public static final class Builder {
    @Nullable
    private String vehicleId;

    Builder() {
    }

    /**
     * Returns this so that setters chain; if it is called twice, the later value wins.
     */
    public Builder vehicleId(@Nullable String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public OnUpdateVehTripStatusSubscription build() {
      return new OnUpdateVehTripStatusSubscription(vehicleId);
    }
  }

  /**
   * Only created by the subscription constructor, because the constructor here is package-private.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps entries in insertion order, and transient leaves the map out if the
     * object goes through Java serialization, since vehicleId is also held in its own field.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<String, Object>();

    @Nullable
    private final String vehicleId;

    Variables(@Nullable String vehicleId) {
      this.vehicleId = vehicleId;
      // The key is stored even when the value is null, since LinkedHashMap accepts null values, so
      // the map always holds exactly one entry under vehicleId.
      this.valueMap.put("vehicleId", vehicleId);
    }

    @Nullable
    public String vehicleId() {
      return vehicleId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view; put or remove on it throws UnsupportedOperationException.
      // The backing map is filled only in the constructor, so the view's contents never change.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same single variable that valueMap exposes; the key here and the key in the map
      // must stay identical, and both must match the $vehicleId variable in OPERATION_DEFINITION.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  /**
   * The root of a parsed subscription message, holding the one top-level field that
   * OPERATION_DEFINITION selects.
   */
  public static class Data implements Operation.Data {
    /**
     * The single entry is an object field marked optional by the true flag; its argument map binds
     * the field argument vehicleId to the operation variable of the same name by kind Variable
     * rather than to a literal value.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onUpdateVehTripStatus", "onUpdateVehTripStatus", new UnmodifiableMapBuilder<String, Object>(1)
         .put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "vehicleId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * A message may carry null here, and the marshaller and equality code below test for that
     * case.
     */
    @Nullable
    final OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus onUpdateVehTripStatus;

    public Data(@Nullable OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus onUpdateVehTripStatus) {
      this.onUpdateVehTripStatus = onUpdateVehTripStatus;
    }

    @Nullable
    public OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus onUpdateVehTripStatus() {
      return this.onUpdateVehTripStatus;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the payload object is null, a null marshaller is passed so the writer records a
          // null field instead of calling marshaller() on a missing object.
          writer.writeObject($responseFields[0], onUpdateVehTripStatus != null ? onUpdateVehTripStatus.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on first use and then reused; the fields are final, so two threads racing here both
      // build the same text.
      if ($toString == null) {
        $toString = "Data{"
          + "onUpdateVehTripStatus=" + onUpdateVehTripStatus
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnUpdateVehTripStatusSubscription.Data) {
        OnUpdateVehTripStatusSubscription.Data that = (OnUpdateVehTripStatusSubscription.Data) o;
        // Two Data objects are equal when both payloads are null or the payloads are equal by
        // OnUpdateVehTripStatus.equals.
        return ((this.onUpdateVehTripStatus == null) ? (that.onUpdateVehTripStatus == null) : this.onUpdateVehTripStatus.equals(that.onUpdateVehTripStatus));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // With a null payload the result is 1 times 1000003, XOR 0, which gives 1000003; otherwise
      // the payload's own hash is XORed into 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onUpdateVehTripStatus == null) ? 0 : onUpdateVehTripStatus.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Cache for toString; volatile makes a string written by one thread visible to others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid hash result and cannot mark the cache as
     * empty.
     */
    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<OnUpdateVehTripStatusSubscription.Data> {
      /**
       * Created once per Data.Mapper and reused for every message that this mapper reads.
       */
      final OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus.Mapper onUpdateVehTripStatusFieldMapper = new OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus.Mapper();

      @Override
      public OnUpdateVehTripStatusSubscription.Data map(ResponseReader reader) {
        // The anonymous ObjectReader gets the nested reader positioned on the
        // onUpdateVehTripStatus object and passes it to the reusable field mapper.
        final OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus onUpdateVehTripStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus>() {
          @Override
          public OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus read(ResponseReader reader) {
            return onUpdateVehTripStatusFieldMapper.map(reader);
          }
        });
        return new OnUpdateVehTripStatusSubscription.Data(onUpdateVehTripStatus);
      }
    }
  }

  /**
   * An immutable value object for one update: __typename is required, and every other field may be
   * null when the payload omits it or sends null.
   */
  public static class OnUpdateVehTripStatus {
    /**
     * Position is the contract: the marshaller writes index i and Mapper reads index i for the
     * same field, so inserting an entry in the middle means shifting every later index in both.
     * The factory picks the value type, so forInt entries pair with readInt and writeInt, and
     * forDouble with readDouble and writeDouble. Only __typename has its optional flag set to
     * false.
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
     * Never null once constructed, because the constructor checks it; equals and hashCode rely on
     * this and call it without a null test.
     */
    @Nonnull
    final String __typename;

    /**
     * Boxed Integer, so a missing value stays null instead of turning into 0.
     */
    @Nullable
    final Integer driverId;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final Integer feesAndSpecialsSet;

    /**
     * Boxed Double, as are lat and lng, so a missing coordinate is null and cannot be confused
     * with 0.0.
     */
    @Nullable
    final Double gpsDirection;

    @Nullable
    final Double lat;

    @Nullable
    final Double lng;

    /**
     * Timestamps are kept as the strings received; nothing here parses or checks their format.
     */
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
     * The argument order follows $responseFields, and Mapper passes values by position; many
     * neighbouring arguments share a type, such as String next to String, so a reorder that is
     * missed in Mapper still compiles but stores values in the wrong fields.
     */
    public OnUpdateVehTripStatus(@Nonnull String __typename, @Nullable Integer driverId,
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
      // A payload without __typename fails here at construction, rather than later in equals or
      // hashCode, which dereference the field directly.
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
     * Returns null when the value was absent, so unboxing the result to int without a check throws
     * NullPointerException.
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

    /**
     * Null when the payload has no latitude; lat and lng are independent fields, so one can be
     * present while the other is null.
     */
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
     * Writes the fields in the same order as Mapper reads them, using each field's ResponseField,
     * so a written payload can be read back by Mapper into an equal object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The type name is always written with a value, since the constructor guarantees it is
          // non-null.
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
      // Lists every field, and string concatenation prints absent values as the text null; the
      // result is cached after the first call.
      if ($toString == null) {
        $toString = "OnUpdateVehTripStatus{"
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
      if (o instanceof OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus) {
        OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus that = (OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus) o;
        // __typename is compared directly because it is never null; every other field is compared
        // null-aware. Double.equals treats NaN as equal to NaN but 0.0 as different from -0.0, so
        // two payloads differing only in the sign of a zero coordinate are not equal.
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
      // The hash is built by multiplying by 1000003 and then XORing in each field's hash, in field
      // order; a null field adds 0. For example, h starts at 1, becomes 1000003, is XORed with the
      // __typename hash, is multiplied again, and then takes in driverId, where an Integer of 7
      // contributes 7. The int multiplications wrap around on overflow. Equal objects compare the
      // same fields with the same equals, including Double, so they always get the same hash.
      if (!$hashCodeMemoized) {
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
     * Per-object caches, as in Data; they are not part of equals or hashCode.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Holds no state, so one instance can map any number of messages.
     */
    public static final class Mapper implements ResponseFieldMapper<OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus> {
      @Override
      public OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus map(ResponseReader reader) {
        // Fields are read in index order; if __typename is missing, the constructor call at the
        // end throws.
        final String __typename = reader.readString($responseFields[0]);
        // readInt yields a boxed Integer, which is passed through as null when the payload has no
        // value.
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
        // Positional call: the sequence must match both the constructor parameters and the
        // $responseFields indices used by the reads above.
        return new OnUpdateVehTripStatusSubscription.OnUpdateVehTripStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }
}
