/*
 * Defines a GraphQL subscription that asks the server for updates to one trip, chosen by an
 * optional tripId variable, and turns each pushed payload into immutable Java value objects. The
 * outer class holds the operation text, the operation name and a Variables object, and
 * responseFieldMapper hands the library a Data.Mapper. That mapper reads the root onTripUpdate
 * object and passes its four nested objects to their own mappers. Each value class pairs a static
 * $responseFields array with a marshaller that writes fields back by the same indexes, and caches
 * its toString and hashCode after first use. An instance comes from the constructor or from
 * Builder.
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
 * Binds the subscription to Data as both the raw and the wrapped result type and to Variables as
 * its input; the only per-instance state is the variables object, so an instance never changes
 * after construction.
 */
public final class OnTripUpdateSubscription implements Subscription<OnTripUpdateSubscription.Data, OnTripUpdateSubscription.Data, OnTripUpdateSubscription.Variables> {
  /**
   * Full text of the subscription: one nullable String variable is passed as the tripId argument
   * of onTripUpdate, and the selection lists the fields of OnTripUpdate.$responseFields in the
   * same order, with __typename first in the root object and in each of the four nested
   * selections.
   */
  public static final String OPERATION_DEFINITION = "subscription OnTripUpdate($tripId: String) {\n"
      + "  onTripUpdate(tripId: $tripId) {\n"
      + "    __typename\n"
      + "    airportFee\n"
      + "    appliedFareMin\n"
      + "    appliedFareRate\n"
      + "    cardInfo\n"
      + "    custPhoneNbr\n"
      + "    custEmail\n"
      + "    discountAmt\n"
      + "    discountPercent\n"
      + "    driverId\n"
      + "    dropoffAddress {\n"
      + "      __typename\n"
      + "      apt\n"
      + "      city\n"
      + "      state\n"
      + "      street\n"
      + "      zip\n"
      + "    }\n"
      + "    dropoffLocation {\n"
      + "      __typename\n"
      + "      lat\n"
      + "      lng\n"
      + "    }\n"
      + "    error\n"
      + "    errorCode\n"
      + "    meterDistFare\n"
      + "    meterDistance\n"
      + "    meterError\n"
      + "    meterFare\n"
      + "    meterRate\n"
      + "    meterState\n"
      + "    meterTimeFare\n"
      + "    meterWaitTime\n"
      + "    owedPrice\n"
      + "    owedPriceSource\n"
      + "    paidAmt\n"
      + "    paymentSource\n"
      + "    paymentType\n"
      + "    pimNoReceipt\n"
      + "    pimPayAmt\n"
      + "    pimPaidAmt\n"
      + "    pimTransId\n"
      + "    pimTransDate\n"
      + "    pickupAddress {\n"
      + "      __typename\n"
      + "      apt\n"
      + "      city\n"
      + "      state\n"
      + "      street\n"
      + "      zip\n"
      + "    }\n"
      + "    pickupLocation {\n"
      + "      __typename\n"
      + "      lat\n"
      + "      lng\n"
      + "    }\n"
      + "    receiptSent\n"
      + "    tipAmt\n"
      + "    tipPercent\n"
      + "    toll\n"
      + "    tripEndTime\n"
      + "    tripId\n"
      + "    tripNbr\n"
      + "    tripStartTime\n"
      + "    tripStatus\n"
      + "    tripTime\n"
      + "    upfrontPriceAdj\n"
      + "    upfrontPriceDist\n"
      + "    upfrontPriceOrig\n"
      + "    upfrontPriceTime\n"
      + "    upfrontPriceWaitAmt\n"
      + "    vehicleId\n"
      + "    voucherAcctNbr\n"
      + "    voucherEnteredAmt\n"
      + "    voucherNbr\n"
      + "  }\n"
      + "}";

  /**
   * Same text as OPERATION_DEFINITION, and this is the copy queryDocument returns; a field added
   * here reaches the Java objects only with a matching $responseFields entry, field, constructor
   * parameter, marshaller write and mapper read.
   */
  public static final String QUERY_DOCUMENT = "subscription OnTripUpdate($tripId: String) {\n"
      + "  onTripUpdate(tripId: $tripId) {\n"
      + "    __typename\n"
      + "    airportFee\n"
      + "    appliedFareMin\n"
      + "    appliedFareRate\n"
      + "    cardInfo\n"
      + "    custPhoneNbr\n"
      + "    custEmail\n"
      + "    discountAmt\n"
      + "    discountPercent\n"
      + "    driverId\n"
      + "    dropoffAddress {\n"
      + "      __typename\n"
      + "      apt\n"
      + "      city\n"
      + "      state\n"
      + "      street\n"
      + "      zip\n"
      + "    }\n"
      + "    dropoffLocation {\n"
      + "      __typename\n"
      + "      lat\n"
      + "      lng\n"
      + "    }\n"
      + "    error\n"
      + "    errorCode\n"
      + "    meterDistFare\n"
      + "    meterDistance\n"
      + "    meterError\n"
      + "    meterFare\n"
      + "    meterRate\n"
      + "    meterState\n"
      + "    meterTimeFare\n"
      + "    meterWaitTime\n"
      + "    owedPrice\n"
      + "    owedPriceSource\n"
      + "    paidAmt\n"
      + "    paymentSource\n"
      + "    paymentType\n"
      + "    pimNoReceipt\n"
      + "    pimPayAmt\n"
      + "    pimPaidAmt\n"
      + "    pimTransId\n"
      + "    pimTransDate\n"
      + "    pickupAddress {\n"
      + "      __typename\n"
      + "      apt\n"
      + "      city\n"
      + "      state\n"
      + "      street\n"
      + "      zip\n"
      + "    }\n"
      + "    pickupLocation {\n"
      + "      __typename\n"
      + "      lat\n"
      + "      lng\n"
      + "    }\n"
      + "    receiptSent\n"
      + "    tipAmt\n"
      + "    tipPercent\n"
      + "    toll\n"
      + "    tripEndTime\n"
      + "    tripId\n"
      + "    tripNbr\n"
      + "    tripStartTime\n"
      + "    tripStatus\n"
      + "    tripTime\n"
      + "    upfrontPriceAdj\n"
      + "    upfrontPriceDist\n"
      + "    upfrontPriceOrig\n"
      + "    upfrontPriceTime\n"
      + "    upfrontPriceWaitAmt\n"
      + "    vehicleId\n"
      + "    voucherAcctNbr\n"
      + "    voucherEnteredAmt\n"
      + "    voucherNbr\n"
      + "  }\n"
      + "}";

  /**
   * One shared instance for the class, so name() returns the same object on every call and for
   * every subscription.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      // Matches the operation name written after the subscription keyword in QUERY_DOCUMENT.
      return "OnTripUpdate";
    }
  };

  /**
   * Created once in the constructor and never replaced, so it is non-null even when the tripId it
   * carries is null.
   */
  private final OnTripUpdateSubscription.Variables variables;

  /**
   * Accepts null: the Variables object still records a tripId entry whose value is null, so its
   * valueMap always has exactly one key.
   */
  public OnTripUpdateSubscription(@Nullable String tripId) {
    this.variables = new OnTripUpdateSubscription.Variables(tripId);
  }

  @Override
  public String operationId() {
    // Fixed constant returned as is; nothing here derives it from QUERY_DOCUMENT at runtime, so
    // editing the document text leaves this value unchanged.
    return "b11f7039a16ac5d5751816208ff239871e69d6ddbdc2d811ec8eec7e7c32591b";
  }

  @Override
  public String queryDocument() {
    // Returns the static text, the same for every instance; the tripId value travels separately
    // through variables().
    return QUERY_DOCUMENT;
  }

  @Override
  public OnTripUpdateSubscription.Data wrapData(OnTripUpdateSubscription.Data data) {
    // Identity mapping, because the raw and wrapped data types are both Data, so there is nothing
    // to convert.
    return data;
  }

