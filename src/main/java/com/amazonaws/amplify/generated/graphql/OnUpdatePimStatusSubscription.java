/*
 * Describes one GraphQL subscription, OnUpdatePimStatus, to the Apollo runtime: its query text, an
 * optional vehicleId argument and a typed result. A caller makes an instance with the constructor
 * or Builder, and either one wraps the argument in an immutable Variables object. The runtime
 * reads queryDocument() and variables(), then turns each pushed event into Data through
 * responseFieldMapper(). Data.Mapper reads the single onUpdatePimStatus object and hands its
 * nested reader to OnUpdatePimStatus.Mapper, which reads 25 fields by position into an immutable
 * value object. The marshaller methods walk the same ResponseField arrays in reverse, from objects
 * back to a writer, so the query text, the arrays, the readers and the writers must all list
 * fields in one order.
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
 * Uses Data for both the raw and the wrapped result type, which is why wrapData can hand its
 * argument straight back. Variables carries the one optional argument.
 */
public final class OnUpdatePimStatusSubscription implements Subscription<OnUpdatePimStatusSubscription.Data, OnUpdatePimStatusSubscription.Data, OnUpdatePimStatusSubscription.Variables> {
  /**
   * The order of the selected fields after __typename matches the indexes of
   * OnUpdatePimStatus.$responseFields (0 to 24). If a field is added or removed here, the array,
   * constructor, mapper, marshaller, equals, hashCode and toString must all change with it.
   */
  public static final String OPERATION_DEFINITION = "subscription OnUpdatePimStatus($vehicleId: String) {\n"
      + "  onUpdatePimStatus(vehicleId: $vehicleId) {\n"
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
   * Equal to the definition because the operation appends no fragment text, so queryDocument()
   * returns exactly the subscription above.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance serves every subscription object. The returned name must match the
   * operation name written in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnUpdatePimStatus";
    }
  };

  /**
   * Set once in the constructor and never replaced, so every call to variables() on one instance
   * returns the same object.
   */
  private final OnUpdatePimStatusSubscription.Variables variables;

  /**
   * Accepts null. The subscription is still built and the vehicleId key is still recorded in the
   * variable map with a null value.
   */
  public OnUpdatePimStatusSubscription(@Nullable String vehicleId) {
    variables = new OnUpdatePimStatusSubscription.Variables(vehicleId);
  }

  @Override
  public String operationId() {
    // Returns the same fixed string for every instance, whatever vehicleId holds, so anything
    // keyed by this id cannot tell two subscriptions for different vehicles apart.
    return "1e37fc700851ec5b8c3e0f28cf1214129f066f1de21098c8e7868ee4e94ff525";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnUpdatePimStatusSubscription.Data wrapData(OnUpdatePimStatusSubscription.Data data) {
    // Identity mapping: the raw and wrapped result types are both Data, so no conversion step is
    // needed.
    return data;
  }

  @Override
  public OnUpdatePimStatusSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnUpdatePimStatusSubscription.Data> responseFieldMapper() {
    // Builds a fresh Data.Mapper on each call. That mapper creates its own nested
    // OnUpdatePimStatus.Mapper once and reuses it for every event it maps.
    return new OnUpdatePimStatusSubscription.Data.Mapper();
  }

  public static Builder builder() {
    // Returns a Builder whose vehicleId starts as null, so build() with no setter call gives the
    // same result as new OnUpdatePimStatusSubscription(null).
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable holder for the one argument. It is separate from the immutable subscription, so values
   * can be set in any order before build().
   */
  public static final class Builder {
    @Nullable
    private String vehicleId;

    /**
     * Package-private, so code outside this package gets a Builder only through
     * OnUpdatePimStatusSubscription.builder().
     */
    Builder() {
    }

    public Builder vehicleId(@Nullable String vehicleId) {
      // A later call overwrites the earlier value. Returning this lets calls be chained, as in
      // builder().vehicleId(id).build().
      this.vehicleId = vehicleId;
      return this;
    }

    public OnUpdatePimStatusSubscription build() {
      // Each call makes a new subscription from the current value. Changing the builder afterwards
      // does not touch instances that were already built, because the string reference is copied
      // into their Variables.
      return new OnUpdatePimStatusSubscription(vehicleId);
    }
  }

  /**
   * Exposes the argument in two forms that must agree: valueMap() as a name-to-value map, and
   * marshaller() as explicit writer calls.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps entries in insertion order. transient keeps the map out of Java
     * serialization, and the map is filled only by the constructor.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nullable
    private final String vehicleId;

    Variables(@Nullable String vehicleId) {
      this.vehicleId = vehicleId;
      // Stores the key even when the value is null, so valueMap() always holds exactly one entry,
      // named vehicleId.
      this.valueMap.put("vehicleId", vehicleId);
    }

    @Nullable
    public String vehicleId() {
      return vehicleId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the map in a read-only view for each caller. The map itself never changes after
      // construction, so the view shows the same contents every time.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The name written here must equal the $vehicleId variable in OPERATION_DEFINITION and
          // the variableName in Data.$responseFields, or the argument will not bind to the query.
          // A null vehicleId is passed to the writer as is.
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  /**
   * Root of a subscription event. It holds only the nullable onUpdatePimStatus object, and
   * equality and hashing depend on that one field.
   */
  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onUpdatePimStatus", "onUpdatePimStatus", new UnmodifiableMapBuilder<String, Object>(1)
        .put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "vehicleId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the event carries no onUpdatePimStatus object. The field was declared optional
     * (true) in $responseFields.
     */
    @Nullable
    final OnUpdatePimStatusSubscription.OnUpdatePimStatus onUpdatePimStatus;

    /**
     * Takes null as well as an object. The mapper passes whatever readObject produced.
     */
    public Data(@Nullable OnUpdatePimStatusSubscription.OnUpdatePimStatus onUpdatePimStatus) {
      this.onUpdatePimStatus = onUpdatePimStatus;
    }

    @Nullable
    public OnUpdatePimStatusSubscription.OnUpdatePimStatus onUpdatePimStatus() {
      return this.onUpdatePimStatus;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes null for a missing child and otherwise passes the child's own marshaller. The
          // writer then emits the nested fields under the same ResponseField used for reading.
          writer.writeObject($responseFields[0], onUpdatePimStatus != null ? onUpdatePimStatus.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Builds the string lazily and caches it in a volatile field. Two threads racing here may
      // both build it, but the fields are final, so they produce equal strings and either one may
      // stay.
      if ($toString == null) {
        $toString = "Data{"
          + "onUpdatePimStatus=" + onUpdatePimStatus
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Uses instanceof instead of comparing getClass(), so an instance of a subclass of Data can
      // compare equal to a Data holding an equal child. Null never passes instanceof, so
      // equals(null) is false.
      if (o instanceof OnUpdatePimStatusSubscription.Data) {
        OnUpdatePimStatusSubscription.Data that = (OnUpdatePimStatusSubscription.Data) o;
        // Two Data objects whose children are both null are equal. Otherwise the comparison is
        // delegated to OnUpdatePimStatus.equals.
        return (this.onUpdatePimStatus == null) ? (that.onUpdatePimStatus == null) : this.onUpdatePimStatus.equals(that.onUpdatePimStatus);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Memoizes the hash. Worked case with a null child: h starts at 1, becomes 1 * 1000003 =
      // 1000003, and XOR with 0 leaves 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onUpdatePimStatus == null) ? 0 : onUpdatePimStatus.hashCode();
        // $hashCode is stored before $hashCodeMemoized is set. Because both are volatile, a thread
        // that sees the flag as true also sees the finished hash. Swapping these two lines could
        // let such a thread return 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Cache for toString(), null until the first call. Safe to keep because every field it reads
     * is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * True only after $hashCode holds the computed value. Until then hashCode() recomputes the
     * hash.
     */
    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<OnUpdatePimStatusSubscription.Data> {
      /**
       * Created once per Data.Mapper and shared by every map() call, since
       * OnUpdatePimStatus.Mapper holds no state between reads.
       */
      final OnUpdatePimStatusSubscription.OnUpdatePimStatus.Mapper onUpdatePimStatusFieldMapper = new OnUpdatePimStatusSubscription.OnUpdatePimStatus.Mapper();

      @Override
      public OnUpdatePimStatusSubscription.Data map(ResponseReader reader) {
        // readObject supplies a reader placed on the nested object, and the anonymous ObjectReader
        // hands that reader to the shared child mapper.
        final OnUpdatePimStatusSubscription.OnUpdatePimStatus onUpdatePimStatus = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnUpdatePimStatusSubscription.OnUpdatePimStatus>() {
          @Override
          public OnUpdatePimStatusSubscription.OnUpdatePimStatus read(ResponseReader reader) {
            return onUpdatePimStatusFieldMapper.map(reader);
          }
        });
        // The result is immutable. Each event produces a new Data instead of updating an earlier
        // one.
        return new OnUpdatePimStatusSubscription.Data(onUpdatePimStatus);
      }
    }
  }

  /**
   * Immutable snapshot of one onUpdatePimStatus payload. Apart from __typename, every field may be
   * null when the server leaves it out or sends null.
   */
  public static class OnUpdatePimStatus {
    /**
     * The array index is the contract between this array, marshaller() and Mapper.map(). Index 0
     * is __typename (optional false), and indexes 1 to 24 follow the order of the query text.
     * forInt fields map to Integer, forDouble to Double and forString to String.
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
     * Required. The constructor rejects null here, which lets equals and hashCode call methods on
     * it without a null check.
     */
    @Nonnull
    final String __typename;

    /**
     * Integer rather than int, so that a null from the response survives. The same applies to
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
     * The parameter order is the positional contract used by Mapper.map(). Many neighbouring
     * parameters share a type (String, Integer, Double), so a swapped argument still compiles and
     * silently assigns a value to the wrong field.
     */
    public OnUpdatePimStatus(@Nonnull String __typename, @Nullable Integer driverId,
        @Nullable String error, @Nullable String errorCode, @Nullable Integer feesAndSpecialsSet,
        @Nullable Double gpsDirection, @Nullable Double lat, @Nullable Double lng,
        @Nullable String locationTimeStamp, @Nullable String signinStatusTimeStamp,
        @Nullable Double meterPaidDist, @Nullable Integer meterRate1Set, @Nullable Integer meterRate2Set,
        @Nullable String meterStatus, @Nullable Double meterTotalDist, @Nullable Integer meterTotalTrips,
        @Nullable String pimStatus, @Nullable Integer postedStatus, @Nullable String readerStatus,
        @Nullable String readerStatusTimeStamp, @Nullable Integer resetMeterStats,
        @Nullable String resetMeterStatsTimeStamp, @Nullable String tripId,
        @Nullable String tripStatus, @Nullable String vehicleId) {
      // Fails at once on a null __typename, with the message "__typename == null". No other
      // parameter is checked, so every other field takes null.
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
     * Creates a new anonymous marshaller on each call. It reads this object's final fields, so it
     * writes the same values every time it runs.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each writer call uses the ResponseField at the same index the mapper reads from. The
          // method (writeString, writeInt, writeDouble) must match the factory used for that index
          // in $responseFields.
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
     * Lists all 25 fields in the same order as the query text. A null field prints as the word
     * null.
     */
    @Override
    public String toString() {
      // Cached the same way as Data.toString. Any racing computations build equal strings because
      // the fields are final.
      if ($toString == null) {
        $toString = "OnUpdatePimStatus{"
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
      // Matches on instanceof, so subclass instances compare by field values too. Anything else,
      // including null, falls through to false.
      if (o instanceof OnUpdatePimStatusSubscription.OnUpdatePimStatus) {
        OnUpdatePimStatusSubscription.OnUpdatePimStatus that = (OnUpdatePimStatusSubscription.OnUpdatePimStatus) o;
        // __typename needs no null guard because the constructor made sure of it. The nullable
        // fields count as equal when both are null. Double fields use Double.equals, so NaN equals
        // NaN, while 0.0 and -0.0 are not equal, which matches hashCode.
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
      // Folds in the fields in declaration order. Each step multiplies h by 1000003 and then XORs
      // in the field's hash, or 0 for null. For example, the first step turns h = 1 into 1000003
      // before __typename's hash is mixed in. Changing the field order changes the resulting
      // values.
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
        // The value is written before the flag, as in Data.hashCode, so any thread that reads
        // $hashCodeMemoized as true gets the finished hash rather than the default 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Lazily filled cache for toString(). It can be kept because no field of this object changes
     * after construction.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Guards $hashCode. While it is false, hashCode() runs the full 25-field computation.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Holds no fields, so one instance can be reused for any number of reads, as Data.Mapper does.
     */
    public static final class Mapper implements ResponseFieldMapper<OnUpdatePimStatusSubscription.OnUpdatePimStatus> {
      @Override
      public OnUpdatePimStatusSubscription.OnUpdatePimStatus map(ResponseReader reader) {
        // Reads each field with the ResponseField at the index used by the marshaller. The read
        // method (readString, readInt, readDouble) matches the type declared for that index in
        // $responseFields.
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
        // The arguments follow the constructor's parameter order exactly. A null __typename from
        // the reader makes the constructor throw rather than return an object.
        return new OnUpdatePimStatusSubscription.OnUpdatePimStatus(__typename, driverId, error, errorCode, feesAndSpecialsSet, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, readerStatus, readerStatusTimeStamp, resetMeterStats, resetMeterStatsTimeStamp, tripId, tripStatus, vehicleId);
      }
    }
  }
}
