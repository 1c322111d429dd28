/*
 * Describes one GraphQL mutation, UpdateTrip, for the Apollo client. It holds the mutation text,
 * the single nullable parameters input, and immutable types for the returned trip record and its
 * four nested objects. A caller creates an instance through the constructor or the Builder, which
 * wraps the input in Variables; the client sends queryDocument() together with the map and
 * marshaller from variables(). The reply comes back through responseFieldMapper(): Data.Mapper
 * reads the updateTrip object with UpdateTrip.Mapper, which hands each nested object to the
 * address and location mappers. Each result type pairs a static $responseFields table with a
 * marshaller that writes the same fields back out, and caches its string form and hash code after
 * first use.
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

import type.UpdateTripInput;

/**
 * Implements the Apollo Mutation contract with Data as both the parsed and the wrapped result
 * type, which is why wrapData can return its argument unchanged; Variables carries the input. An
 * instance is immutable once built: its only state is the final variables field.
 */
public final class UpdateTripMutation implements Mutation<UpdateTripMutation.Data, UpdateTripMutation.Data, UpdateTripMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation UpdateTrip($parameters: updateTripInput) {\n"
      + "  updateTrip(parameters: $parameters) {\n"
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
   * Alias of OPERATION_DEFINITION. queryDocument() returns this constant, so the two always hold
   * the same text.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Single shared instance returned by name(). Its string has to stay equal to the operation name
   * written after the mutation keyword in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateTrip";
    }
  };

  /**
   * Built once in the constructor and returned unchanged by variables(), so every call on this
   * instance sees the same input.
   */
  private final UpdateTripMutation.Variables variables;

  /**
   * Accepts null. The resulting Variables map still holds the parameters key, with a null value,
   * and its marshaller writes a null object.
   */
  public UpdateTripMutation(@Nullable UpdateTripInput parameters) {
    variables = new UpdateTripMutation.Variables(parameters);
  }

  /**
   * Returns a fixed string literal rather than computing anything from OPERATION_DEFINITION, so
   * editing the mutation text leaves this value as it is. The value does not depend on the
   * variables either.
   */
  @Override
  public String operationId() {
    return "f1ea3cfbd894aa6f8f9bdf8b629869d3c4abeb6d85ff2f3b836e96a18948eaf4";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Identity: Data is both the parsed and the wrapped type in this Mutation, so no conversion is
   * needed.
   */
  @Override
  public UpdateTripMutation.Data wrapData(UpdateTripMutation.Data data) {
    return data;
  }

  @Override
  public UpdateTripMutation.Variables variables() {
    return variables;
  }

  /**
   * Creates a new Data.Mapper on each call. That mapper creates its own nested field mappers, so
   * two calls share no mapper objects.
   */
  @Override
  public ResponseFieldMapper<UpdateTripMutation.Data> responseFieldMapper() {
    return new UpdateTripMutation.Data.Mapper();
  }

  /**
   * Entry point to the Builder, whose constructor is package-private. Callers outside the package
   * use this method or the public constructor.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns the shared OPERATION_NAME instance, so repeated calls yield the same object.
   */
  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable collector for the one optional input. build() may be called without setting it, and
   * the mutation is then created with null parameters. Each build() creates a new mutation from
   * the current value, so one builder can produce several instances, and later changes to the
   * builder do not affect mutations already built.
   */
  public static final class Builder {
    /**
     * Starts as null and stays null unless parameters(...) is called.
     */
    private @Nullable UpdateTripInput parameters;

    Builder() {
    }

    /**
     * Overwrites any earlier value, so the last call wins. It returns this so the call can be
     * chained into build().
     */
    public Builder parameters(@Nullable UpdateTripInput parameters) {
      this.parameters = parameters;
      return this;
    }

    /**
     * Passes the current value to the public constructor, so a built mutation behaves exactly like
     * one constructed directly.
     */
    public UpdateTripMutation build() {
      return new UpdateTripMutation(parameters);
    }
  }

  /**
   * Exposes the single input value in two ways: a map for code that reads variables by name, and a
   * marshaller for code that writes them through an InputFieldWriter. Both read the same final
   * field, so they cannot disagree.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered map filled only by the constructor. It is transient, so Java serialization
     * of a Variables object skips it while keeping the parameters field.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nullable UpdateTripInput parameters;

    /**
     * Package-private, so instances come from UpdateTripMutation's constructor. The key
     * "parameters" has to match the variable name in OPERATION_DEFINITION and the variableName in
     * the argument map of Data.$responseFields.
     */
    Variables(@Nullable UpdateTripInput parameters) {
      this.parameters = parameters;
      // Stored even when null: LinkedHashMap permits null values, so valueMap() always contains
      // exactly one entry.
      this.valueMap.put("parameters", parameters);
    }

    /**
     * Returns the input exactly as it was passed to the constructor, possibly null.
     */
    public @Nullable UpdateTripInput parameters() {
      return parameters;
    }

    /**
     * Returns a read-only view, not the map itself, so callers cannot add or remove variables; a
     * put on the view throws UnsupportedOperationException.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Returns a new anonymous marshaller on each call. It captures the outer parameters field and
     * writes exactly one field.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Null guard: when no input was given, a null marshaller is passed instead of calling
          // marshaller() on a null reference, and the writer is left to emit the field as null.
          writer.writeObject("parameters", parameters != null ? parameters.marshaller() : null);
        }
      };
    }
  }

  /**
   * Top-level result of the mutation, wrapping the single required updateTrip object. Instances
   * are immutable; the volatile fields only cache the derived toString and hashCode values.
   */
  public static class Data implements Operation.Data {
    /**
     * One entry describing the updateTrip field. Its response name and field name are the same.
     * The argument map describes parameters as a reference to the operation variable of that name,
     * not as a literal. The optional flag is false, and no conditions apply. marshaller() and
     * Mapper both address the entry at index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateTrip", "updateTrip", new UnmodifiableMapBuilder<String, Object>(1)
        .put("parameters", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "parameters")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Never null once constructed, because the constructor rejects null.
     */
    final @Nonnull UpdateTrip updateTrip;

    /**
     * Lazily built text of toString(); it stays null until the first call.
     */
    private volatile String $toString;

    /**
     * Holds the cached hash once $hashCodeMemoized is true. It is zero before then, and a separate
     * flag is used because a real hash can also be zero and would otherwise be recomputed on every
     * call.
     */
    private volatile int $hashCode;

    /**
     * Written after $hashCode. Because both fields are volatile, a thread that reads true here
     * also sees the stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * The only way to create Data; Mapper calls it with the object read from the response.
     */
    public Data(@Nonnull UpdateTrip updateTrip) {
      // Utils.checkNotNull returns its argument when it is non-null and otherwise throws with the
      // message "updateTrip == null". A response whose updateTrip reads back as null therefore
      // fails here instead of producing a Data with a null field.
      this.updateTrip = Utils.checkNotNull(updateTrip, "updateTrip == null");
    }

    public @Nonnull UpdateTrip updateTrip() {
      return this.updateTrip;
    }

    /**
     * Reverse of Mapper.map: writes the updateTrip entry through the nested object's own
     * marshaller, so the writer receives the same shape that the reader consumed.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], updateTrip.marshaller());
        }
      };
    }

    /**
     * Built once and cached. The fields are final and the nested types are immutable, so the
     * cached text stays accurate. Two threads racing on the first call may each build the string,
     * but they produce equal results.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updateTrip=" + updateTrip
          + "}";
      }
      return $toString;
    }

    /**
     * Equality rests on updateTrip alone, whose equals compares every trip field, including the
     * nested objects.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // The instanceof test is also false for null, so equals(null) returns false without a
      // separate check.
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.updateTrip.equals(that.updateTrip);
      }
      return false;
    }

    /**
     * Every type here uses the same scheme: start at 1, then for each field multiply by 1000003
     * and XOR in that field's hash. With one field the result is 1000003 ^ updateTrip.hashCode().
     * A trip hash of 5, for example, gives 1000006, because only the low three bits change (3 ^ 5
     * = 6).
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= updateTrip.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Turns the response into Data by reading the single updateTrip object and passing its
     * contents to UpdateTrip.Mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every read of updateTrip made through this
       * mapper.
       */
      final UpdateTrip.Mapper updateTripFieldMapper = new UpdateTrip.Mapper();

      /**
       * Reads entry 0 of $responseFields. The ObjectReader callback receives a ResponseReader for
       * the nested object, so UpdateTrip.Mapper reads its own table against that object and not
       * against the top level.
       */
      @Override
      public Data map(ResponseReader reader) {
        final UpdateTrip updateTrip = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateTrip>() {
          @Override
          public UpdateTrip read(ResponseReader reader) {
            return updateTripFieldMapper.map(reader);
          }
        });
        return new Data(updateTrip);
      }
    }
  }

  /**
   * Immutable record of the updateTrip result: 53 values, __typename plus 52 trip fields. Each
   * value is stored boxed, so an absent value stays null instead of becoming 0 or false. Every
   * member follows the order of $responseFields, which the marshaller and Mapper address by fixed
   * index.
   */
  public static class UpdateTrip {
    /**
     * Index-addressed field table. marshaller() writes and Mapper.map reads by position 0 to 52,
     * so inserting an entry in the middle shifts every later index, and both methods have to be
     * renumbered together. Only __typename is non-optional (false); every other entry is optional
     * (true). The factory sets the kind: forInt for driverId, meterRate, meterWaitTime, tripNbr,
     * tripTime and upfrontPriceTime; forBoolean for receiptSent; forObject for the four nested
     * objects; forDouble and forString for the rest.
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
     * The only required value: the constructor rejects null, matching the non-optional entry at
     * index 0.
     */
    final @Nonnull String __typename;

    /**
     * A boxed Double, so a value the response leaves out or sends as null stays null. Callers must
     * check for null before unboxing, because unboxing null throws NullPointerException.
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
     * Integer rather than Double because its table entry uses forInt; the same holds for
     * meterRate, meterWaitTime, tripNbr, tripTime and upfrontPriceTime.
     */
    final @Nullable Integer driverId;

    /**
     * Nested object: null when the response has no dropoffAddress, otherwise built by
     * DropoffAddress.Mapper.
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

    /**
     * PickupAddress has the same fields as DropoffAddress but is a separate type. An instance of
     * one never equals an instance of the other, even with identical values, because each equals
     * tests instanceof its own class.
     */
    final @Nullable PickupAddress pickupAddress;

    final @Nullable PickupLocation pickupLocation;

    /**
     * Tri-state: true, false, or null when the response has no value.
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
     * Caches, as in Data: the text from toString(), the hash from hashCode(), and the flag that
     * marks the hash as valid.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Takes all 53 values positionally, in table order. Many neighbouring parameters share a type
     * (Double or String), so swapping two of them compiles without error and stores values in the
     * wrong fields. Mapper.map calls it with values read in the same order.
     */
    public UpdateTrip(@Nonnull String __typename, @Nullable Double airportFee,
        @Nullable Double appliedFareMin, @Nullable Double appliedFareRate,
        @Nullable String cardInfo, @Nullable String custPhoneNbr, @Nullable String custEmail,
        @Nullable Double discountAmt, @Nullable Double discountPercent, @Nullable Integer driverId,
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
      // Only __typename is checked; every other argument is stored as given, null included.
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

    /**
     * Accessors return the stored references directly. The fields are final, and Double, Integer,
     * Boolean, String and the nested types are all immutable, so callers cannot change this record
     * through them.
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
     * Returns null when the response had no dropoffAddress; the nested object's own optional
     * fields may also be null.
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
     * Writes every field back out in table order, index 0 to 52. Scalars are passed as boxed
     * objects, so nulls reach the writer unchanged.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename goes first, matching its position at the head of each selection set in
          // OPERATION_DEFINITION.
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
          // Nested objects are written through their own marshallers. A null nested object is
          // passed as a null marshaller, so no method is called on null. The same pattern repeats
          // at indices 11, 32 and 33.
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
          // receiptSent is the only Boolean field and uses writeBoolean to match its forBoolean
          // entry; each write method has to agree with the factory that built its entry.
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
     * Lists every field as name=value in table order. Null fields print as null, and nested
     * objects contribute their own cached toString() text. The string is built once and then
     * reused.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateTrip{"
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
     * Compares __typename and then each nullable field with a null-safe pattern: both null counts
     * as equal, exactly one null as unequal, and otherwise equals() decides. The && chain stops at
     * the first difference.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateTrip) {
        UpdateTrip that = (UpdateTrip) o;
        // __typename needs no null guard because the constructor guarantees it. For Double fields,
        // Double.equals compares bit patterns, so two NaN values are equal while 0.0 and -0.0 are
        // not. Double.hashCode is also bit-based, so equals and hashCode stay consistent.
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
     * Folds all 53 fields in table order: multiply by 1000003, then XOR in the field's hash, with
     * null contributing 0. int multiplication wraps silently on overflow, so large intermediate
     * products never throw. Because a multiply precedes each XOR, field order matters, and
     * swapping two fields' values generally changes the hash.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked start: h = 1, times 1000003 gives 1000003; if __typename hashed to 5, the XOR
        // gives 1000006. The next multiply, 1000006 * 1000003 = 1000009000018, exceeds the int
        // range and wraps to -718379950. A null airportFee then XORs in 0 and leaves that value
        // unchanged.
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
        // The hash is stored before the flag is set; with both fields volatile, a reader that sees
        // the flag as true is guaranteed to see this value. Two threads may both compute the hash
        // on first use, but they get the same number because every input is final.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Builds UpdateTrip from the response by reading each of the 53 table entries in index order
     * and passing them positionally to the constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateTrip> {
      /**
       * One mapper per nested type, created with this Mapper and reused for every nested read it
       * performs. These mappers have no fields, so reuse carries no state between reads.
       */
      final DropoffAddress.Mapper dropoffAddressFieldMapper = new DropoffAddress.Mapper();

      final DropoffLocation.Mapper dropoffLocationFieldMapper = new DropoffLocation.Mapper();

      final PickupAddress.Mapper pickupAddressFieldMapper = new PickupAddress.Mapper();

      final PickupLocation.Mapper pickupLocationFieldMapper = new PickupLocation.Mapper();

      /**
       * Scalar reads return boxed values, which are null when an optional field has no value.
       * Nested reads pass a ResponseReader for the sub-object to the matching mapper through an
       * ObjectReader callback.
       */
      @Override
      public UpdateTrip map(ResponseReader reader) {
        // A null from this read would reach the constructor and be rejected by its check on
        // __typename.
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
        // The anonymous ObjectReader only forwards to dropoffAddressFieldMapper, so the nested
        // fields are parsed by DropoffAddress.Mapper against its own $responseFields.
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
        // The argument order here must track the constructor's parameter order exactly; the
        // compiler catches a mismatch only when the swapped values differ in type.
        return new UpdateTrip(__typename, airportFee, appliedFareMin, appliedFareRate, cardInfo, custPhoneNbr, custEmail, discountAmt, discountPercent, driverId, dropoffAddress, dropoffLocation, error, errorCode, meterDistFare, meterDistance, meterError, meterFare, meterRate, meterState, meterTimeFare, meterWaitTime, owedPrice, owedPriceSource, paidAmt, paymentSource, paymentType, pimNoReceipt, pimPayAmt, pimPaidAmt, pimTransId, pimTransDate, pickupAddress, pickupLocation, receiptSent, tipAmt, tipPercent, toll, tripEndTime, tripId, tripNbr, tripStartTime, tripStatus, tripTime, upfrontPriceAdj, upfrontPriceDist, upfrontPriceOrig, upfrontPriceTime, upfrontPriceWaitAmt, vehicleId, voucherAcctNbr, voucherEnteredAmt, voucherNbr);
      }
    }
  }

  /**
   * Immutable address object for dropoffAddress: __typename plus five optional strings, with the
   * same table-indexed marshaller, mapper, cached toString and hash scheme as UpdateTrip.
   */
  public static class DropoffAddress {
    /**
     * Six entries, indices 0 to 5, in the order of the dropoffAddress selection in
     * OPERATION_DEFINITION; only __typename is required.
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

    /**
     * All address parts are plain strings, so a zip is never parsed as a number and its leading
     * zeros survive.
     */
    final @Nullable String apt;

    final @Nullable String city;

    final @Nullable String state;

    final @Nullable String street;

    final @Nullable String zip;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is null-checked; each address part may be null.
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

    /**
     * Writes the six strings back in table order with writeString, matching their forString
     * entries.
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

    /**
     * Built once. For example, an object with __typename "T" and only city "X" set prints
     * DropoffAddress{__typename=T, apt=null, city=X, state=null, street=null, zip=null}.
     */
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
     * Null-safe, field-by-field comparison of all six values. String.equals is case-sensitive, so
     * addresses that differ only in letter case are unequal.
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
     * A six-step fold as in UpdateTrip.hashCode. An address whose five optional parts are all null
     * hashes only from __typename, so all such objects with the same __typename collide, which is
     * consistent with their being equal.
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
     * Stateless: reads six strings by index and constructs the address, so a single instance can
     * serve any number of reads.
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
   * Immutable coordinate pair for dropoffLocation: a required __typename plus optional lat and lng
   * read as doubles.
   */
  public static class DropoffLocation {
    /**
     * Three entries. lat and lng use forDouble, so the marshaller must use writeDouble and the
     * mapper readDouble at indices 1 and 2.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lng", "lng", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    /**
     * No range check is applied; any double the reader produces, or null, is stored as is.
     */
    final @Nullable Double lat;

    final @Nullable Double lng;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked, so a location with both coordinates null is accepted.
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

    /**
     * Writes __typename, then lat and lng, in table order.
     */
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

    /**
     * Built once. A location with lat 1.5 and lng null prints as DropoffLocation{__typename=T,
     * lat=1.5, lng=null}, with numbers formatted by Double's toString.
     */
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
     * Coordinates must match exactly as doubles, so values that differ only by rounding are
     * unequal: 0.1 + 0.2 gives 0.30000000000000004, which does not equal 0.3.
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
     * With __typename hashing to 5 and both coordinates null: 1 becomes 1000003, XOR 5 gives
     * 1000006, the next multiply wraps to -718379950, and XOR 0 keeps it. The final multiply wraps
     * to -1580243594, which the last XOR 0 leaves as the result.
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
     * Reads __typename, lat and lng at indices 0 to 2 and passes them to the constructor in the
     * same order.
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
   * Same shape and behaviour as DropoffAddress, reading the pickupAddress selection; it is its own
   * class, so each nested field has a distinct type.
   */
  public static class PickupAddress {
    /**
     * Same entries as DropoffAddress.$responseFields, but the two tables are independent, so a
     * change to one selection in OPERATION_DEFINITION needs only its own table updated.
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
     * Null check on __typename only; the five parts are stored as received.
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

    /**
     * Writes indices 0 to 5 in order, mirroring Mapper.map.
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

    /**
     * Cached after the first call. The PickupAddress{ prefix is what tells it apart, in printed
     * output, from a DropoffAddress with the same values.
     */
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

    /**
     * Returns false for a DropoffAddress with identical fields, because the instanceof test names
     * only this class.
     */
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

    /**
     * The same six-step fold as DropoffAddress.hashCode. A pickup address and a dropoff address
     * with equal fields therefore get equal hashes while comparing unequal, which the hashCode
     * contract allows.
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
     * Stateless mapper; UpdateTrip.Mapper keeps one instance and reuses it for every pickupAddress
     * read.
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
   * Coordinate pair for pickupLocation, with the same layout and rules as DropoffLocation.
   */
  public static class PickupLocation {
    /**
     * Three entries mirroring DropoffLocation.$responseFields; the marshaller and mapper address
     * them at indices 0 to 2.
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
     * Stores lat and lng as given, null included; only __typename is checked.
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

    /**
     * Writes the three fields by index; writeDouble receives the boxed values, null included.
     */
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

    /**
     * Built once, for example PickupLocation{__typename=T, lat=null, lng=null} when neither
     * coordinate is present.
     */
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

    /**
     * Exact double comparison of lat and lng, as in DropoffLocation.equals; a DropoffLocation with
     * identical values is not equal to this object.
     */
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
     * The same three-step fold as DropoffLocation.hashCode. With __typename hashing to 5 and both
     * coordinates null, it likewise yields -1580243594.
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
     * Mirror of DropoffLocation.Mapper: three reads by index, then the constructor.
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
}
