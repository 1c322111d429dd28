/*
 * Describes one GraphQL mutation, pimPaymentMade, for the Apollo client API: the request text, one
 * nullable input variable, and immutable value types for the reply. A caller creates the operation
 * through builder() or the constructor, which wraps the input in Variables; under the Operation
 * interface, queryDocument() and variables() supply what is sent, and responseFieldMapper()
 * supplies the parser for the reply. Data.Mapper reads the top-level object and hands off to
 * PimPaymentMade.Mapper, which hands off to the four nested address and location mappers. Each
 * value type pairs a static $responseFields table with a marshaller and a mapper that index that
 * table, so table order, write order and read order must stay aligned.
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

import type.PimPaymentMadeInput;

/**
 * The three type arguments are the raw data type, the wrapped data type handed back to callers,
 * and the variables type; the first two are both Data here, which is why wrapData can return its
 * argument unchanged.
 */
public final class PimPaymentMadeMutation implements Mutation<PimPaymentMadeMutation.Data, PimPaymentMadeMutation.Data, PimPaymentMadeMutation.Variables> {
  /**
   * Request text for the operation. The $parameters variable is declared without a trailing "!",
   * so the server accepts a null input, which matches the nullable constructor argument. Every
   * field selected here has a matching entry, by name and position, in the $responseFields table
   * of the class that models that object level, and each object level also selects __typename,
   * which those tables mark as non-optional. Adding or removing a field here without changing the
   * matching table, field, constructor argument, marshal line and map line leaves the parser out
   * of step with the reply.
   */
  public static final String OPERATION_DEFINITION = "mutation PimPaymentMade($parameters: pimPaymentMadeInput) {\n"
      + "  pimPaymentMade(parameters: $parameters) {\n"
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
   * The document sent is the operation definition alone, because this operation uses no named
   * fragments that would need to be appended to it.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance serves every mutation object; the name it reports matches the name written
   * after the "mutation" keyword in OPERATION_DEFINITION, so any rename must change both.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "PimPaymentMade";
    }
  };

  /**
   * Built once by the constructor and never replaced, so variables() returns the same object for
   * the life of this mutation.
   */
  private final PimPaymentMadeMutation.Variables variables;

  /**
   * A null argument is accepted and produces a mutation whose single variable is explicitly null
   * rather than missing from the variables map.
   */
  public PimPaymentMadeMutation(@Nullable PimPaymentMadeInput parameters) {
    variables = new PimPaymentMadeMutation.Variables(parameters);
  }

  @Override
  public String operationId() {
    // Fixed identifier returned by every instance, whatever input it carries; it depends only on
    // the class, not on the variables.
    return "27890e6b1ce49f3e20ed7532186fa674398df49b02743e2f8a2391b81927e020";
  }

  @Override
  public String queryDocument() {
    // Returns the same constant text for every instance; the input values travel separately
    // through variables().
    return QUERY_DOCUMENT;
  }

  @Override
  public PimPaymentMadeMutation.Data wrapData(PimPaymentMadeMutation.Data data) {
    // Identity mapping: raw data and wrapped data are the same Data type, so there is nothing to
    // convert.
    return data;
  }

  @Override
  public PimPaymentMadeMutation.Variables variables() {
    // Returns the object built in the constructor, whose value map and marshaller both read the
    // stored input.
    return variables;
  }

  @Override
  public ResponseFieldMapper<PimPaymentMadeMutation.Data> responseFieldMapper() {
    // A fresh Data.Mapper is returned on each call; it in turn creates its own
    // PimPaymentMade.Mapper, and none of these mappers keep state between map calls, so sharing or
    // recreating them gives the same results.
    return new Data.Mapper();
  }

  public static Builder builder() {
    // Entry point for the fluent form; the builder starts with no input, so build() without
    // parameters(...) yields a mutation whose input is null.
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Collects the single optional input before construction; its constructor is package-private, so
   * outside code reaches it only through PimPaymentMadeMutation.builder().
   */
  public static final class Builder {
    /**
     * Stays null until parameters(...) is called; a later call overwrites an earlier one, so the
     * last value wins.
     */
    private @Nullable PimPaymentMadeInput parameters;

    Builder() {
    }

    /**
     * Returns this builder so calls can be chained; passing null is allowed and clears any earlier
     * value.
     */
    public Builder parameters(@Nullable PimPaymentMadeInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * Each call creates a new mutation from the current value, so one builder can produce several
     * mutations that share the same input reference.
     */
    public PimPaymentMadeMutation build() {
      return new PimPaymentMadeMutation(parameters);
    }
  }

  /**
   * Root of the reply tree: holds the one top-level field selected by the operation, which may be
   * null when the server returns no object for it.
   */
  public static class Data implements Operation.Data {
    /**
     * Single entry describing the top-level field. The argument map sends the "parameters"
     * argument as a reference to the operation variable named parameters, mirroring
     * "pimPaymentMade(parameters: $parameters)" in the request text; the true flag marks the field
     * optional, so a null result is allowed.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("pimPaymentMade", "pimPaymentMade", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Package-private and final; the mapper sets it once through the constructor and nothing
     * changes it afterwards.
     */
    final @Nullable PimPaymentMade pimPaymentMade;

    /**
     * Cache for toString(); it is filled on first use and reused, which is correct only because
     * every field it reads is final.
     */
    private volatile String $toString;

    /**
     * Holds the cached hash; it is trusted only once $hashCodeMemoized is true, because 0 is
     * itself a possible hash value and cannot act as the "not computed yet" marker.
     */
    private volatile int $hashCode;

    /**
     * Set after $hashCode is written, so a thread that sees true also sees the stored hash through
     * the volatile ordering. Two threads that race on the first call both compute the same value
     * from the same final fields.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * No null check here, unlike __typename in the nested types, because the top-level field is
     * declared optional.
     */
    public Data(@Nullable PimPaymentMade pimPaymentMade) {
      this.pimPaymentMade = pimPaymentMade;
    }

    public @Nullable PimPaymentMade pimPaymentMade() {
      return this.pimPaymentMade;
    }

    /**
     * Writes this object back out in reply form through the given writer, using the same field
     * table the mapper reads from.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the child is null, null is passed instead of a marshaller, so the writer records
          // a null field rather than calling into a missing object.
          writer.writeObject($responseFields[0], pimPaymentMade != null ? pimPaymentMade.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // First call builds the text, later calls return the same string. Nested objects are
      // rendered through their own toString, so a null child gives "Data{pimPaymentMade=null}".
      if ($toString == null) {
        $toString = "Data{"
          + "pimPaymentMade=" + pimPaymentMade
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      // Identity short-cut; it also makes an object equal to itself without walking the nested
      // tree.
      if (o == this) {
        return true;
      }
      // An instanceof check means null and objects of other types fall through to false.
      if (o instanceof Data) {
        Data that = (Data) o;
        // Null-safe comparison: two Data objects with null children are equal, and otherwise the
        // child's own field-by-field equals decides.
        return ((this.pimPaymentMade == null) ? (that.pimPaymentMade == null) : this.pimPaymentMade.equals(that.pimPaymentMade));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Hash is computed once and cached, which relies on the fields being final.
      if (!$hashCodeMemoized) {
        // Seeds the running hash with 1 before the first multiply so that a lone zero contribution
        // still yields a non-zero result.
        int h = 1;
        // Multiply-then-xor step used in every hashCode of this file: each field is mixed after
        // the previous total is scaled by 1000003.
        h *= 1000003;
        // With a null child the xor adds 0, so Data(null).hashCode() is 1 * 1000003 ^ 0 = 1000003.
        h ^= (pimPaymentMade == null) ? 0 : pimPaymentMade.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Parses the reply's top-level object; the nested parsing is delegated to one
     * PimPaymentMade.Mapper held for the life of this mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused by every map call, which works because the nested
       * mapper keeps no state between calls.
       */
      final PimPaymentMade.Mapper pimPaymentMadeFieldMapper = new PimPaymentMade.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader is a callback: the reader passes it the sub-reader for the
        // nested object, and the nested mapper builds the child from there.
        final PimPaymentMade pimPaymentMade = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<PimPaymentMade>() {
          @Override
          public PimPaymentMade read(ResponseReader reader) {
            return pimPaymentMadeFieldMapper.map(reader);
          }
        });
        // Whatever readObject returned, including null, becomes the single field of the new Data.
        return new Data(pimPaymentMade);
      }
    }
  }

  /**
   * Immutable value for the selected object: 53 fields, all nullable except __typename, read by
   * its Mapper and written back by marshaller() through one shared field table.
   */
  public static class PimPaymentMade {
    /**
     * Position in this array is the contract: marshaller() writes index i and Mapper.map reads
     * index i for the same field, so inserting or reordering an entry requires shifting both
     * methods. Only __typename is marked non-optional (false); the other 52 entries are optional
     * (true). The type factory used per entry (forString, forDouble, forInt, forBoolean,
     * forObject) decides which read and write call pairs with it.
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
     * The only non-null field; the constructor rejects null for it, so equals and hashCode call
     * its methods without a null guard.
     */
    final @Nonnull String __typename;

    /**
     * Numeric fields are boxed so that a field absent from the reply (null) stays distinct from a
     * real 0.0; equals keeps that distinction, while hashCode does not, because Double 0.0 also
     * hashes to 0.
     */
    final @Nullable Double airportFee;

    final @Nullable Double appliedFareMin;

    final @Nullable Double appliedFareRate;

    final @Nullable String cardInfo;

    final @Nullable String custPhoneNbr;

    final @Nullable String custEmail;

    final @Nullable Double discountAmt;

    final @Nullable Double discountPercent;

    final @Nullable Integer driverId;

    /**
     * Nested objects are held as their own immutable types and take part in equals, hashCode and
     * toString through those types' methods.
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
     * Boxed Boolean allows three states: true, false, and null when the reply leaves the field
     * empty.
     */
    final @Nullable Boolean receiptSent;

    final @Nullable Double tipAmt;

    final @Nullable Double tipPercent;

    final @Nullable Double toll;

    final @Nullable String tripEndTime;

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
     * Lazily built text cache; safe to reuse because every field read by toString is final.
     */
    private volatile String $toString;

    /**
     * Cached result of hashCode(); meaningful only once $hashCodeMemoized is true.
     */
    private volatile int $hashCode;

    /**
     * Separate flag because a computed hash of 0 is legal and could not signal "not yet computed".
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Takes every field positionally in the same order as the field table; many neighbours share a
     * type (for example the run of Double arguments), so swapping two of them compiles without
     * error and silently stores values in the wrong fields. Mapper.map is the one caller shown,
     * and it passes its locals in this exact order.
     */
    public PimPaymentMade(@Nonnull String __typename, @Nullable Double airportFee,
        @Nullable Double appliedFareMin, @Nullable Double appliedFareRate, @Nullable String cardInfo,
        @Nullable String custPhoneNbr, @Nullable String custEmail, @Nullable Double discountAmt,
        @Nullable Double discountPercent, @Nullable Integer driverId,
        @Nullable DropoffAddress dropoffAddress, @Nullable DropoffLocation dropoffLocation,
        @Nullable String error, @Nullable String errorCode, @Nullable Double meterDistFare,
        @Nullable Double meterDistance, @Nullable String meterError, @Nullable Double meterFare,
        @Nullable Integer meterRate, @Nullable String meterState, @Nullable Double meterTimeFare,
        @Nullable Integer meterWaitTime, @Nullable Double owedPrice,
        @Nullable String owedPriceSource, @Nullable Double paidAmt, @Nullable String paymentSource,
        @Nullable String paymentType, @Nullable String pimNoReceipt, @Nullable Double pimPayAmt,
        @Nullable Double pimPaidAmt, @Nullable String pimTransId, @Nullable String pimTransDate,
        @Nullable PickupAddress pickupAddress, @Nullable PickupLocation pickupLocation,
        @Nullable Boolean receiptSent, @Nullable Double tipAmt, @Nullable Double tipPercent,
        @Nullable Double toll, @Nullable String tripEndTime, @Nullable String tripId,
        @Nullable Integer tripNbr, @Nullable String tripStartTime, @Nullable String tripStatus,
        @Nullable Integer tripTime, @Nullable Double upfrontPriceAdj,
        @Nullable Double upfrontPriceDist, @Nullable Double upfrontPriceOrig,
        @Nullable Integer upfrontPriceTime, @Nullable Double upfrontPriceWaitAmt,
        @Nullable String vehicleId, @Nullable String voucherAcctNbr,
        @Nullable Double voucherEnteredAmt, @Nullable String voucherNbr) {
      // Rejects a null __typename so a reply missing it fails here; every other argument is stored
      // as given, including null.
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
     * Each call returns a new marshaller that reads the final fields of this object, so it can be
     * invoked any number of times and always writes the same values.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes follow table order 0 to 52; each write method matches the factory used for that
          // index, e.g. writeDouble pairs with a forDouble entry.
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
          // A null nested object is written as null; otherwise its own marshaller writes its
          // sub-fields, including its __typename.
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
          // Last entry, index 52; the table has exactly 53 entries, so a new field must take index
          // 53 here, in the table, and in Mapper.map.
          writer.writeString($responseFields[52], voucherNbr);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and cached. Null fields are rendered as the text "null", and nested objects use
      // their own toString, so the output shows the whole tree in one line.
      if ($toString == null) {
        $toString = "PimPaymentMade{"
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
      if (o instanceof PimPaymentMade) {
        PimPaymentMade that = (PimPaymentMade) o;
        // Field-by-field comparison, starting with the non-null __typename. Double fields use
        // Double.equals, which compares bit patterns: two NaN values count as equal, while 0.0 and
        // -0.0 do not. The && chain stops at the first differing field.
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
      if (!$hashCodeMemoized) {
        // Same scheme as Data.hashCode applied over 53 fields in table order; null contributes 0
        // but the multiply still runs, so a field's position changes the result.
        int h = 1;
        // Int arithmetic wraps on overflow, e.g. 1000003 * 1000003 = 1000006000009, which wraps to
        // -721379959; the wrap is expected and only spreads the bits.
        h *= 1000003;
        // No null guard, because the constructor has already rejected a null __typename.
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
        // Stored before the flag is set, so a reader that sees the flag as true also sees this
        // value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Rebuilds a PimPaymentMade from the reply by reading every table entry in index order and
     * passing the results positionally to the constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<PimPaymentMade> {
      /**
       * One mapper per nested object type, created with this Mapper and reused across map calls;
       * they keep no state between calls.
       */
      final DropoffAddress.Mapper dropoffAddressFieldMapper = new DropoffAddress.Mapper();

      final DropoffLocation.Mapper dropoffLocationFieldMapper = new DropoffLocation.Mapper();

      final PickupAddress.Mapper pickupAddressFieldMapper = new PickupAddress.Mapper();

      final PickupLocation.Mapper pickupLocationFieldMapper = new PickupLocation.Mapper();

      @Override
      public PimPaymentMade map(ResponseReader reader) {
        // Read first and passed straight to the constructor, which throws if the reply gave no
        // value for it.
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
        // Nested objects are read through callbacks: the reader supplies a sub-reader positioned
        // on the nested object and the matching mapper builds it.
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
        // Argument order must match the constructor signature exactly; same-typed neighbours mean
        // a misordering compiles and shows up only as wrong values.
        return new PimPaymentMade(__typename, airportFee, appliedFareMin, appliedFareRate, cardInfo, custPhoneNbr, custEmail, discountAmt, discountPercent, driverId, dropoffAddress, dropoffLocation, error, errorCode, meterDistFare, meterDistance, meterError, meterFare, meterRate, meterState, meterTimeFare, meterWaitTime, owedPrice, owedPriceSource, paidAmt, paymentSource, paymentType, pimNoReceipt, pimPayAmt, pimPaidAmt, pimTransId, pimTransDate, pickupAddress, pickupLocation, receiptSent, tipAmt, tipPercent, toll, tripEndTime, tripId, tripNbr, tripStartTime, tripStatus, tripTime, upfrontPriceAdj, upfrontPriceDist, upfrontPriceOrig, upfrontPriceTime, upfrontPriceWaitAmt, vehicleId, voucherAcctNbr, voucherEnteredAmt, voucherNbr);
      }
    }
  }

  /**
   * Immutable address value under the dropoff field; five optional strings plus the required
   * __typename.
   */
  public static class DropoffAddress {
    /**
     * Index order is shared with marshaller() and Mapper.map: 0 is __typename and 1 to 5 are apt,
     * city, state, street and zip.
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

    public DropoffAddress(@Nonnull String __typename, @Nullable String apt, @Nullable String city,
        @Nullable String state, @Nullable String street, @Nullable String zip) {
      // The single validation in this type: a null __typename throws, every other part may be
      // null.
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

    /**
     * Writes the six entries in table order; as all are strings, each uses writeString.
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

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DropoffAddress) {
        DropoffAddress that = (DropoffAddress) o;
        // Equality also requires the same class through instanceof, so a PickupAddress with
        // identical strings is never equal to a DropoffAddress.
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
        // Seed 1, then for each of the six fields multiply by 1000003 and xor in its hash, with 0
        // standing in for null.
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
     * Reads the six strings in table order and builds the value; unlike PimPaymentMade.Mapper it
     * needs no nested mappers.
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
   * Immutable coordinate pair under the dropoff location field: required __typename plus nullable
   * lat and lng.
   */
  public static class DropoffLocation {
    /**
     * Three entries, index 0 to 2; the Double entries pair with readDouble and writeDouble in the
     * methods below.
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
     * lat and lng may each be null on their own, so callers must check both before using the pair
     * as a point.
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
          // Null coordinates are passed through to the writer as null rather than replaced by 0.0.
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

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof DropoffLocation) {
        DropoffLocation that = (DropoffLocation) o;
        // Double.equals is used, so a stored NaN equals another NaN, and 0.0 is not equal to -0.0.
        return this.__typename.equals(that.__typename)
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lng == null) ? (that.lng == null) : this.lng.equals(that.lng));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For lat and lng the step uses Double.hashCode, which is 0 for 0.0, so a null coordinate
        // and a 0.0 coordinate xor in the same amount while still comparing unequal.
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
     * Reads __typename, lat and lng by table index and passes them on in constructor order.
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
   * Same shape and table as DropoffAddress, but a separate class, so the two never compare equal
   * and cannot be swapped in the PimPaymentMade constructor.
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
     * Null check on __typename only, matching the one non-optional entry in this type's table.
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
      // instanceof restricts equality to PickupAddress objects; the five optional strings are then
      // compared null-safely.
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
   * Same shape and table as DropoffLocation, held under the pickup location field of
   * PimPaymentMade.
   */
  public static class PickupLocation {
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
     * As in DropoffLocation, the coordinates are stored as given, so a reply with only one of them
     * set keeps the other as null.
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
      // Equality is limited to PickupLocation objects; a DropoffLocation with identical values is
      // not equal to one.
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
     * Reads by index in the order of this type's table; adding a field means adding a table entry,
     * a read here and a constructor argument.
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
   * Holds the one variable of the operation and exposes it both as a name-to-value map and as a
   * marshaller writing the input under the name "parameters".
   */
  public static final class Variables extends Operation.Variables {
    private final @Nullable PimPaymentMadeInput parameters;

    /**
     * transient keeps this map out of Java serialization; it is filled once in the constructor and
     * only exposed through a read-only view.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private, so instances come from the mutation's constructor, which ties the variables
     * to that mutation.
     */
    Variables(@Nullable PimPaymentMadeInput parameters) {
      this.parameters = parameters;
      // The key is stored even when the input is null, so the map always holds exactly one entry,
      // "parameters", which matches the $parameters name in the request text.
      this.valueMap.put("parameters", parameters);
    }

    public @Nullable PimPaymentMadeInput parameters() {
      return this.parameters;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view: callers cannot add or drop variables, though the view reflects
      // the backing map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Each call returns a new marshaller reading the final parameters field, so repeated calls
      // write the same input.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // A null input is written as an explicit null for "parameters"; otherwise the input
          // object's own marshaller writes its fields.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }
}