  @Override
  public Variables variables() {
    // Returns the same Variables instance on every call; its map view and marshaller read the
    // tripId fixed at construction.
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnTripUpdateSubscription.Data> responseFieldMapper() {
    // Builds a new Data.Mapper per call; constructing it also constructs an OnTripUpdate.Mapper
    // and, inside that, one mapper for each of the four nested object types.
    return new Data.Mapper();
  }

  /**
   * Starts a Builder with tripId unset, which build() turns into a subscription whose variable is
   * null.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable helper that holds the single input until build(); it keeps no link to any subscription
   * it has built.
   */
  public static final class Builder {
    /**
     * Stays null unless tripId(...) is called; null is passed through to the subscription
     * unchanged.
     */
    private @Nullable String tripId;

    /**
     * Package-private, so code outside this package gets a Builder through the static builder()
     * method.
     */
    Builder() {
    }

    /**
     * Overwrites any earlier value, so the last call wins, and returns this builder for chaining,
     * as in builder().tripId(id).build().
     */
    public Builder tripId(@Nullable String tripId) {
      this.tripId = tripId;
      return this;
    }

    /**
     * Creates a fresh subscription from the current tripId on every call; calling tripId again
     * afterwards changes only later builds, not those already returned.
     */
    public OnTripUpdateSubscription build() {
      return new OnTripUpdateSubscription(tripId);
    }
  }

  /**
   * Holds the single tripId input in two forms: a map for the library's valueMap() and a
   * marshaller that writes the same value to an InputFieldWriter.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps insertion order and allows a null value; transient keeps the map out of
     * Java serialization of this object, while the tripId field below is kept.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nullable String tripId;

    /**
     * Stores tripId both in the field and in the map; the map entry is added even for null, so
     * valueMap() returns {tripId=null} rather than an empty map.
     */
    Variables(@Nullable String tripId) {
      this.tripId = tripId;
      this.valueMap.put("tripId", tripId);
    }

    /**
     * Same value the map and the marshaller expose, read from the final field.
     */
    public @Nullable String tripId() {
      return tripId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the internal map in a read-only view on each call; writes through the view throw
      // UnsupportedOperationException, and the view shows the single entry put in the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Returns a new marshaller on each call that captures this object's tripId field.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the value under the name the query declares as $tripId; null is passed as is,
          // and what the writer emits for it is up to the InputFieldWriter.
          writer.writeString("tripId", tripId);
        }
      };
    }
  }

  /**
   * Root of the response: holds the one onTripUpdate object, which may be null since the
   * constructor does not check it.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the single root field: its argument map sends tripId as a reference to the
     * operation variable named tripId rather than a literal, and the true flag marks the field
     * optional, matching the nullable Java field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onTripUpdate", "onTripUpdate", new UnmodifiableMapBuilder<String, Object>(1)
        .put("tripId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "tripId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Package-private and final; code outside the package reads it through onTripUpdate().
     */
    final @Nullable OnTripUpdate onTripUpdate;

    /**
     * Built on the first toString() call and reused; every field is final, so the cached text
     * stays accurate for the object's lifetime.
     */
    private volatile String $toString;

    /**
     * Holds the memoized hash; hashCode reads it only after $hashCodeMemoized becomes true.
     */
    private volatile int $hashCode;

    /**
     * Separate flag because a computed hash of 0 is possible, so a 0 in $hashCode cannot itself
     * mean the value is not yet computed.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * No null check: a null onTripUpdate is stored, and marshaller, toString, equals and hashCode
     * each handle it.
     */
    public Data(@Nullable OnTripUpdate onTripUpdate) {
      this.onTripUpdate = onTripUpdate;
    }

    public @Nullable OnTripUpdate onTripUpdate() {
      return this.onTripUpdate;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      // New marshaller on each call, closing over this object's onTripUpdate.
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Delegates to the nested object's own marshaller, or passes null in place of a
          // marshaller when there is no object.
          writer.writeObject($responseFields[0], onTripUpdate != null ? onTripUpdate.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Two threads may both see null and both build the string; each builds the same text from
      // final fields, and the volatile write makes the result visible to later readers.
      if ($toString == null) {
        // Embeds the nested object's own toString, which that object caches separately.
        $toString = "Data{"
          + "onTripUpdate=" + onTripUpdate
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      // Identity shortcut that skips the field comparison.
      if (o == this) {
        return true;
      }
      // instanceof is false for null, so equals(null) falls through to false.
      if (o instanceof Data) {
        Data that = (Data) o;
        // Null-aware comparison: two null objects are equal, a null and a non-null are not, and
        // otherwise OnTripUpdate.equals compares all 53 of its fields.
        return ((this.onTripUpdate == null) ? (that.onTripUpdate == null) : this.onTripUpdate.equals(that.onTripUpdate));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computes once per object; as with $toString, a race can compute it twice, but both runs
      // give the same result.
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked value: with onTripUpdate null, h becomes 1 * 1000003 = 1000003, then 1000003 ^ 0
        // = 1000003, which is the stored hash.
        h *= 1000003;
        h ^= (onTripUpdate == null) ? 0 : onTripUpdate.hashCode();
        // Stores the hash before setting the flag; because both fields are volatile, a thread that
        // sees the flag true also sees this value. With the two writes reversed, another thread
        // could return 0 before the hash is stored.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Turns one response into Data; it keeps no per-response state, so one instance can map many
     * payloads in turn.
     */
    public static final class Mapper implements ResponseFieldMapper<OnTripUpdateSubscription.Data> {
      /**
       * Created once per Data.Mapper and reused by every map call.
       */
      final OnTripUpdate.Mapper onTripUpdateFieldMapper = new OnTripUpdate.Mapper();

      @Override
      public OnTripUpdateSubscription.Data map(ResponseReader reader) {
        // Reads the root field described by $responseFields[0]; the callback receives a reader for
        // the nested object and hands it to the OnTripUpdate mapper.
        final OnTripUpdate onTripUpdate = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnTripUpdate>() {
          @Override
          public OnTripUpdate read(ResponseReader reader) {
            return onTripUpdateFieldMapper.map(reader);
          }
        });
        // Wraps whatever readObject returned, null included.
        return new Data(onTripUpdate);
      }
    }
  }

  /**
   * Immutable value holding the 53 selected fields of one trip update, four of them nested
   * objects; index i in $responseFields, in the marshaller and in the mapper always refers to the
   * same field.
   */
  public static class OnTripUpdate {
    /**
     * Order is the contract: index 10 is dropoffAddress, 11 dropoffLocation, 32 pickupAddress, 33
     * pickupLocation and 52 voucherNbr, and the marshaller and mapper use these exact indexes.
     * Only __typename passes false for the optional flag. The factory method fixes the scalar
     * kind, so a forInt entry is written with writeInt and read with readInt.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("airportFee", "airportFee", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("appliedFareMin", "appliedFareMin", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("appliedFareRate", "appliedFareRate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("cardInfo", "cardInfo", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("custPhoneNbr", "custPhoneNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("custEmail", "custEmail", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("discountAmt", "discountAmt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("discountPercent", "discountPercent", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("driverId", "driverId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("dropoffAddress", "dropoffAddress", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("dropoffLocation", "dropoffLocation", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("error", "error", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("errorCode", "errorCode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("meterDistFare", "meterDistFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("meterDistance", "meterDistance", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("meterError", "meterError", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("meterFare", "meterFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterRate", "meterRate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("meterState", "meterState", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("meterTimeFare", "meterTimeFare", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("meterWaitTime", "meterWaitTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("owedPrice", "owedPrice", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("owedPriceSource", "owedPriceSource", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("paidAmt", "paidAmt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("paymentSource", "paymentSource", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("paymentType", "paymentType", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("pimNoReceipt", "pimNoReceipt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("pimPayAmt", "pimPayAmt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("pimPaidAmt", "pimPaidAmt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("pimTransId", "pimTransId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("pimTransDate", "pimTransDate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("pickupAddress", "pickupAddress", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("pickupLocation", "pickupLocation", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("receiptSent", "receiptSent", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("tipAmt", "tipAmt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("tipPercent", "tipPercent", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("toll", "toll", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripEndTime", "tripEndTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripId", "tripId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("tripNbr", "tripNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripStartTime", "tripStartTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("tripStatus", "tripStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("tripTime", "tripTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("upfrontPriceAdj", "upfrontPriceAdj", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("upfrontPriceDist", "upfrontPriceDist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("upfrontPriceOrig", "upfrontPriceOrig", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("upfrontPriceTime", "upfrontPriceTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("upfrontPriceWaitAmt", "upfrontPriceWaitAmt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vehicleId", "vehicleId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("voucherAcctNbr", "voucherAcctNbr", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("voucherEnteredAmt", "voucherEnteredAmt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("voucherNbr", "voucherNbr", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Required: the constructor rejects null here, so equals, hashCode and toString use it without
     * a null check.
     */
    final @Nonnull String __typename;

    /**
     * Floating-point fields are boxed Double so that a null value can be held as null rather than
     * 0.0; equals compares them with Double.equals.
     */
    final @Nullable Double airportFee;

    final @Nullable Double appliedFareMin;

    final @Nullable Double appliedFareRate;

    final @Nullable String cardInfo;

    final @Nullable String custPhoneNbr;

    final @Nullable String custEmail;

    final @Nullable Double discountAmt;

    final @Nullable Double discountPercent;

    /**
     * One of six Integer fields, each declared through forInt and read with readInt; the others
     * are meterRate, meterWaitTime, tripNbr, tripTime and upfrontPriceTime.
     */
    final @Nullable Integer driverId;

    /**
     * Nested objects are separate immutable classes defined below, each with its own
     * $responseFields, mapper and marshaller.
     */
    final @Nullable DropoffAddress dropoffAddress;

    final @Nullable DropoffLocation dropoffLocation;

    final @Nullable String error;

    final @Nullable String errorCode;

    final @Nullable Double meterDistFare;

    final @Nullable Double meterDistance;

    final @Nullable String meterError;

    final @Nullable Double meterFare;

    final @Nullable Integer meterRate;

    final @Nullable String meterState;

    final @Nullable Double meterTimeFare;

    final @Nullable Integer meterWaitTime;

    final @Nullable Double owedPrice;

    final @Nullable String owedPriceSource;

    final @Nullable Double paidAmt;

    final @Nullable String paymentSource;

    final @Nullable String paymentType;

    final @Nullable String pimNoReceipt;

    final @Nullable Double pimPayAmt;

    final @Nullable Double pimPaidAmt;

    final @Nullable String pimTransId;

    final @Nullable String pimTransDate;

    final @Nullable PickupAddress pickupAddress;

    final @Nullable PickupLocation pickupLocation;

    /**
     * Boxed Boolean with three states, true, false and null; equals treats null and false as
     * different values.
     */
    final @Nullable Boolean receiptSent;

    final @Nullable Double tipAmt;

    final @Nullable Double tipPercent;

    final @Nullable Double toll;

    /**
     * Time values such as this one stay as the raw strings from the payload; nothing in this class
     * parses them into date types.
     */
    final @Nullable String tripEndTime;

    /**
     * Response copy of the trip identifier, kept apart from the tripId in Variables; nothing here
     * checks that the two match.
     */
    final @Nullable String tripId;

    final @Nullable Integer tripNbr;

    final @Nullable String tripStartTime;

    final @Nullable String tripStatus;

    final @Nullable Integer tripTime;

    final @Nullable Double upfrontPriceAdj;

    final @Nullable Double upfrontPriceDist;

    final @Nullable Double upfrontPriceOrig;

    final @Nullable Integer upfrontPriceTime;

    final @Nullable Double upfrontPriceWaitAmt;

    final @Nullable String vehicleId;

    final @Nullable String voucherAcctNbr;

    final @Nullable Double voucherEnteredAmt;

    final @Nullable String voucherNbr;

    /**
     * Cached like Data's: built on first use and valid for the object's lifetime because every
     * field is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Needed alongside $hashCode because the mixed result of 53 fields can legitimately be 0.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Positional constructor whose 53 parameters follow $responseFields order, and the mapper
     * calls it in that order. Many neighbours share a type, so swapping two Double arguments still
     * compiles but stores each value under the other name.
     */
    public OnTripUpdate(@Nonnull String __typename, @Nullable Double airportFee,
        @Nullable Double appliedFareMin, @Nullable Double appliedFareRate, @Nullable String cardInfo,
        @Nullable String custPhoneNbr, @Nullable String custEmail, @Nullable Double discountAmt,
        @Nullable Double discountPercent, @Nullable Integer driverId,
        @Nullable DropoffAddress dropoffAddress, @Nullable DropoffLocation dropoffLocation,
        @Nullable String error, @Nullable String errorCode, @Nullable Double meterDistFare,
        @Nullable Double meterDistance, @Nullable String meterError, @Nullable Double meterFare,
        @Nullable Integer meterRate, @Nullable String meterState, @Nullable Double meterTimeFare,
        @Nullable Integer meterWaitTime, @Nullable Double owedPrice,
        @Nullable String owedPriceSource, @Nullable Double paidAmt,
        @Nullable String paymentSource, @Nullable String paymentType,
        @Nullable String pimNoReceipt, @Nullable Double pimPayAmt, @Nullable Double pimPaidAmt,
        @Nullable String pimTransId, @Nullable String pimTransDate,
        @Nullable PickupAddress pickupAddress, @Nullable PickupLocation pickupLocation,
        @Nullable Boolean receiptSent, @Nullable Double tipAmt, @Nullable Double tipPercent,
        @Nullable Double toll, @Nullable String tripEndTime, @Nullable String tripId,
        @Nullable Integer tripNbr, @Nullable String tripStartTime, @Nullable String tripStatus,
        @Nullable Integer tripTime, @Nullable Double upfrontPriceAdj,
        @Nullable Double upfrontPriceDist, @Nullable Double upfrontPriceOrig,
        @Nullable Integer upfrontPriceTime, @Nullable Double upfrontPriceWaitAmt,
        @Nullable String vehicleId, @Nullable String voucherAcctNbr,
        @Nullable Double voucherEnteredAmt, @Nullable String voucherNbr) {
      // checkNotNull throws with the given message when __typename is null; this is the only
      // argument checked, and every other argument may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Remaining values are stored as given; nested objects are kept by reference, and their
      // classes have only final fields.
      this.airportFee = airportFee;
      this.appliedFareMin = appliedFareMin;
      this.appliedFareRate = appliedFareRate;
      this.cardInfo = cardInfo;
      this.custPhoneNbr = custPhoneNbr;
      this.custEmail = custEmail;
      this.discountAmt = discountAmt;
      this.discountPercent = discountPercent;
      this.driverId = driverId;
      this.dropoffAddress = dropoffAddress;
      this.dropoffLocation = dropoffLocation;
      this.error = error;
      this.errorCode = errorCode;
      this.meterDistFare = meterDistFare;
      this.meterDistance = meterDistance;
      this.meterError = meterError;
      this.meterFare = meterFare;
      this.meterRate = meterRate;
      this.meterState = meterState;
      this.meterTimeFare = meterTimeFare;
      this.meterWaitTime = meterWaitTime;
      this.owedPrice = owedPrice;
      this.owedPriceSource = owedPriceSource;
      this.paidAmt = paidAmt;
      this.paymentSource = paymentSource;
      this.paymentType = paymentType;
      this.pimNoReceipt = pimNoReceipt;
      this.pimPayAmt = pimPayAmt;
      this.pimPaidAmt = pimPaidAmt;
      this.pimTransId = pimTransId;
      this.pimTransDate = pimTransDate;
      this.pickupAddress = pickupAddress;
      this.pickupLocation = pickupLocation;
      this.receiptSent = receiptSent;
      this.tipAmt = tipAmt;
      this.tipPercent = tipPercent;
      this.toll = toll;
      this.tripEndTime = tripEndTime;
      this.tripId = tripId;
      this.tripNbr = tripNbr;
      this.tripStartTime = tripStartTime;
      this.tripStatus = tripStatus;
      this.tripTime = tripTime;
      this.upfrontPriceAdj = upfrontPriceAdj;
      this.upfrontPriceDist = upfrontPriceDist;
      this.upfrontPriceOrig = upfrontPriceOrig;
      this.upfrontPriceTime = upfrontPriceTime;
      this.upfrontPriceWaitAmt = upfrontPriceWaitAmt;
      this.vehicleId = vehicleId;
      this.voucherAcctNbr = voucherAcctNbr;
      this.voucherEnteredAmt = voucherEnteredAmt;
      this.voucherNbr = voucherNbr;
    }

    /**
     * Never null, as the constructor guarantees.
     */
    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable Double airportFee() {
      return this.airportFee;
    }

    public @Nullable Double appliedFareMin() {
      return this.appliedFareMin;
    }

    public @Nullable Double appliedFareRate() {
      return this.appliedFareRate;
    }

    public @Nullable String cardInfo() {
      return this.cardInfo;
    }

    public @Nullable String custPhoneNbr() {
      return this.custPhoneNbr;
    }

    public @Nullable String custEmail() {
      return this.custEmail;
    }

    public @Nullable Double discountAmt() {
      return this.discountAmt;
    }

    public @Nullable Double discountPercent() {
      return this.discountPercent;
    }

    public @Nullable Integer driverId() {
      return this.driverId;
    }

    /**
     * Returns the nested object as mapped, or null; callers check before reading its fields.
     */
    public @Nullable DropoffAddress dropoffAddress() {
      return this.dropoffAddress;
    }

    public @Nullable DropoffLocation dropoffLocation() {
      return this.dropoffLocation;
    }

    public @Nullable String error() {
      return this.error;
    }

    public @Nullable String errorCode() {
      return this.errorCode;
    }

    public @Nullable Double meterDistFare() {
      return this.meterDistFare;
    }

    public @Nullable Double meterDistance() {
      return this.meterDistance;
    }

    public @Nullable String meterError() {
      return this.meterError;
    }

    public @Nullable Double meterFare() {
      return this.meterFare;
    }

    public @Nullable Integer meterRate() {
      return this.meterRate;
    }

    public @Nullable String meterState() {
      return this.meterState;
    }

    public @Nullable Double meterTimeFare() {
      return this.meterTimeFare;
    }

    public @Nullable Integer meterWaitTime() {
      return this.meterWaitTime;
    }

    public @Nullable Double owedPrice() {
      return this.owedPrice;
    }

    public @Nullable String owedPriceSource() {
      return this.owedPriceSource;
    }

    public @Nullable Double paidAmt() {
      return this.paidAmt;
    }

    public @Nullable String paymentSource() {
      return this.paymentSource;
    }

    public @Nullable String paymentType() {
      return this.paymentType;
    }

    public @Nullable String pimNoReceipt() {
      return this.pimNoReceipt;
    }

    public @Nullable Double pimPayAmt() {
      return this.pimPayAmt;
    }

    public @Nullable Double pimPaidAmt() {
      return this.pimPaidAmt;
    }

    public @Nullable String pimTransId() {
      return this.pimTransId;
    }

    public @Nullable String pimTransDate() {
      return this.pimTransDate;
    }

    public @Nullable PickupAddress pickupAddress() {
      return this.pickupAddress;
    }

    public @Nullable PickupLocation pickupLocation() {
      return this.pickupLocation;
    }

    public @Nullable Boolean receiptSent() {
      return this.receiptSent;
    }

    public @Nullable Double tipAmt() {
      return this.tipAmt;
    }

    public @Nullable Double tipPercent() {
      return this.tipPercent;
    }

    public @Nullable Double toll() {
      return this.toll;
    }

    public @Nullable String tripEndTime() {
      return this.tripEndTime;
    }

    public @Nullable String tripId() {
      return this.tripId;
    }

    public @Nullable Integer tripNbr() {
      return this.tripNbr;
    }

    public @Nullable String tripStartTime() {
      return this.tripStartTime;
    }

    public @Nullable String tripStatus() {
      return this.tripStatus;
    }

    public @Nullable Integer tripTime() {
      return this.tripTime;
    }

    public @Nullable Double upfrontPriceAdj() {
      return this.upfrontPriceAdj;
    }

    public @Nullable Double upfrontPriceDist() {
      return this.upfrontPriceDist;
    }

    public @Nullable Double upfrontPriceOrig() {
      return this.upfrontPriceOrig;
    }

    public @Nullable Integer upfrontPriceTime() {
      return this.upfrontPriceTime;
    }

    public @Nullable Double upfrontPriceWaitAmt() {
      return this.upfrontPriceWaitAmt;
    }

    public @Nullable String vehicleId() {
      return this.vehicleId;
    }

    public @Nullable String voucherAcctNbr() {
      return this.voucherAcctNbr;
    }

    public @Nullable Double voucherEnteredAmt() {
      return this.voucherEnteredAmt;
    }

    public @Nullable String voucherNbr() {
      return this.voucherNbr;
    }

    /**
     * Pairs each field with the ResponseField at its index, and the write method at each index
     * matches the factory kind declared there.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Index 0 is __typename; the writes continue in $responseFields order up to index 52.
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], airportFee);
          writer.writeDouble($responseFields[2], appliedFareMin);
          writer.writeDouble($responseFields[3], appliedFareRate);
          writer.writeString($responseFields[4], cardInfo);
          writer.writeString($responseFields[5], custPhoneNbr);
          writer.writeString($responseFields[6], custEmail);
          writer.writeDouble($responseFields[7], discountAmt);
          writer.writeDouble($responseFields[8], discountPercent);
          writer.writeInt($responseFields[9], driverId);
          // Nested objects are written through their own marshallers; a null object passes null in
          // place of a marshaller.
          writer.writeObject($responseFields[10], dropoffAddress != null ? dropoffAddress.marshaller() : null);
          writer.writeObject($responseFields[11], dropoffLocation != null ? dropoffLocation.marshaller() : null);
          writer.writeString($responseFields[12], error);
          writer.writeString($responseFields[13], errorCode);
          writer.writeDouble($responseFields[14], meterDistFare);
          writer.writeDouble($responseFields[15], meterDistance);
          writer.writeString($responseFields[16], meterError);
          writer.writeDouble($responseFields[17], meterFare);
          writer.writeInt($responseFields[18], meterRate);
          writer.writeString($responseFields[19], meterState);
          writer.writeDouble($responseFields[20], meterTimeFare);
          writer.writeInt($responseFields[21], meterWaitTime);
          writer.writeDouble($responseFields[22], owedPrice);
          writer.writeString($responseFields[23], owedPriceSource);
          writer.writeDouble($responseFields[24], paidAmt);
          writer.writeString($responseFields[25], paymentSource);
          writer.writeString($responseFields[26], paymentType);
          writer.writeString($responseFields[27], pimNoReceipt);
          writer.writeDouble($responseFields[28], pimPayAmt);
          writer.writeDouble($responseFields[29], pimPaidAmt);
          writer.writeString($responseFields[30], pimTransId);
          writer.writeString($responseFields[31], pimTransDate);
          // Same pattern for the pickup objects at indexes 32 and 33.
          writer.writeObject($responseFields[32], pickupAddress != null ? pickupAddress.marshaller() : null);
          writer.writeObject($responseFields[33], pickupLocation != null ? pickupLocation.marshaller() : null);
          // receiptSent is the only Boolean field, at index 34, so it is the only writeBoolean
          // call.
          writer.writeBoolean($responseFields[34], receiptSent);
          writer.writeDouble($responseFields[35], tipAmt);
          writer.writeDouble($responseFields[36], tipPercent);
          writer.writeDouble($responseFields[37], toll);
          writer.writeString($responseFields[38], tripEndTime);
          writer.writeString($responseFields[39], tripId);
          writer.writeInt($responseFields[40], tripNbr);
          writer.writeString($responseFields[41], tripStartTime);
          writer.writeString($responseFields[42], tripStatus);
          writer.writeInt($responseFields[43], tripTime);
          writer.writeDouble($responseFields[44], upfrontPriceAdj);
          writer.writeDouble($responseFields[45], upfrontPriceDist);
          writer.writeDouble($responseFields[46], upfrontPriceOrig);
          writer.writeInt($responseFields[47], upfrontPriceTime);
          writer.writeDouble($responseFields[48], upfrontPriceWaitAmt);
          writer.writeString($responseFields[49], vehicleId);
          writer.writeString($responseFields[50], voucherAcctNbr);
          writer.writeDouble($responseFields[51], voucherEnteredAmt);
          writer.writeString($responseFields[52], voucherNbr);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Lists all 53 fields in declaration order as name=value pairs; nulls print as null, and
        // nested objects contribute their own cached toString text.
        $toString = "OnTripUpdate{"
          + "__typename=" + __typename + ", "
          + "airportFee=" + airportFee + ", "
          + "appliedFareMin=" + appliedFareMin + ", "
          + "appliedFareRate=" + appliedFareRate + ", "
          + "cardInfo=" + cardInfo + ", "
          + "custPhoneNbr=" + custPhoneNbr + ", "
          + "custEmail=" + custEmail + ", "
          + "discountAmt=" + discountAmt + ", "
          + "discountPercent=" + discountPercent + ", "
          + "driverId=" + driverId + ", "
          + "dropoffAddress=" + dropoffAddress + ", "
          + "dropoffLocation=" + dropoffLocation + ", "
          + "error=" + error + ", "
          + "errorCode=" + errorCode + ", "
          + "meterDistFare=" + meterDistFare + ", "
          + "meterDistance=" + meterDistance + ", "
          + "meterError=" + meterError + ", "
          + "meterFare=" + meterFare + ", "
          + "meterRate=" + meterRate + ", "
          + "meterState=" + meterState + ", "
          + "meterTimeFare=" + meterTimeFare + ", "
          + "meterWaitTime=" + meterWaitTime + ", "
          + "owedPrice=" + owedPrice + ", "
          + "owedPriceSource=" + owedPriceSource + ", "
          + "paidAmt=" + paidAmt + ", "
          + "paymentSource=" + paymentSource + ", "
          + "paymentType=" + paymentType + ", "
          + "pimNoReceipt=" + pimNoReceipt + ", "
          + "pimPayAmt=" + pimPayAmt + ", "
          + "pimPaidAmt=" + pimPaidAmt + ", "
          + "pimTransId=" + pimTransId + ", "
          + "pimTransDate=" + pimTransDate + ", "
          + "pickupAddress=" + pickupAddress + ", "
          + "pickupLocation=" + pickupLocation + ", "
          + "receiptSent=" + receiptSent + ", "
          + "tipAmt=" + tipAmt + ", "
          + "tipPercent=" + tipPercent + ", "
          + "toll=" + toll + ", "
          + "tripEndTime=" + tripEndTime + ", "
          + "tripId=" + tripId + ", "
          + "tripNbr=" + tripNbr + ", "
          + "tripStartTime=" + tripStartTime + ", "
          + "tripStatus=" + tripStatus + ", "
          + "tripTime=" + tripTime + ", "
          + "upfrontPriceAdj=" + upfrontPriceAdj + ", "
          + "upfrontPriceDist=" + upfrontPriceDist + ", "
          + "upfrontPriceOrig=" + upfrontPriceOrig + ", "
          + "upfrontPriceTime=" + upfrontPriceTime + ", "
          + "upfrontPriceWaitAmt=" + upfrontPriceWaitAmt + ", "
          + "vehicleId=" + vehicleId + ", "
          + "voucherAcctNbr=" + voucherAcctNbr + ", "
          + "voucherEnteredAmt=" + voucherEnteredAmt + ", "
          + "voucherNbr=" + voucherNbr
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnTripUpdate) {
        OnTripUpdate that = (OnTripUpdate) o;
        // Compares __typename directly, then each nullable field null-aware, stopping at the first
        // difference. Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0
        // differ; Integer and String compare by value, and nested objects use their own equals.
        return this.__typename.equals(that.__typename)
         && ((this.airportFee == null) ? (that.airportFee == null) : this.airportFee.equals(that.airportFee))
         && ((this.appliedFareMin == null) ? (that.appliedFareMin == null) : this.appliedFareMin.equals(that.appliedFareMin))
         && ((this.appliedFareRate == null) ? (that.appliedFareRate == null) : this.appliedFareRate.equals(that.appliedFareRate))
         && ((this.cardInfo == null) ? (that.cardInfo == null) : this.cardInfo.equals(that.cardInfo))
         && ((this.custPhoneNbr == null) ? (that.custPhoneNbr == null) : this.custPhoneNbr.equals(that.custPhoneNbr))
         && ((this.custEmail == null) ? (that.custEmail == null) : this.custEmail.equals(that.custEmail))
         && ((this.discountAmt == null) ? (that.discountAmt == null) : this.discountAmt.equals(that.discountAmt))
         && ((this.discountPercent == null) ? (that.discountPercent == null) : this.discountPercent.equals(that.discountPercent))
         && ((this.driverId == null) ? (that.driverId == null) : this.driverId.equals(that.driverId))
         && ((this.dropoffAddress == null) ? (that.dropoffAddress == null) : this.dropoffAddress.equals(that.dropoffAddress))
         && ((this.dropoffLocation == null) ? (that.dropoffLocation == null) : this.dropoffLocation.equals(that.dropoffLocation))
         && ((this.error == null) ? (that.error == null) : this.error.equals(that.error))
         && ((this.errorCode == null) ? (that.errorCode == null) : this.errorCode.equals(that.errorCode))
         && ((this.meterDistFare == null) ? (that.meterDistFare == null) : this.meterDistFare.equals(that.meterDistFare))
         && ((this.meterDistance == null) ? (that.meterDistance == null) : this.meterDistance.equals(that.meterDistance))
         && ((this.meterError == null) ? (that.meterError == null) : this.meterError.equals(that.meterError))
         && ((this.meterFare == null) ? (that.meterFare == null) : this.meterFare.equals(that.meterFare))
         && ((this.meterRate == null) ? (that.meterRate == null) : this.meterRate.equals(that.meterRate))
         && ((this.meterState == null) ? (that.meterState == null) : this.meterState.equals(that.meterState))
         && ((this.meterTimeFare == null) ? (that.meterTimeFare == null) : this.meterTimeFare.equals(that.meterTimeFare))
         && ((this.meterWaitTime == null) ? (that.meterWaitTime == null) : this.meterWaitTime.equals(that.meterWaitTime))
         && ((this.owedPrice == null) ? (that.owedPrice == null) : this.owedPrice.equals(that.owedPrice))
         && ((this.owedPriceSource == null) ? (that.owedPriceSource == null) : this.owedPriceSource.equals(that.owedPriceSource))
         && ((this.paidAmt == null) ? (that.paidAmt == null) : this.paidAmt.equals(that.paidAmt))
         && ((this.paymentSource == null) ? (that.paymentSource == null) : this.paymentSource.equals(that.paymentSource))
         && ((this.paymentType == null) ? (that.paymentType == null) : this.paymentType.equals(that.paymentType))
         && ((this.pimNoReceipt == null) ? (that.pimNoReceipt == null) : this.pimNoReceipt.equals(that.pimNoReceipt))
         && ((this.pimPayAmt == null) ? (that.pimPayAmt == null) : this.pimPayAmt.equals(that.pimPayAmt))
         && ((this.pimPaidAmt == null) ? (that.pimPaidAmt == null) : this.pimPaidAmt.equals(that.pimPaidAmt))
         && ((this.pimTransId == null) ? (that.pimTransId == null) : this.pimTransId.equals(that.pimTransId))
         && ((this.pimTransDate == null) ? (that.pimTransDate == null) : this.pimTransDate.equals(that.pimTransDate))
         && ((this.pickupAddress == null) ? (that.pickupAddress == null) : this.pickupAddress.equals(that.pickupAddress))
         && ((this.pickupLocation == null) ? (that.pickupLocation == null) : this.pickupLocation.equals(that.pickupLocation))
         && ((this.receiptSent == null) ? (that.receiptSent == null) : this.receiptSent.equals(that.receiptSent))
         && ((this.tipAmt == null) ? (that.tipAmt == null) : this.tipAmt.equals(that.tipAmt))
         && ((this.tipPercent == null) ? (that.tipPercent == null) : this.tipPercent.equals(that.tipPercent))
         && ((this.toll == null) ? (that.toll == null) : this.toll.equals(that.toll))
         && ((this.tripEndTime == null) ? (that.tripEndTime == null) : this.tripEndTime.equals(that.tripEndTime))
         && ((this.tripId == null) ? (that.tripId == null) : this.tripId.equals(that.tripId))
         && ((this.tripNbr == null) ? (that.tripNbr == null) : this.tripNbr.equals(that.tripNbr))
         && ((this.tripStartTime == null) ? (that.tripStartTime == null) : this.tripStartTime.equals(that.tripStartTime))
         && ((this.tripStatus == null) ? (that.tripStatus == null) : this.tripStatus.equals(that.tripStatus))
         && ((this.tripTime == null) ? (that.tripTime == null) : this.tripTime.equals(that.tripTime))
         && ((this.upfrontPriceAdj == null) ? (that.upfrontPriceAdj == null) : this.upfrontPriceAdj.equals(that.upfrontPriceAdj))
         && ((this.upfrontPriceDist == null) ? (that.upfrontPriceDist == null) : this.upfrontPriceDist.equals(that.upfrontPriceDist))
         && ((this.upfrontPriceOrig == null) ? (that.upfrontPriceOrig == null) : this.upfrontPriceOrig.equals(that.upfrontPriceOrig))
         && ((this.upfrontPriceTime == null) ? (that.upfrontPriceTime == null) : this.upfrontPriceTime.equals(that.upfrontPriceTime))
         && ((this.upfrontPriceWaitAmt == null) ? (that.upfrontPriceWaitAmt == null) : this.upfrontPriceWaitAmt.equals(that.upfrontPriceWaitAmt))
         && ((this.vehicleId == null) ? (that.vehicleId == null) : this.vehicleId.equals(that.vehicleId))
         && ((this.voucherAcctNbr == null) ? (that.voucherAcctNbr == null) : this.voucherAcctNbr.equals(that.voucherAcctNbr))
         && ((this.voucherEnteredAmt == null) ? (that.voucherEnteredAmt == null) : this.voucherEnteredAmt.equals(that.voucherEnteredAmt))
         && ((this.voucherNbr == null) ? (that.voucherNbr == null) : this.voucherNbr.equals(that.voucherNbr));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Folds all 53 fields in declaration order with the same multiply-then-xor step as
      // Data.hashCode; int overflow wraps silently, so the result can be any int, negative values
      // and 0 included.
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked start: 1 * 1000003 = 1000003, then xor with __typename's hash. Each later field
        // first multiplies the running value by 1000003 again, so two fields with equal hashes do
        // not cancel the way a plain xor of all hashes would.
        h *= 1000003;
        // No null guard, because the constructor forbids a null __typename.
        h ^= __typename.hashCode();
        h *= 1000003;
        // A null field adds 0 to the xor, so its step reduces to the multiplication alone.
        h ^= (airportFee == null) ? 0 : airportFee.hashCode();
        h *= 1000003;
        h ^= (appliedFareMin == null) ? 0 : appliedFareMin.hashCode();
        h *= 1000003;
        h ^= (appliedFareRate == null) ? 0 : appliedFareRate.hashCode();
        h *= 1000003;
        h ^= (cardInfo == null) ? 0 : cardInfo.hashCode();
        h *= 1000003;
        h ^= (custPhoneNbr == null) ? 0 : custPhoneNbr.hashCode();
        h *= 1000003;
        h ^= (custEmail == null) ? 0 : custEmail.hashCode();
        h *= 1000003;
        h ^= (discountAmt == null) ? 0 : discountAmt.hashCode();
        h *= 1000003;
        h ^= (discountPercent == null) ? 0 : discountPercent.hashCode();
        h *= 1000003;
        h ^= (driverId == null) ? 0 : driverId.hashCode();
        h *= 1000003;
        h ^= (dropoffAddress == null) ? 0 : dropoffAddress.hashCode();
        h *= 1000003;
        h ^= (dropoffLocation == null) ? 0 : dropoffLocation.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : error.hashCode();
        h *= 1000003;
        h ^= (errorCode == null) ? 0 : errorCode.hashCode();
        h *= 1000003;
        h ^= (meterDistFare == null) ? 0 : meterDistFare.hashCode();
        h *= 1000003;
        h ^= (meterDistance == null) ? 0 : meterDistance.hashCode();
        h *= 1000003;
        h ^= (meterError == null) ? 0 : meterError.hashCode();
        h *= 1000003;
        h ^= (meterFare == null) ? 0 : meterFare.hashCode();
        h *= 1000003;
        h ^= (meterRate == null) ? 0 : meterRate.hashCode();
        h *= 1000003;
        h ^= (meterState == null) ? 0 : meterState.hashCode();
        h *= 1000003;
        h ^= (meterTimeFare == null) ? 0 : meterTimeFare.hashCode();
        h *= 1000003;
        h ^= (meterWaitTime == null) ? 0 : meterWaitTime.hashCode();
        h *= 1000003;
        h ^= (owedPrice == null) ? 0 : owedPrice.hashCode();
        h *= 1000003;
        h ^= (owedPriceSource == null) ? 0 : owedPriceSource.hashCode();
        h *= 1000003;
        h ^= (paidAmt == null) ? 0 : paidAmt.hashCode();
        h *= 1000003;
        h ^= (paymentSource == null) ? 0 : paymentSource.hashCode();
        h *= 1000003;
        h ^= (paymentType == null) ? 0 : paymentType.hashCode();
        h *= 1000003;
        h ^= (pimNoReceipt == null) ? 0 : pimNoReceipt.hashCode();
        h *= 1000003;
        h ^= (pimPayAmt == null) ? 0 : pimPayAmt.hashCode();
        h *= 1000003;
        h ^= (pimPaidAmt == null) ? 0 : pimPaidAmt.hashCode();
        h *= 1000003;
        h ^= (pimTransId == null) ? 0 : pimTransId.hashCode();
        h *= 1000003;
        h ^= (pimTransDate == null) ? 0 : pimTransDate.hashCode();
        h *= 1000003;
        h ^= (pickupAddress == null) ? 0 : pickupAddress.hashCode();
        h *= 1000003;
        h ^= (pickupLocation == null) ? 0 : pickupLocation.hashCode();
        h *= 1000003;
        h ^= (receiptSent == null) ? 0 : receiptSent.hashCode();
        h *= 1000003;
        h ^= (tipAmt == null) ? 0 : tipAmt.hashCode();
        h *= 1000003;
        h ^= (tipPercent == null) ? 0 : tipPercent.hashCode();
        h *= 1000003;
        h ^= (toll == null) ? 0 : toll.hashCode();
        h *= 1000003;
        h ^= (tripEndTime == null) ? 0 : tripEndTime.hashCode();
        h *= 1000003;
        h ^= (tripId == null) ? 0 : tripId.hashCode();
        h *= 1000003;
        h ^= (tripNbr == null) ? 0 : tripNbr.hashCode();
        h *= 1000003;
        h ^= (tripStartTime == null) ? 0 : tripStartTime.hashCode();
        h *= 1000003;
        h ^= (tripStatus == null) ? 0 : tripStatus.hashCode();
        h *= 1000003;
        h ^= (tripTime == null) ? 0 : tripTime.hashCode();
        h *= 1000003;
        h ^= (upfrontPriceAdj == null) ? 0 : upfrontPriceAdj.hashCode();
        h *= 1000003;
        h ^= (upfrontPriceDist == null) ? 0 : upfrontPriceDist.hashCode();
        h *= 1000003;
        h ^= (upfrontPriceOrig == null) ? 0 : upfrontPriceOrig.hashCode();
        h *= 1000003;
        h ^= (upfrontPriceTime == null) ? 0 : upfrontPriceTime.hashCode();
        h *= 1000003;
        h ^= (upfrontPriceWaitAmt == null) ? 0 : upfrontPriceWaitAmt.hashCode();
        h *= 1000003;
        h ^= (vehicleId == null) ? 0 : vehicleId.hashCode();
        h *= 1000003;
        h ^= (voucherAcctNbr == null) ? 0 : voucherAcctNbr.hashCode();
        h *= 1000003;
        h ^= (voucherEnteredAmt == null) ? 0 : voucherEnteredAmt.hashCode();
        h *= 1000003;
        h ^= (voucherNbr == null) ? 0 : voucherNbr.hashCode();
        // Hash is stored before the flag is set, for the same visibility reason as in
        // Data.hashCode.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Builds OnTripUpdate from a reader; the four nested mappers are created once per instance and
     * reused across map calls.
     */
    public static final class Mapper implements ResponseFieldMapper<OnTripUpdate> {
      final DropoffAddress.Mapper dropoffAddressFieldMapper = new DropoffAddress.Mapper();

      final DropoffLocation.Mapper dropoffLocationFieldMapper = new DropoffLocation.Mapper();

      final PickupAddress.Mapper pickupAddressFieldMapper = new PickupAddress.Mapper();

      final PickupLocation.Mapper pickupLocationFieldMapper = new PickupLocation.Mapper();

      @Override
      public OnTripUpdate map(ResponseReader reader) {
        // Reads follow $responseFields order; a null __typename here makes the constructor call at
        // the end throw.
        final String __typename = reader.readString($responseFields[0]);
        // Each read method returns a boxed type, matching the nullable Java fields they fill.
        final Double airportFee = reader.readDouble($responseFields[1]);
        final Double appliedFareMin = reader.readDouble($responseFields[2]);
        final Double appliedFareRate = reader.readDouble($responseFields[3]);
        final String cardInfo = reader.readString($responseFields[4]);
        final String custPhoneNbr = reader.readString($responseFields[5]);
        final String custEmail = reader.readString($responseFields[6]);
        final Double discountAmt = reader.readDouble($responseFields[7]);
        final Double discountPercent = reader.readDouble($responseFields[8]);
        // readInt matches the forInt entry at index 9; each index must be read with the method
        // matching its declared kind.
        final Integer driverId = reader.readInt($responseFields[9]);
        // Nested objects are read through a callback that receives a reader for the nested object
        // and passes it to the matching nested mapper.
        final DropoffAddress dropoffAddress = reader.readObject($responseFields[10], new ResponseReader.ObjectReader<DropoffAddress>() {
          @Override
          public DropoffAddress read(ResponseReader reader) {
            return dropoffAddressFieldMapper.map(reader);
          }
        });
        final DropoffLocation dropoffLocation = reader.readObject($responseFields[11], new ResponseReader.ObjectReader<DropoffLocation>() {
          @Override
          public DropoffLocation read(ResponseReader reader) {
            return dropoffLocationFieldMapper.map(reader);
          }
        });
        final String error = reader.readString($responseFields[12]);
        final String errorCode = reader.readString($responseFields[13]);
        final Double meterDistFare = reader.readDouble($responseFields[14]);
        final Double meterDistance = reader.readDouble($responseFields[15]);
        final String meterError = reader.readString($responseFields[16]);
        final Double meterFare = reader.readDouble($responseFields[17]);
        final Integer meterRate = reader.readInt($responseFields[18]);
        final String meterState = reader.readString($responseFields[19]);
        final Double meterTimeFare = reader.readDouble($responseFields[20]);
        final Integer meterWaitTime = reader.readInt($responseFields[21]);
        final Double owedPrice = reader.readDouble($responseFields[22]);
        final String owedPriceSource = reader.readString($responseFields[23]);
        final Double paidAmt = reader.readDouble($responseFields[24]);
        final String paymentSource = reader.readString($responseFields[25]);
        final String paymentType = reader.readString($responseFields[26]);
        final String pimNoReceipt = reader.readString($responseFields[27]);
        final Double pimPayAmt = reader.readDouble($responseFields[28]);
        final Double pimPaidAmt = reader.readDouble($responseFields[29]);
        final String pimTransId = reader.readString($responseFields[30]);
        final String pimTransDate = reader.readString($responseFields[31]);
        // Same callback pattern for pickupAddress at index 32 and, next, pickupLocation at index
        // 33.
        final PickupAddress pickupAddress = reader.readObject($responseFields[32], new ResponseReader.ObjectReader<PickupAddress>() {
          @Override
          public PickupAddress read(ResponseReader reader) {
            return pickupAddressFieldMapper.map(reader);
          }
        });
        final PickupLocation pickupLocation = reader.readObject($responseFields[33], new ResponseReader.ObjectReader<PickupLocation>() {
          @Override
          public PickupLocation read(ResponseReader reader) {
            return pickupLocationFieldMapper.map(reader);
          }
        });
        // Index 34, the only Boolean field.
        final Boolean receiptSent = reader.readBoolean($responseFields[34]);
        final Double tipAmt = reader.readDouble($responseFields[35]);
        final Double tipPercent = reader.readDouble($responseFields[36]);
        final Double toll = reader.readDouble($responseFields[37]);
        final String tripEndTime = reader.readString($responseFields[38]);
        final String tripId = reader.readString($responseFields[39]);
        final Integer tripNbr = reader.readInt($responseFields[40]);
        final String tripStartTime = reader.readString($responseFields[41]);
        final String tripStatus = reader.readString($responseFields[42]);
        final Integer tripTime = reader.readInt($responseFields[43]);
        final Double upfrontPriceAdj = reader.readDouble($responseFields[44]);
        final Double upfrontPriceDist = reader.readDouble($responseFields[45]);
        final Double upfrontPriceOrig = reader.readDouble($responseFields[46]);
        final Integer upfrontPriceTime = reader.readInt($responseFields[47]);
        final Double upfrontPriceWaitAmt = reader.readDouble($responseFields[48]);
        final String vehicleId = reader.readString($responseFields[49]);
        final String voucherAcctNbr = reader.readString($responseFields[50]);
        final Double voucherEnteredAmt = reader.readDouble($responseFields[51]);
        final String voucherNbr = reader.readString($responseFields[52]);
        // Arguments follow the constructor's parameter order exactly, which is also
        // $responseFields order; a new field must be inserted at the same position in both.
        return new OnTripUpdate(__typename, airportFee, appliedFareMin, appliedFareRate, cardInfo, custPhoneNbr, custEmail, discountAmt, discountPercent, driverId, dropoffAddress, dropoffLocation, error, errorCode, meterDistFare, meterDistance, meterError, meterFare, meterRate, meterState, meterTimeFare, meterWaitTime, owedPrice, owedPriceSource, paidAmt, paymentSource, paymentType, pimNoReceipt, pimPayAmt, pimPaidAmt, pimTransId, pimTransDate, pickupAddress, pickupLocation, receiptSent, tipAmt, tipPercent, toll, tripEndTime, tripId, tripNbr, tripStartTime, tripStatus, tripTime, upfrontPriceAdj, upfrontPriceDist, upfrontPriceOrig, upfrontPriceTime, upfrontPriceWaitAmt, vehicleId, voucherAcctNbr, voucherEnteredAmt, voucherNbr);
      }
    }
  }

  /**
   * Address value with five optional strings and the required __typename; same shape as
   * PickupAddress but a separate class.
   */
  public static class DropoffAddress {
    /**
     * Six entries; only __typename is required, and indexes 0 to 5 are shared with the marshaller
     * and mapper below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("apt", "apt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("city", "city", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("street", "street", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("zip", "zip", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String apt;

    final @Nullable String city;

    final @Nullable String state;

    final @Nullable String street;

    final @Nullable String zip;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked for null; the five address parts are stored as given.
     */
    public DropoffAddress(@Nonnull String __typename, @Nullable String apt, @Nullable String city,
        @Nullable String state, @Nullable String street, @Nullable String zip) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.apt = apt;
      this.city = city;
      this.state = state;
      this.street = street;
      this.zip = zip;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String apt() {
      return this.apt;
    }

    public @Nullable String city() {
      return this.city;
    }

    public @Nullable String state() {
      return this.state;
    }

    public @Nullable String street() {
      return this.street;
    }

    public @Nullable String zip() {
      return this.zip;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the six strings in index order, matching the six reads in the mapper.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], apt);
          writer.writeString($responseFields[2], city);
          writer.writeString($responseFields[3], state);
          writer.writeString($responseFields[4], street);
          writer.writeString($responseFields[5], zip);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Text form such as DropoffAddress{__typename=..., apt=null, ...}, built once and reused.
        $toString = "DropoffAddress{"
          + "__typename=" + __typename + ", "
          + "apt=" + apt + ", "
          + "city=" + city + ", "
          + "state=" + state + ", "
          + "street=" + street + ", "
          + "zip=" + zip
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DropoffAddress) {
        DropoffAddress that = (DropoffAddress) o;
        // Accepts only DropoffAddress, so a PickupAddress with identical values compares unequal.
        return this.__typename.equals(that.__typename)
         && ((this.apt == null) ? (that.apt == null) : this.apt.equals(that.apt))
         && ((this.city == null) ? (that.city == null) : this.city.equals(that.city))
         && ((this.state == null) ? (that.state == null) : this.state.equals(that.state))
         && ((this.street == null) ? (that.street == null) : this.street.equals(that.street))
         && ((this.zip == null) ? (that.zip == null) : this.zip.equals(that.zip));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Six-step form of the same multiply-xor hash; null address parts add nothing beyond the
      // multiplications.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (apt == null) ? 0 : apt.hashCode();
        h *= 1000003;
        h ^= (city == null) ? 0 : city.hashCode();
        h *= 1000003;
        h ^= (state == null) ? 0 : state.hashCode();
        h *= 1000003;
        h ^= (street == null) ? 0 : street.hashCode();
        h *= 1000003;
        h ^= (zip == null) ? 0 : zip.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless: reads six strings by index and passes them to the constructor in the same order.
     */
    public static final class Mapper implements ResponseFieldMapper<DropoffAddress> {
      @Override
      public DropoffAddress map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String apt = reader.readString($responseFields[1]);
        final String city = reader.readString($responseFields[2]);
        final String state = reader.readString($responseFields[3]);
        final String street = reader.readString($responseFields[4]);
        final String zip = reader.readString($responseFields[5]);
        return new DropoffAddress(__typename, apt, city, state, street, zip);
      }
    }
  }

  /**
   * Pair of optional Double values named lat and lng plus the required __typename.
   */
  public static class DropoffLocation {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable Double lat;

    final @Nullable Double lng;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; either coordinate may be null on its own.
     */
    public DropoffLocation(@Nonnull String __typename, @Nullable Double lat, @Nullable Double lng) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lng = lng;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable Double lat() {
      return this.lat;
    }

    public @Nullable Double lng() {
      return this.lng;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // lat at index 1 and lng at index 2, both through writeDouble to match their forDouble
          // entries.
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lng);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Built once; Double values print through Double.toString, so 1.0 appears as 1.0 and null
        // as null.
        $toString = "DropoffLocation{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lng=" + lng
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DropoffLocation) {
        DropoffLocation that = (DropoffLocation) o;
        // Double.equals on both values means they must match bit for bit, so 1.0 and 1.0000000001
        // differ.
        return this.__typename.equals(that.__typename)
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked value with lat and lng null: h = ((1000003 ^ t) * 1000003) * 1000003, where t is
        // the hash of __typename and each product wraps modulo 2^32.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (lat == null) ? 0 : lat.hashCode();
        h *= 1000003;
        h ^= (lng == null) ? 0 : lng.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless: three reads in index order, then the constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<DropoffLocation> {
      @Override
      public DropoffLocation map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double lat = reader.readDouble($responseFields[1]);
        final Double lng = reader.readDouble($responseFields[2]);
        return new DropoffLocation(__typename, lat, lng);
      }
    }
  }

  /**
   * Address value matching DropoffAddress field for field, kept as its own class for the pickup
   * selection.
   */
  public static class PickupAddress {
    /**
     * Same six entries and flags as DropoffAddress; indexes 0 to 5 are used by the marshaller and
     * mapper below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("apt", "apt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("city", "city", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("street", "street", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("zip", "zip", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String apt;

    final @Nullable String city;

    final @Nullable String state;

    final @Nullable String street;

    final @Nullable String zip;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Rejects only a null __typename; apt, city, state, street and zip may each be null.
     */
    public PickupAddress(@Nonnull String __typename, @Nullable String apt, @Nullable String city,
        @Nullable String state, @Nullable String street, @Nullable String zip) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.apt = apt;
      this.city = city;
      this.state = state;
      this.street = street;
      this.zip = zip;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String apt() {
      return this.apt;
    }

    public @Nullable String city() {
      return this.city;
    }

    public @Nullable String state() {
      return this.state;
    }

    public @Nullable String street() {
      return this.street;
    }

    public @Nullable String zip() {
      return this.zip;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the six strings in index order, mirroring the mapper's reads.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], apt);
          writer.writeString($responseFields[2], city);
          writer.writeString($responseFields[3], state);
          writer.writeString($responseFields[4], street);
          writer.writeString($responseFields[5], zip);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached after the first call; every field is final, so the text never goes stale.
        $toString = "PickupAddress{"
          + "__typename=" + __typename + ", "
          + "apt=" + apt + ", "
          + "city=" + city + ", "
          + "state=" + state + ", "
          + "street=" + street + ", "
          + "zip=" + zip
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PickupAddress) {
        PickupAddress that = (PickupAddress) o;
        // Counterpart of DropoffAddress.equals: a DropoffAddress never equals a PickupAddress,
        // whatever their values.
        return this.__typename.equals(that.__typename)
         && ((this.apt == null) ? (that.apt == null) : this.apt.equals(that.apt))
         && ((this.city == null) ? (that.city == null) : this.city.equals(that.city))
         && ((this.state == null) ? (that.state == null) : this.state.equals(that.state))
         && ((this.street == null) ? (that.street == null) : this.street.equals(that.street))
         && ((this.zip == null) ? (that.zip == null) : this.zip.equals(that.zip));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same six-step hash as DropoffAddress, so equal values in the two classes give equal hashes
      // even though equals rejects the pair.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (apt == null) ? 0 : apt.hashCode();
        h *= 1000003;
        h ^= (city == null) ? 0 : city.hashCode();
        h *= 1000003;
        h ^= (state == null) ? 0 : state.hashCode();
        h *= 1000003;
        h ^= (street == null) ? 0 : street.hashCode();
        h *= 1000003;
        h ^= (zip == null) ? 0 : zip.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless: reads six strings by index and passes them to the constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<PickupAddress> {
      @Override
      public PickupAddress map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String apt = reader.readString($responseFields[1]);
        final String city = reader.readString($responseFields[2]);
        final String state = reader.readString($responseFields[3]);
        final String street = reader.readString($responseFields[4]);
        final String zip = reader.readString($responseFields[5]);
        return new PickupAddress(__typename, apt, city, state, street, zip);
      }
    }
  }

  /**
   * Pair of optional Double values named lat and lng plus __typename, matching DropoffLocation in
   * shape.
   */
  public static class PickupLocation {
    /**
     * Three entries; only __typename is required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable Double lat;

    final @Nullable Double lng;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked for null.
     */
    public PickupLocation(@Nonnull String __typename, @Nullable Double lat, @Nullable Double lng) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lng = lng;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable Double lat() {
      return this.lat;
    }

    public @Nullable Double lng() {
      return this.lng;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Writes lat and lng through writeDouble, matching the forDouble entries at indexes 1
          // and 2.
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lng);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PickupLocation{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lng=" + lng
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Accepts only PickupLocation, so a DropoffLocation with the same coordinates compares
      // unequal.
      if (o instanceof PickupLocation) {
        PickupLocation that = (PickupLocation) o;
        return this.__typename.equals(that.__typename)
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Three-step hash; with both coordinates null it reduces to ((1000003 ^ t) * 1000003) *
      // 1000003, t being the hash of __typename.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (lat == null) ? 0 : lat.hashCode();
        h *= 1000003;
        h ^= (lng == null) ? 0 : lng.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PickupLocation> {
      @Override
      public PickupLocation map(ResponseReader reader) {
        // Reads follow index order and feed the constructor, which throws if __typename came back
        // null.
        final String __typename = reader.readString($responseFields[0]);
        final Double lat = reader.readDouble($responseFields[1]);
        final Double lng = reader.readDouble($responseFields[2]);
        return new PickupLocation(__typename, lat, lng);
      }
    }
  }
}
