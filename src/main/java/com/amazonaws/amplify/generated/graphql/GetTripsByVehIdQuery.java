/*
 * Describes one GraphQL query that asks a server for the trips recorded under a single vehicle id,
 * and converts the answer into immutable Java objects. A caller creates the query with the
 * constructor or the Builder, and the id is stored in Variables. Through the Query interface, the
 * Apollo client obtains queryDocument(), variables() and responseFieldMapper(). Data.Mapper reads
 * the root list and hands each item to GetTripsByVehId.Mapper, which in turn delegates the four
 * nested objects to the address and location mappers. The marshaller methods walk the same tree
 * back out to a ResponseWriter, and each of the six response classes caches its toString and
 * hashCode after the first call.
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The three type arguments name the parsed data, the wrapped data and the variables. Because the
 * first two are both Data, wrapData has nothing to convert. An instance has no mutable state; its
 * only instance field is the final variables reference.
 */
public final class GetTripsByVehIdQuery implements Query<GetTripsByVehIdQuery.Data, GetTripsByVehIdQuery.Data, GetTripsByVehIdQuery.Variables> {
  /**
   * Holds the full query text: one required String variable, vehicleId, passed as the argument of
   * getTripsByVehId. The selection names the same fields, in the same order, as
   * GetTripsByVehId.$responseFields. The text is identical to QUERY_DOCUMENT; queryDocument()
   * returns QUERY_DOCUMENT. Each nested selection also asks for __typename, which the nested
   * classes require to be non-null.
   */
  public static final String OPERATION_DEFINITION = "query GetTripsByVehId($vehicleId: String!) {\n"
      + "  getTripsByVehId(vehicleId: $vehicleId) {\n"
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
   * This is the text returned by queryDocument(). A field added to this selection is only read
   * into Java if GetTripsByVehId also gains a matching ResponseField entry, constructor parameter,
   * marshal call and map call. The same holds for the nested address and location selections and
   * their classes.
   */
  public static final String QUERY_DOCUMENT = "query GetTripsByVehId($vehicleId: String!) {\n"
      + "  getTripsByVehId(vehicleId: $vehicleId) {\n"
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
   * A single stateless instance shared by every query object. name() returns the word that follows
   * the query keyword in QUERY_DOCUMENT, so a rename must change both places together.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetTripsByVehId";
    }
  };

  /**
   * Set once in the constructor. variables() returns this same instance on every call, so all
   * callers see one valueMap.
   */
  private final GetTripsByVehIdQuery.Variables variables;

  /**
   * A null id is rejected here, because the Variables constructor stores whatever it receives
   * without checking it. Nothing about the content of the id is validated.
   */
  public GetTripsByVehIdQuery(@Nonnull String vehicleId) {
    Utils.checkNotNull(vehicleId, "vehicleId == null");
    variables = new GetTripsByVehIdQuery.Variables(vehicleId);
  }

  /**
   * Returns a fixed identifier string for this operation. It does not depend on the variables, so
   * every instance of this query reports the same value.
   */
  @Override
  public String operationId() {
    return "c382778e6d3912b3acc60acfcde7d455c8750f7594ad8438292b057bd33a8c7e";
  }

  /**
   * Returns the static query text. The vehicle id is not spliced into this text; it travels
   * separately through variables() and its marshaller.
   */
  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * This is an identity function: the Query's data type and wrapped type are both Data, so the
   * parsed value is already the final result.
   */
  @Override
  public GetTripsByVehIdQuery.Data wrapData(GetTripsByVehIdQuery.Data data) {
    return data;
  }

  @Override
  public GetTripsByVehIdQuery.Variables variables() {
    return variables;
  }

  /**
   * Creates a new Data.Mapper on each call, and that mapper creates its own child mappers. No
   * mapper objects are therefore shared between two calls.
   */
  @Override
  public ResponseFieldMapper<GetTripsByVehIdQuery.Data> responseFieldMapper() {
    return new GetTripsByVehIdQuery.Data.Mapper();
  }

  /**
   * An alternative to the constructor for callers that set the id by name. The null check happens
   * in Builder.build, not here.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns the shared OPERATION_NAME instance rather than allocating a new object.
   */
  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Represents one trip entry from the getTripsByVehId list. Every field except __typename is
   * nullable, and four fields hold nested address or location objects. The $responseFields
   * positions, the constructor parameters, the marshal calls and the map calls all follow one
   * order, running from index 0 (__typename) to index 52 (voucherNbr).
   */
  public static class GetTripsByVehId {
    /**
     * Describes each response key with a typed factory: forDouble, forInt, forString, forBoolean
     * or forObject. The first two arguments are the response name and the field name. The null
     * means the field takes no arguments, and the empty condition list means no include or skip
     * conditions apply. The boolean marks a field as optional; only __typename passes false.
     * Indexes matter: for example, entry 10 is dropoffAddress and entry 32 is pickupAddress, and
     * both marshaller() and Mapper.map() refer to entries by these numbers.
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
     * This is the only field the constructor checks. equals and hashCode call methods on it
     * directly and rely on that check.
     */
    @Nonnull
    final String __typename;

    @Nullable
    final Double airportFee;

    @Nullable
    final Double appliedFareMin;

    @Nullable
    final Double appliedFareRate;

    @Nullable
    final String cardInfo;

    @Nullable
    final String custPhoneNbr;

    @Nullable
    final String custEmail;

    @Nullable
    final Double discountAmt;

    @Nullable
    final Double discountPercent;

    @Nullable
    final Integer driverId;

    @Nullable
    final DropoffAddress dropoffAddress;

    @Nullable
    final DropoffLocation dropoffLocation;

    @Nullable
    final String error;

    @Nullable
    final String errorCode;

    @Nullable
    final Double meterDistFare;

    @Nullable
    final Double meterDistance;

    @Nullable
    final String meterError;

    @Nullable
    final Double meterFare;

    @Nullable
    final Integer meterRate;

    @Nullable
    final String meterState;

    @Nullable
    final Double meterTimeFare;

    @Nullable
    final Integer meterWaitTime;

    @Nullable
    final Double owedPrice;

    @Nullable
    final String owedPriceSource;

    @Nullable
    final Double paidAmt;

    @Nullable
    final String paymentSource;

    @Nullable
    final String paymentType;

    @Nullable
    final String pimNoReceipt;

    @Nullable
    final Double pimPayAmt;

    @Nullable
    final Double pimPaidAmt;

    @Nullable
    final String pimTransId;

    @Nullable
    final String pimTransDate;

    @Nullable
    final PickupAddress pickupAddress;

    @Nullable
    final PickupLocation pickupLocation;

    @Nullable
    final Boolean receiptSent;

    @Nullable
    final Double tipAmt;

    @Nullable
    final Double tipPercent;

    @Nullable
    final Double toll;

    @Nullable
    final String tripEndTime;

    @Nullable
    final String tripId;

    @Nullable
    final Integer tripNbr;

    @Nullable
    final String tripStartTime;

    @Nullable
    final String tripStatus;

    @Nullable
    final Integer tripTime;

    @Nullable
    final Double upfrontPriceAdj;

    @Nullable
    final Double upfrontPriceDist;

    @Nullable
    final Double upfrontPriceOrig;

    @Nullable
    final Integer upfrontPriceTime;

    @Nullable
    final Double upfrontPriceWaitAmt;

    @Nullable
    final String vehicleId;

    @Nullable
    final String voucherAcctNbr;

    @Nullable
    final Double voucherEnteredAmt;

    @Nullable
    final String voucherNbr;

    /**
     * Caches the result of toString() and stays null until the first call. Being volatile makes a
     * string built by one thread visible to other threads. Two racing threads may each build the
     * string, but they produce equal strings from the same final fields.
     */
    private volatile String $toString;

    /**
     * Caches the result of hashCode(). The value is only meaningful once $hashCodeMemoized is
     * true.
     */
    private volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash can legitimately be 0. A 0 in $hashCode
     * therefore cannot by itself mean "not yet computed".
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Takes its values positionally, in $responseFields order. With 53 parameters, swapping two of
     * the same type (such as tipAmt and tipPercent, both Double) still compiles and silently
     * stores values in the wrong fields. Nested objects are assigned by reference.
     */
    public GetTripsByVehId(@Nonnull String __typename, @Nullable Double airportFee,
        @Nullable Double appliedFareMin, @Nullable Double appliedFareRate,
        @Nullable String cardInfo, @Nullable String custPhoneNbr, @Nullable String custEmail,
        @Nullable Double discountAmt, @Nullable Double discountPercent, @Nullable Integer driverId,
        @Nullable DropoffAddress dropoffAddress, @Nullable DropoffLocation dropoffLocation,
        @Nullable String error, @Nullable String errorCode, @Nullable Double meterDistFare,
        @Nullable Double meterDistance, @Nullable String meterError, @Nullable Double meterFare,
        @Nullable Integer meterRate, @Nullable String meterState, @Nullable Double meterTimeFare,
        @Nullable Integer meterWaitTime, @Nullable Double owedPrice,
        @Nullable String owedPriceSource, @Nullable Double paidAmt,
        @Nullable String paymentSource, @Nullable String paymentType, @Nullable String pimNoReceipt,
        @Nullable Double pimPayAmt, @Nullable Double pimPaidAmt, @Nullable String pimTransId,
        @Nullable String pimTransDate, @Nullable PickupAddress pickupAddress,
        @Nullable PickupLocation pickupLocation, @Nullable Boolean receiptSent,
        @Nullable Double tipAmt, @Nullable Double tipPercent, @Nullable Double toll,
        @Nullable String tripEndTime, @Nullable String tripId, @Nullable Integer tripNbr,
        @Nullable String tripStartTime, @Nullable String tripStatus, @Nullable Integer tripTime,
        @Nullable Double upfrontPriceAdj, @Nullable Double upfrontPriceDist,
        @Nullable Double upfrontPriceOrig, @Nullable Integer upfrontPriceTime,
        @Nullable Double upfrontPriceWaitAmt, @Nullable String vehicleId,
        @Nullable String voucherAcctNbr, @Nullable Double voucherEnteredAmt,
        @Nullable String voucherNbr) {
      // Only __typename is checked, and a null fails with the message "__typename == null". The
      // other 52 arguments may be null and are stored exactly as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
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

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    /**
     * Each accessor returns its stored value without defaulting. A field the response left null
     * comes back as null, so callers must check before unboxing these Double, Integer or Boolean
     * values.
     */
    @Nullable
    public Double airportFee() {
      return this.airportFee;
    }

    @Nullable
    public Double appliedFareMin() {
      return this.appliedFareMin;
    }

    @Nullable
    public Double appliedFareRate() {
      return this.appliedFareRate;
    }

    @Nullable
    public String cardInfo() {
      return this.cardInfo;
    }

    @Nullable
    public String custPhoneNbr() {
      return this.custPhoneNbr;
    }

    @Nullable
    public String custEmail() {
      return this.custEmail;
    }

    @Nullable
    public Double discountAmt() {
      return this.discountAmt;
    }

    @Nullable
    public Double discountPercent() {
      return this.discountPercent;
    }

    @Nullable
    public Integer driverId() {
      return this.driverId;
    }

    @Nullable
    public DropoffAddress dropoffAddress() {
      return this.dropoffAddress;
    }

    @Nullable
    public DropoffLocation dropoffLocation() {
      return this.dropoffLocation;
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
    public Double meterDistFare() {
      return this.meterDistFare;
    }

    @Nullable
    public Double meterDistance() {
      return this.meterDistance;
    }

    @Nullable
    public String meterError() {
      return this.meterError;
    }

    @Nullable
    public Double meterFare() {
      return this.meterFare;
    }

    @Nullable
    public Integer meterRate() {
      return this.meterRate;
    }

    @Nullable
    public String meterState() {
      return this.meterState;
    }

    @Nullable
    public Double meterTimeFare() {
      return this.meterTimeFare;
    }

    @Nullable
    public Integer meterWaitTime() {
      return this.meterWaitTime;
    }

    @Nullable
    public Double owedPrice() {
      return this.owedPrice;
    }

    @Nullable
    public String owedPriceSource() {
      return this.owedPriceSource;
    }

    @Nullable
    public Double paidAmt() {
      return this.paidAmt;
    }

    @Nullable
    public String paymentSource() {
      return this.paymentSource;
    }

    @Nullable
    public String paymentType() {
      return this.paymentType;
    }

    @Nullable
    public String pimNoReceipt() {
      return this.pimNoReceipt;
    }

    @Nullable
    public Double pimPayAmt() {
      return this.pimPayAmt;
    }

    @Nullable
    public Double pimPaidAmt() {
      return this.pimPaidAmt;
    }

    @Nullable
    public String pimTransId() {
      return this.pimTransId;
    }

    @Nullable
    public String pimTransDate() {
      return this.pimTransDate;
    }

    @Nullable
    public PickupAddress pickupAddress() {
      return this.pickupAddress;
    }

    @Nullable
    public PickupLocation pickupLocation() {
      return this.pickupLocation;
    }

    @Nullable
    public Boolean receiptSent() {
      return this.receiptSent;
    }

    @Nullable
    public Double tipAmt() {
      return this.tipAmt;
    }

    @Nullable
    public Double tipPercent() {
      return this.tipPercent;
    }

    @Nullable
    public Double toll() {
      return this.toll;
    }

    @Nullable
    public String tripEndTime() {
      return this.tripEndTime;
    }

    @Nullable
    public String tripId() {
      return this.tripId;
    }

    @Nullable
    public Integer tripNbr() {
      return this.tripNbr;
    }

    @Nullable
    public String tripStartTime() {
      return this.tripStartTime;
    }

    @Nullable
    public String tripStatus() {
      return this.tripStatus;
    }

    @Nullable
    public Integer tripTime() {
      return this.tripTime;
    }

    @Nullable
    public Double upfrontPriceAdj() {
      return this.upfrontPriceAdj;
    }

    @Nullable
    public Double upfrontPriceDist() {
      return this.upfrontPriceDist;
    }

    @Nullable
    public Double upfrontPriceOrig() {
      return this.upfrontPriceOrig;
    }

    @Nullable
    public Integer upfrontPriceTime() {
      return this.upfrontPriceTime;
    }

    @Nullable
    public Double upfrontPriceWaitAmt() {
      return this.upfrontPriceWaitAmt;
    }

    @Nullable
    public String vehicleId() {
      return this.vehicleId;
    }

    @Nullable
    public String voucherAcctNbr() {
      return this.voucherAcctNbr;
    }

    @Nullable
    public Double voucherEnteredAmt() {
      return this.voucherEnteredAmt;
    }

    @Nullable
    public String voucherNbr() {
      return this.voucherNbr;
    }

    /**
     * Returns a callback that writes all 53 fields in $responseFields order. It reads only this
     * instance's final fields, so running it several times gives the same output. For nested
     * objects it uses their own marshallers, and Data's marshaller calls this method once for each
     * trip in the list.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each write call pairs a field with the descriptor at the same index. Putting a value
          // beside the wrong index would write it under another field's name and type.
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
          // A null nested object is written with a null marshaller. Calling marshaller() on the
          // null reference instead would throw a NullPointerException.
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
          // The pickup objects use entries 32 and 33, the same indexes that Mapper.map reads them
          // from.
          writer.writeObject($responseFields[32], pickupAddress != null ? pickupAddress.marshaller() : null);
          writer.writeObject($responseFields[33], pickupLocation != null ? pickupLocation.marshaller() : null);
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

    /**
     * Builds a single line listing every field as name=value. Null fields print as "null", and
     * nested objects are rendered through their own toString. The result is computed once, since
     * every field it reads is final.
     */
    @Override
    public String toString() {
      // String concatenation never yields null, so this branch runs only until the first result
      // has been stored.
      if ($toString == null) {
        $toString = "GetTripsByVehId{"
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

    /**
     * Compares two trips by value, field by field. Data relies on this method when it compares its
     * lists.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // instanceof is false for null, so equals(null) falls through to false.
      if (o instanceof GetTripsByVehId) {
        GetTripsByVehId that = (GetTripsByVehId) o;
        // A nullable field matches when both sides are null, or when its equals method agrees.
        // Boxed Double.equals compares bit patterns, so two NaN values compare equal while 0.0 and
        // -0.0 do not. Nested addresses and locations are compared through their own equals.
        // __typename is called directly because the constructor guarantees it is non-null.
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

    /**
     * Mixes the same fields that equals compares, so two trips that are equal always produce the
     * same hash.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // The hash starts at 1. Before each field, it is multiplied by 1000003 with int overflow
        // wrapping, then xored with that field's hash, using 0 for null. A null field and an
        // Integer 0 both contribute 0, which makes their hashes collide, but equals still tells
        // them apart.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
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
        // The hash is stored before the flag is set. Because both fields are volatile, a thread
        // that sees the flag as true also sees the stored hash. In the reverse order, another
        // thread could see the flag first and return 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Converts one item of the response list into a GetTripsByVehId. Data.Mapper holds a single
     * instance of this Mapper and reuses it for every trip in the list.
     */
    public static final class Mapper implements ResponseFieldMapper<GetTripsByVehId> {
      /**
       * The four child mappers are created once with this Mapper and then kept. They have no
       * fields, so reusing them carries no data from one trip to the next.
       */
      final DropoffAddress.Mapper dropoffAddressFieldMapper = new DropoffAddress.Mapper();

      final DropoffLocation.Mapper dropoffLocationFieldMapper = new DropoffLocation.Mapper();

      final PickupAddress.Mapper pickupAddressFieldMapper = new PickupAddress.Mapper();

      final PickupLocation.Mapper pickupLocationFieldMapper = new PickupLocation.Mapper();

      /**
       * Reads each of the 53 fields through the descriptor at its index, then passes the values to
       * the constructor in the same order. If reading __typename yields null, the constructor's
       * check throws, and no trip is returned.
       */
      @Override
      public GetTripsByVehId map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double airportFee = reader.readDouble($responseFields[1]);
        final Double appliedFareMin = reader.readDouble($responseFields[2]);
        final Double appliedFareRate = reader.readDouble($responseFields[3]);
        final String cardInfo = reader.readString($responseFields[4]);
        final String custPhoneNbr = reader.readString($responseFields[5]);
        final String custEmail = reader.readString($responseFields[6]);
        final Double discountAmt = reader.readDouble($responseFields[7]);
        final Double discountPercent = reader.readDouble($responseFields[8]);
        final Integer driverId = reader.readInt($responseFields[9]);
        // Nested objects are read through an ObjectReader callback. The callback hands the nested
        // reader to the stored child mapper, so each address or location is parsed against its own
        // $responseFields table.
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
        // The argument order here must match the constructor's parameter list exactly. Many
        // neighbouring parameters share a type, so a mismatch would still compile.
        return new GetTripsByVehId(__typename, airportFee, appliedFareMin, appliedFareRate, cardInfo, custPhoneNbr, custEmail, discountAmt, discountPercent, driverId, dropoffAddress, dropoffLocation, error, errorCode, meterDistFare, meterDistance, meterError, meterFare, meterRate, meterState, meterTimeFare, meterWaitTime, owedPrice, owedPriceSource, paidAmt, paymentSource, paymentType, pimNoReceipt, pimPayAmt, pimPaidAmt, pimTransId, pimTransDate, pickupAddress, pickupLocation, receiptSent, tipAmt, tipPercent, toll, tripEndTime, tripId, tripNbr, tripStartTime, tripStatus, tripTime, upfrontPriceAdj, upfrontPriceDist, upfrontPriceOrig, upfrontPriceTime, upfrontPriceWaitAmt, vehicleId, voucherAcctNbr, voucherEnteredAmt, voucherNbr);
      }
    }
  }

  /**
   * The root of the response: a single nullable list of trips stored under getTripsByVehId.
   */
  public static class Data implements Operation.Data {
    /**
     * The single root entry. Its argument map records that the field's vehicleId argument is a
     * reference to the variable named vehicleId, not a literal. That name matches the key in
     * Variables.valueMap and the $vehicleId placeholder in QUERY_DOCUMENT. Renaming one of the
     * three without the others breaks the link. The true flag marks the list as optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("getTripsByVehId", "getTripsByVehId", new UnmodifiableMapBuilder<String, Object>(1)
        .put("vehicleId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "vehicleId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the response carries no list; otherwise it holds the trips in the order the
     * ListReader produced them. The list reference is kept as given, so Data is only as
     * unchangeable as the list it was handed.
     */
    @Nullable
    final List<GetTripsByVehId> getTripsByVehId;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * There is no null check here. A null list is a valid value, and equals, hashCode and toString
     * all handle it.
     */
    public Data(@Nullable List<GetTripsByVehId> getTripsByVehId) {
      this.getTripsByVehId = getTripsByVehId;
    }

    @Nullable
    public List<GetTripsByVehId> getTripsByVehId() {
      return this.getTripsByVehId;
    }

    /**
     * Writes the list under entry 0 using a ListWriter that asks each trip for its own marshaller.
     * The output therefore nests the same way the response was read.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeList($responseFields[0], getTripsByVehId, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              // Casts each element to GetTripsByVehId, so a list holding any other type fails at
              // this point with ClassCastException.
              listItemWriter.writeObject(((GetTripsByVehId) value).marshaller());
            }
          });
        }
      };
    }

    /**
     * Renders the list through List.toString, which calls each trip's toString. The result can be
     * long, and it is cached in the same way as a trip's own string.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getTripsByVehId=" + getTripsByVehId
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
        // Delegates to List.equals, which compares trips pairwise in order using
        // GetTripsByVehId.equals. The same trips in a different order make two Data objects
        // unequal.
        return ((this.getTripsByVehId == null) ? (that.getTripsByVehId == null) : this.getTripsByVehId.equals(that.getTripsByVehId));
      }
      return false;
    }

    /**
     * Worked case: with a null list, h is 1 × 1000003 = 1000003, and xoring with 0 leaves it
     * unchanged. Every Data holding null therefore hashes to 1000003.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getTripsByVehId == null) ? 0 : getTripsByVehId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * The mapper returned by responseFieldMapper(). It reads the root list and wraps it in a Data.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One trip mapper, shared by every list element across all calls to this Mapper's map.
       */
      final GetTripsByVehId.Mapper getTripsByVehIdFieldMapper = new GetTripsByVehId.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ListReader callback runs once per list item. Each item is read as an object and
        // mapped into a GetTripsByVehId, so the result holds one trip per item, in response order.
        final List<GetTripsByVehId> getTripsByVehId = reader.readList($responseFields[0], new ResponseReader.ListReader<GetTripsByVehId>() {
          @Override
          public GetTripsByVehId read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetTripsByVehId>() {
              @Override
              public GetTripsByVehId read(ResponseReader reader) {
                return getTripsByVehIdFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(getTripsByVehId);
      }
    }
  }

  /**
   * The address selected under dropoffAddress. Its fields, table and methods mirror PickupAddress,
   * but the two are separate types. Because equals tests instanceof, a DropoffAddress never equals
   * a PickupAddress even when every value matches.
   */
  public static class DropoffAddress {
    /**
     * Six string entries. Only __typename is marked non-optional, which matches the constructor's
     * single null check.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("apt", "apt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("city", "city", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("street", "street", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("zip", "zip", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String apt;

    @Nullable
    final String city;

    @Nullable
    final String state;

    @Nullable
    final String street;

    @Nullable
    final String zip;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked. The five address parts may each be null independently of the
     * others.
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

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String apt() {
      return this.apt;
    }

    @Nullable
    public String city() {
      return this.city;
    }

    @Nullable
    public String state() {
      return this.state;
    }

    @Nullable
    public String street() {
      return this.street;
    }

    @Nullable
    public String zip() {
      return this.zip;
    }

    /**
     * Writes the six strings in table order. GetTripsByVehId's marshaller calls this only when
     * dropoffAddress is non-null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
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

    /**
     * Uses the same null-aware rule as the trip's equals: each part must be null on both sides or
     * equal by String.equals.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DropoffAddress) {
        DropoffAddress that = (DropoffAddress) o;
        return this.__typename.equals(that.__typename)
         && ((this.apt == null) ? (that.apt == null) : this.apt.equals(that.apt))
         && ((this.city == null) ? (that.city == null) : this.city.equals(that.city))
         && ((this.state == null) ? (that.state == null) : this.state.equals(that.state))
         && ((this.street == null) ? (that.street == null) : this.street.equals(that.street))
         && ((this.zip == null) ? (that.zip == null) : this.zip.equals(that.zip));
      }
      return false;
    }

    /**
     * Worked case: with typename hash T and all five parts null, h becomes 1000003 ^ T, and is
     * then multiplied by 1000003 five more times, each followed by xor with 0. That equals
     * (1000003 ^ T) × 1000003⁵ in wrapping int arithmetic.
     */
    @Override
    public int hashCode() {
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
     * Has no fields. It reads the six entries by index and builds the address; a null __typename
     * makes the constructor throw.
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
   * The point selected under dropoffLocation, with latitude and longitude as nullable Doubles. It
   * mirrors PickupLocation but is a distinct type.
   */
  public static class DropoffLocation {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final Double lat;

    @Nullable
    final Double lng;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked. Either coordinate may be null on its own.
     */
    public DropoffLocation(@Nonnull String __typename, @Nullable Double lat, @Nullable Double lng) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lng = lng;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Double lat() {
      return this.lat;
    }

    @Nullable
    public Double lng() {
      return this.lng;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lng);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DropoffLocation{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lng=" + lng
          + "}";
      }
      return $toString;
    }

    /**
     * Each coordinate is compared only against its counterpart. A location with just lat set never
     * equals one with just lng set, even when the numbers are the same.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DropoffLocation) {
        DropoffLocation that = (DropoffLocation) o;
        return this.__typename.equals(that.__typename)
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng));
      }
      return false;
    }

    /**
     * Worked case: with typename hash T and both coordinates null, h = ((1000003 ^ T) × 1000003) ×
     * 1000003, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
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

    /**
     * Has no fields. It reads entries 0 to 2 in order and builds the location.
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
   * The address selected under pickupAddress, which is entry 32 of the trip table. Its layout and
   * behaviour match DropoffAddress.
   */
  public static class PickupAddress {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("apt", "apt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("city", "city", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("street", "street", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("zip", "zip", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String apt;

    @Nullable
    final String city;

    @Nullable
    final String state;

    @Nullable
    final String street;

    @Nullable
    final String zip;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked. The five address parts are stored as given.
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

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String apt() {
      return this.apt;
    }

    @Nullable
    public String city() {
      return this.city;
    }

    @Nullable
    public String state() {
      return this.state;
    }

    @Nullable
    public String street() {
      return this.street;
    }

    @Nullable
    public String zip() {
      return this.zip;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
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
     * Has no fields. It reads the six strings by index, in the same order as the constructor's
     * parameters.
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
   * The point selected under pickupLocation, which is entry 33 of the trip table. Its layout
   * matches DropoffLocation.
   */
  public static class PickupLocation {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final Double lat;

    @Nullable
    final Double lng;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public PickupLocation(@Nonnull String __typename, @Nullable Double lat, @Nullable Double lng) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lng = lng;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Double lat() {
      return this.lat;
    }

    @Nullable
    public Double lng() {
      return this.lng;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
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
      if (o instanceof PickupLocation) {
        PickupLocation that = (PickupLocation) o;
        return this.__typename.equals(that.__typename)
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng));
      }
      return false;
    }

    /**
     * Uses the same multiply-then-xor scheme as DropoffLocation. Equal typename and coordinates
     * give equal hashes across instances of this class.
     */
    @Override
    public int hashCode() {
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

    /**
     * Has no fields. Reads __typename, lat and lng in order and builds the location.
     */
    public static final class Mapper implements ResponseFieldMapper<PickupLocation> {
      @Override
      public PickupLocation map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double lat = reader.readDouble($responseFields[1]);
        final Double lng = reader.readDouble($responseFields[2]);
        return new PickupLocation(__typename, lat, lng);
      }
    }
  }

  /**
   * Holds the query's single input. Both fields are final, so the values cannot change after
   * construction.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * An insertion-ordered map that mirrors vehicleId under the same name the query declares as
     * $vehicleId. It is marked transient, which keeps it out of Java serialization. valueMap()
     * hands out a read-only view of it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nonnull
    private final String vehicleId;

    /**
     * The constructor is package-private. Callers outside this package reach it only through the
     * query constructor or Builder, both of which reject a null id first.
     */
    Variables(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      this.valueMap.put("vehicleId", vehicleId);
    }

    @Nonnull
    public String vehicleId() {
      return vehicleId;
    }

    /**
     * Wraps the map in a new unmodifiable view on each call. Writing to the returned map throws
     * UnsupportedOperationException.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the id under the name "vehicleId", which must match the $vehicleId variable
          // declared in QUERY_DOCUMENT.
          writer.writeString("vehicleId", vehicleId);
        }
      };
    }
  }

  /**
   * A mutable helper that collects the id before creating the query. build() may be called more
   * than once, and each call produces a new query with the current id.
   */
  public static final class Builder {
    /**
     * Starts out null despite the annotation. It becomes non-null only after vehicleId(...) is
     * called with a non-null value.
     */
    @Nonnull
    private String vehicleId;

    /**
     * Package-private, so code outside this package obtains a Builder through
     * GetTripsByVehIdQuery.builder().
     */
    Builder() {
    }

    /**
     * Stores the value without checking it, so a null passes through here and is caught only in
     * build(). Returns this for chaining, as in builder().vehicleId(id).build().
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public GetTripsByVehIdQuery build() {
      // Fails with the message "vehicleId == null" when the setter was never called or was given
      // null. Otherwise the query constructor receives the id and checks it again.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new GetTripsByVehIdQuery(vehicleId);
    }
  }
}
