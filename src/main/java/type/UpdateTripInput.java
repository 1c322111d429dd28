/*
 * Holds a partial update for a trip as a GraphQL input object and writes it out through Apollo's
 * InputFieldWriter. Callers fill a Builder, where every optional field starts as Input.absent()
 * and each setter replaces it with Input.fromNullable. build() then checks the two required ids
 * and hands the wrappers to the package-private constructor. When the request is serialized,
 * marshaller() writes only the fields whose wrapper is defined, plus tripId and vehicleId
 * unconditionally. So a field left untouched is omitted from the payload, while a field set to
 * null is sent as an explicit null.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Immutable once built. Every optional value sits in an Apollo Input so the defined flag travels
 * with it to marshal time. tripId and vehicleId are plain strings because they are always written.
 */
public final class UpdateTripInput implements InputType {
  /**
   * Optional fields follow one rule: value is the payload and defined decides whether marshal
   * emits the key at all. For example, absent means no key is written, while defined with a null
   * value means the key is written with null.
   */
  private final Input<Double> airportFee;

  private final Input<Double> appliedFareMin;

  private final Input<Double> appliedFareRate;

  private final Input<String> cardInfo;

  private final Input<String> custPhoneNbr;

  private final Input<String> custEmail;

  private final Input<Double> discountAmt;

  private final Input<Double> discountPercent;

  private final Input<Integer> driverId;

  /**
   * Nested input object; marshal delegates to its own marshaller rather than writing scalars here.
   */
  private final Input<AddressInput> dropoffAddress;

  private final Input<LocationInput> dropoffLocation;

  private final Input<Double> meterDistFare;

  private final Input<Double> meterDistance;

  private final Input<String> meterError;

  private final Input<Double> meterFare;

  private final Input<Integer> meterRate;

  private final Input<String> meterState;

  private final Input<Double> meterTimeFare;

  private final Input<Integer> meterWaitTime;

  private final Input<Double> owedPrice;

  private final Input<String> owedPriceSource;

  private final Input<Double> paidAmt;

  private final Input<String> paymentSource;

  private final Input<String> paymentType;

  private final Input<String> pimNoReceipt;

  private final Input<Double> pimPayAmt;

  private final Input<Double> pimPaidAmt;

  private final Input<String> pimTransId;

  private final Input<String> pimTransDate;

  private final Input<AddressInput> pickupAddress;

  private final Input<LocationInput> pickupLocation;

  private final Input<Double> tipAmt;

  private final Input<Double> tipPercent;

  private final Input<Double> toll;

  private final Input<String> tripEndTime;

  /**
   * Required: build() rejects null, and marshal writes it with no defined check.
   */
  private final @Nonnull String tripId;

  private final Input<Integer> tripNbr;

  private final Input<String> tripStartTime;

  private final Input<String> tripStatus;

  private final Input<Integer> tripTime;

  private final Input<Double> upfrontPriceAdj;

  private final Input<Double> upfrontPriceDist;

  private final Input<Double> upfrontPriceOrig;

  private final Input<Integer> upfrontPriceTime;

  private final Input<Double> upfrontPriceWaitAmt;

  /**
   * Required like tripId; checked non-null in build() and always written by marshal.
   */
  private final @Nonnull String vehicleId;

  private final Input<String> voucherAcctNbr;

  private final Input<Double> voucherEnteredAmt;

  private final Input<String> voucherNbr;

  /**
   * Package-private, so outside this package instances only come from Builder.build(). No argument
   * is checked here. A null Input passed in directly would only fail later, with a
   * NullPointerException in the matching getter or in marshal when it reads defined or value.
   */
  UpdateTripInput(Input<Double> airportFee, Input<Double> appliedFareMin,
      Input<Double> appliedFareRate, Input<String> cardInfo, Input<String> custPhoneNbr,
      Input<String> custEmail, Input<Double> discountAmt, Input<Double> discountPercent,
      Input<Integer> driverId, Input<AddressInput> dropoffAddress,
      Input<LocationInput> dropoffLocation, Input<Double> meterDistFare,
      Input<Double> meterDistance, Input<String> meterError, Input<Double> meterFare,
      Input<Integer> meterRate, Input<String> meterState, Input<Double> meterTimeFare,
      Input<Integer> meterWaitTime, Input<Double> owedPrice, Input<String> owedPriceSource,
      Input<Double> paidAmt, Input<String> paymentSource, Input<String> paymentType,
      Input<String> pimNoReceipt, Input<Double> pimPayAmt, Input<Double> pimPaidAmt,
      Input<String> pimTransId, Input<String> pimTransDate, Input<AddressInput> pickupAddress,
      Input<LocationInput> pickupLocation, Input<Double> tipAmt, Input<Double> tipPercent,
      Input<Double> toll, Input<String> tripEndTime, @Nonnull String tripId, Input<Integer> tripNbr,
      Input<String> tripStartTime, Input<String> tripStatus, Input<Integer> tripTime,
      Input<Double> upfrontPriceAdj, Input<Double> upfrontPriceDist, Input<Double> upfrontPriceOrig,
      Input<Integer> upfrontPriceTime, Input<Double> upfrontPriceWaitAmt,
      @Nonnull String vehicleId, Input<String> voucherAcctNbr, Input<Double> voucherEnteredAmt,
      Input<String> voucherNbr) {
    // Plain field-by-field assignment. The Input wrappers are stored as passed, so this object
    // shares them with the Builder that created it.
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
    this.tipAmt = tipAmt;
    this.tipPercent = tipPercent;
    this.toll = toll;
    this.tripEndTime = tripEndTime;
    // Stored without the null check that build() performs; the non-null guarantee comes only from
    // going through the Builder.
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
   * Getters unwrap Input.value, so an absent field and a field explicitly set to null both read
   * back as null. Only marshal, which checks defined, tells the two apart.
   */
  public @Nullable Double airportFee() {
    return this.airportFee.value;
  }

  public @Nullable Double appliedFareMin() {
    return this.appliedFareMin.value;
  }

  public @Nullable Double appliedFareRate() {
    return this.appliedFareRate.value;
  }

  public @Nullable String cardInfo() {
    return this.cardInfo.value;
  }

  public @Nullable String custPhoneNbr() {
    return this.custPhoneNbr.value;
  }

  public @Nullable String custEmail() {
    return this.custEmail.value;
  }

  public @Nullable Double discountAmt() {
    return this.discountAmt.value;
  }

  public @Nullable Double discountPercent() {
    return this.discountPercent.value;
  }

  /**
   * Returns the boxed Integer, which can be null; unboxing it into an int at the call site throws
   * when the field was never set or was set to null.
   */
  public @Nullable Integer driverId() {
    return this.driverId.value;
  }

  /**
   * Returns the nested input object itself rather than a copy. A null result means either not set
   * or set to null, as with the scalar getters.
   */
  public @Nullable AddressInput dropoffAddress() {
    return this.dropoffAddress.value;
  }

  public @Nullable LocationInput dropoffLocation() {
    return this.dropoffLocation.value;
  }

  public @Nullable Double meterDistFare() {
    return this.meterDistFare.value;
  }

  public @Nullable Double meterDistance() {
    return this.meterDistance.value;
  }

  public @Nullable String meterError() {
    return this.meterError.value;
  }

  public @Nullable Double meterFare() {
    return this.meterFare.value;
  }

  public @Nullable Integer meterRate() {
    return this.meterRate.value;
  }

  public @Nullable String meterState() {
    return this.meterState.value;
  }

  public @Nullable Double meterTimeFare() {
    return this.meterTimeFare.value;
  }

  public @Nullable Integer meterWaitTime() {
    return this.meterWaitTime.value;
  }

  public @Nullable Double owedPrice() {
    return this.owedPrice.value;
  }

  public @Nullable String owedPriceSource() {
    return this.owedPriceSource.value;
  }

  public @Nullable Double paidAmt() {
    return this.paidAmt.value;
  }

  public @Nullable String paymentSource() {
    return this.paymentSource.value;
  }

  public @Nullable String paymentType() {
    return this.paymentType.value;
  }

  public @Nullable String pimNoReceipt() {
    return this.pimNoReceipt.value;
  }

  public @Nullable Double pimPayAmt() {
    return this.pimPayAmt.value;
  }

  public @Nullable Double pimPaidAmt() {
    return this.pimPaidAmt.value;
  }

  public @Nullable String pimTransId() {
    return this.pimTransId.value;
  }

  public @Nullable String pimTransDate() {
    return this.pimTransDate.value;
  }

  public @Nullable AddressInput pickupAddress() {
    return this.pickupAddress.value;
  }

  public @Nullable LocationInput pickupLocation() {
    return this.pickupLocation.value;
  }

  public @Nullable Double tipAmt() {
    return this.tipAmt.value;
  }

  public @Nullable Double tipPercent() {
    return this.tipPercent.value;
  }

  public @Nullable Double toll() {
    return this.toll.value;
  }

  public @Nullable String tripEndTime() {
    return this.tripEndTime.value;
  }

  /**
   * Never null when the object came from build(), because build() checks it before constructing.
   */
  public @Nonnull String tripId() {
    return tripId;
  }

  public @Nullable Integer tripNbr() {
    return this.tripNbr.value;
  }

  public @Nullable String tripStartTime() {
    return this.tripStartTime.value;
  }

  public @Nullable String tripStatus() {
    return this.tripStatus.value;
  }

  public @Nullable Integer tripTime() {
    return this.tripTime.value;
  }

  public @Nullable Double upfrontPriceAdj() {
    return this.upfrontPriceAdj.value;
  }

  public @Nullable Double upfrontPriceDist() {
    return this.upfrontPriceDist.value;
  }

  public @Nullable Double upfrontPriceOrig() {
    return this.upfrontPriceOrig.value;
  }

  public @Nullable Integer upfrontPriceTime() {
    return this.upfrontPriceTime.value;
  }

  public @Nullable Double upfrontPriceWaitAmt() {
    return this.upfrontPriceWaitAmt.value;
  }

  /**
   * Same guarantee as tripId: build() refuses a null vehicleId, so this accessor has no empty case
   * on the builder path.
   */
  public @Nonnull String vehicleId() {
    return vehicleId;
  }

  public @Nullable String voucherAcctNbr() {
    return this.voucherAcctNbr.value;
  }

  public @Nullable Double voucherEnteredAmt() {
    return this.voucherEnteredAmt.value;
  }

  public @Nullable String voucherNbr() {
    return this.voucherNbr.value;
  }

  /**
   * A new Builder has every optional field absent and both required ids null. tripId and vehicleId
   * must be set before build(), or it throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call returns a new anonymous marshaller that reads this object's final fields when
   * marshal runs. Since those fields never change, repeated marshalling of one instance writes the
   * same keys and values.
   */
  @Override
  public InputFieldMarshaller marshaller() {
    // Keys are written in field declaration order, one writer call per field. The writer method is
    // chosen from the Java type: writeDouble, writeString, writeInt or writeObject.
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Skipping undefined fields lets the server tell "leave unchanged" from "clear". Example:
        // builder().tripId("t").vehicleId("v").tipAmt(null).build() writes only tipAmt as null,
        // tripId "t" and vehicleId "v"; the other optional keys are not written at all.
        if (airportFee.defined) {
          writer.writeDouble("airportFee", airportFee.value);
        }
        if (appliedFareMin.defined) {
          writer.writeDouble("appliedFareMin", appliedFareMin.value);
        }
        if (appliedFareRate.defined) {
          writer.writeDouble("appliedFareRate", appliedFareRate.value);
        }
        if (cardInfo.defined) {
          writer.writeString("cardInfo", cardInfo.value);
        }
        if (custPhoneNbr.defined) {
          writer.writeString("custPhoneNbr", custPhoneNbr.value);
        }
        if (custEmail.defined) {
          writer.writeString("custEmail", custEmail.value);
        }
        if (discountAmt.defined) {
          writer.writeDouble("discountAmt", discountAmt.value);
        }
        if (discountPercent.defined) {
          writer.writeDouble("discountPercent", discountPercent.value);
        }
        // Integer-typed fields go through writeInt with the boxed value, which may be null when
        // the caller passed null to the setter. Example: tripNbr(7) leads to writeInt("tripNbr",
        // 7).
        if (driverId.defined) {
          writer.writeInt("driverId", driverId.value);
        }
        // For nested objects, a defined but null value is written with a null marshaller, so the
        // key appears with null. A non-null value hands over its own marshaller, which writes the
        // nested fields.
        if (dropoffAddress.defined) {
          writer.writeObject("dropoffAddress", dropoffAddress.value != null ? dropoffAddress.value.marshaller() : null);
        }
        // Same null-versus-nested handling as dropoffAddress, using the LocationInput's
        // marshaller.
        if (dropoffLocation.defined) {
          writer.writeObject("dropoffLocation", dropoffLocation.value != null ? dropoffLocation.value.marshaller() : null);
        }
        if (meterDistFare.defined) {
          writer.writeDouble("meterDistFare", meterDistFare.value);
        }
        if (meterDistance.defined) {
          writer.writeDouble("meterDistance", meterDistance.value);
        }
        if (meterError.defined) {
          writer.writeString("meterError", meterError.value);
        }
        if (meterFare.defined) {
          writer.writeDouble("meterFare", meterFare.value);
        }
        if (meterRate.defined) {
          writer.writeInt("meterRate", meterRate.value);
        }
        if (meterState.defined) {
          writer.writeString("meterState", meterState.value);
        }
        if (meterTimeFare.defined) {
          writer.writeDouble("meterTimeFare", meterTimeFare.value);
        }
        if (meterWaitTime.defined) {
          writer.writeInt("meterWaitTime", meterWaitTime.value);
        }
        if (owedPrice.defined) {
          writer.writeDouble("owedPrice", owedPrice.value);
        }
        if (owedPriceSource.defined) {
          writer.writeString("owedPriceSource", owedPriceSource.value);
        }
        if (paidAmt.defined) {
          writer.writeDouble("paidAmt", paidAmt.value);
        }
        if (paymentSource.defined) {
          writer.writeString("paymentSource", paymentSource.value);
        }
        if (paymentType.defined) {
          writer.writeString("paymentType", paymentType.value);
        }
        if (pimNoReceipt.defined) {
          writer.writeString("pimNoReceipt", pimNoReceipt.value);
        }
        if (pimPayAmt.defined) {
          writer.writeDouble("pimPayAmt", pimPayAmt.value);
        }
        if (pimPaidAmt.defined) {
          writer.writeDouble("pimPaidAmt", pimPaidAmt.value);
        }
        if (pimTransId.defined) {
          writer.writeString("pimTransId", pimTransId.value);
        }
        if (pimTransDate.defined) {
          writer.writeString("pimTransDate", pimTransDate.value);
        }
        // pickupAddress and pickupLocation repeat the dropoff pattern; the nested marshallers run
        // inside this marshal call.
        if (pickupAddress.defined) {
          writer.writeObject("pickupAddress", pickupAddress.value != null ? pickupAddress.value.marshaller() : null);
        }
        if (pickupLocation.defined) {
          writer.writeObject("pickupLocation", pickupLocation.value != null ? pickupLocation.value.marshaller() : null);
        }
        if (tipAmt.defined) {
          writer.writeDouble("tipAmt", tipAmt.value);
        }
        if (tipPercent.defined) {
          writer.writeDouble("tipPercent", tipPercent.value);
        }
        if (toll.defined) {
          writer.writeDouble("toll", toll.value);
        }
        if (tripEndTime.defined) {
          writer.writeString("tripEndTime", tripEndTime.value);
        }
        // Unconditional: tripId has no Input wrapper, so it appears in every marshalled payload
        // between tripEndTime and tripNbr.
        writer.writeString("tripId", tripId);
        if (tripNbr.defined) {
          writer.writeInt("tripNbr", tripNbr.value);
        }
        if (tripStartTime.defined) {
          writer.writeString("tripStartTime", tripStartTime.value);
        }
        if (tripStatus.defined) {
          writer.writeString("tripStatus", tripStatus.value);
        }
        if (tripTime.defined) {
          writer.writeInt("tripTime", tripTime.value);
        }
        if (upfrontPriceAdj.defined) {
          writer.writeDouble("upfrontPriceAdj", upfrontPriceAdj.value);
        }
        if (upfrontPriceDist.defined) {
          writer.writeDouble("upfrontPriceDist", upfrontPriceDist.value);
        }
        if (upfrontPriceOrig.defined) {
          writer.writeDouble("upfrontPriceOrig", upfrontPriceOrig.value);
        }
        if (upfrontPriceTime.defined) {
          writer.writeInt("upfrontPriceTime", upfrontPriceTime.value);
        }
        if (upfrontPriceWaitAmt.defined) {
          writer.writeDouble("upfrontPriceWaitAmt", upfrontPriceWaitAmt.value);
        }
        // Also unconditional, in declaration order between upfrontPriceWaitAmt and vehicle-related
        // voucher fields.
        writer.writeString("vehicleId", vehicleId);
        if (voucherAcctNbr.defined) {
          writer.writeString("voucherAcctNbr", voucherAcctNbr.value);
        }
        if (voucherEnteredAmt.defined) {
          writer.writeDouble("voucherEnteredAmt", voucherEnteredAmt.value);
        }
        // Last key written; anything added to the class must also be added here, or it never
        // reaches the writer.
        if (voucherNbr.defined) {
          writer.writeString("voucherNbr", voucherNbr.value);
        }
      }
    };
  }

  /**
   * Mutable and order-free: setters can be called in any sequence and a later call for the same
   * field replaces the earlier one. Nothing here resets a field back to absent once a setter has
   * run for it.
   */
  public static final class Builder {
    /**
     * Starts absent, meaning the key is omitted from the payload unless its setter is called.
     */
    private Input<Double> airportFee = Input.absent();

    private Input<Double> appliedFareMin = Input.absent();

    private Input<Double> appliedFareRate = Input.absent();

    private Input<String> cardInfo = Input.absent();

    private Input<String> custPhoneNbr = Input.absent();

    private Input<String> custEmail = Input.absent();

    private Input<Double> discountAmt = Input.absent();

    private Input<Double> discountPercent = Input.absent();

    private Input<Integer> driverId = Input.absent();

    private Input<AddressInput> dropoffAddress = Input.absent();

    private Input<LocationInput> dropoffLocation = Input.absent();

    private Input<Double> meterDistFare = Input.absent();

    private Input<Double> meterDistance = Input.absent();

    private Input<String> meterError = Input.absent();

    private Input<Double> meterFare = Input.absent();

    private Input<Integer> meterRate = Input.absent();

    private Input<String> meterState = Input.absent();

    private Input<Double> meterTimeFare = Input.absent();

    private Input<Integer> meterWaitTime = Input.absent();

    private Input<Double> owedPrice = Input.absent();

    private Input<String> owedPriceSource = Input.absent();

    private Input<Double> paidAmt = Input.absent();

    private Input<String> paymentSource = Input.absent();

    private Input<String> paymentType = Input.absent();

    private Input<String> pimNoReceipt = Input.absent();

    private Input<Double> pimPayAmt = Input.absent();

    private Input<Double> pimPaidAmt = Input.absent();

    private Input<String> pimTransId = Input.absent();

    private Input<String> pimTransDate = Input.absent();

    private Input<AddressInput> pickupAddress = Input.absent();

    private Input<LocationInput> pickupLocation = Input.absent();

    private Input<Double> tipAmt = Input.absent();

    private Input<Double> tipPercent = Input.absent();

    private Input<Double> toll = Input.absent();

    private Input<String> tripEndTime = Input.absent();

    /**
     * No default: stays null until tripId(...) runs, which makes build() throw if the setter is
     * skipped.
     */
    private @Nonnull String tripId;

    private Input<Integer> tripNbr = Input.absent();

    private Input<String> tripStartTime = Input.absent();

    private Input<String> tripStatus = Input.absent();

    private Input<Integer> tripTime = Input.absent();

    private Input<Double> upfrontPriceAdj = Input.absent();

    private Input<Double> upfrontPriceDist = Input.absent();

    private Input<Double> upfrontPriceOrig = Input.absent();

    private Input<Integer> upfrontPriceTime = Input.absent();

    private Input<Double> upfrontPriceWaitAmt = Input.absent();

    /**
     * Starts null like tripId; build() needs both set.
     */
    private @Nonnull String vehicleId;

    private Input<String> voucherAcctNbr = Input.absent();

    private Input<Double> voucherEnteredAmt = Input.absent();

    private Input<String> voucherNbr = Input.absent();

    /**
     * Package-private; obtained through UpdateTripInput.builder().
     */
    Builder() {
    }

    /**
     * Input.fromNullable marks the field as defined even for a null argument. Calling
     * airportFee(null) therefore sends an explicit null rather than omitting the key. Every
     * optional setter below follows this pattern.
     */
    public Builder airportFee(@Nullable Double airportFee) {
      this.airportFee = Input.fromNullable(airportFee);
      return this;
    }

    public Builder appliedFareMin(@Nullable Double appliedFareMin) {
      this.appliedFareMin = Input.fromNullable(appliedFareMin);
      return this;
    }

    public Builder appliedFareRate(@Nullable Double appliedFareRate) {
      this.appliedFareRate = Input.fromNullable(appliedFareRate);
      return this;
    }

    public Builder cardInfo(@Nullable String cardInfo) {
      this.cardInfo = Input.fromNullable(cardInfo);
      return this;
    }

    public Builder custPhoneNbr(@Nullable String custPhoneNbr) {
      this.custPhoneNbr = Input.fromNullable(custPhoneNbr);
      return this;
    }

    public Builder custEmail(@Nullable String custEmail) {
      this.custEmail = Input.fromNullable(custEmail);
      return this;
    }

    public Builder discountAmt(@Nullable Double discountAmt) {
      this.discountAmt = Input.fromNullable(discountAmt);
      return this;
    }

    public Builder discountPercent(@Nullable Double discountPercent) {
      this.discountPercent = Input.fromNullable(discountPercent);
      return this;
    }

    public Builder driverId(@Nullable Integer driverId) {
      this.driverId = Input.fromNullable(driverId);
      return this;
    }

    /**
     * Keeps a reference to the given AddressInput; the built object and its marshaller use that
     * same instance.
     */
    public Builder dropoffAddress(@Nullable AddressInput dropoffAddress) {
      this.dropoffAddress = Input.fromNullable(dropoffAddress);
      return this;
    }

    public Builder dropoffLocation(@Nullable LocationInput dropoffLocation) {
      this.dropoffLocation = Input.fromNullable(dropoffLocation);
      return this;
    }

    public Builder meterDistFare(@Nullable Double meterDistFare) {
      this.meterDistFare = Input.fromNullable(meterDistFare);
      return this;
    }

    public Builder meterDistance(@Nullable Double meterDistance) {
      this.meterDistance = Input.fromNullable(meterDistance);
      return this;
    }

    public Builder meterError(@Nullable String meterError) {
      this.meterError = Input.fromNullable(meterError);
      return this;
    }

    public Builder meterFare(@Nullable Double meterFare) {
      this.meterFare = Input.fromNullable(meterFare);
      return this;
    }

    public Builder meterRate(@Nullable Integer meterRate) {
      this.meterRate = Input.fromNullable(meterRate);
      return this;
    }

    public Builder meterState(@Nullable String meterState) {
      this.meterState = Input.fromNullable(meterState);
      return this;
    }

    public Builder meterTimeFare(@Nullable Double meterTimeFare) {
      this.meterTimeFare = Input.fromNullable(meterTimeFare);
      return this;
    }

    public Builder meterWaitTime(@Nullable Integer meterWaitTime) {
      this.meterWaitTime = Input.fromNullable(meterWaitTime);
      return this;
    }

    public Builder owedPrice(@Nullable Double owedPrice) {
      this.owedPrice = Input.fromNullable(owedPrice);
      return this;
    }

    public Builder owedPriceSource(@Nullable String owedPriceSource) {
      this.owedPriceSource = Input.fromNullable(owedPriceSource);
      return this;
    }

    public Builder paidAmt(@Nullable Double paidAmt) {
      this.paidAmt = Input.fromNullable(paidAmt);
      return this;
    }

    public Builder paymentSource(@Nullable String paymentSource) {
      this.paymentSource = Input.fromNullable(paymentSource);
      return this;
    }

    public Builder paymentType(@Nullable String paymentType) {
      this.paymentType = Input.fromNullable(paymentType);
      return this;
    }

    public Builder pimNoReceipt(@Nullable String pimNoReceipt) {
      this.pimNoReceipt = Input.fromNullable(pimNoReceipt);
      return this;
    }

    public Builder pimPayAmt(@Nullable Double pimPayAmt) {
      this.pimPayAmt = Input.fromNullable(pimPayAmt);
      return this;
    }

    public Builder pimPaidAmt(@Nullable Double pimPaidAmt) {
      this.pimPaidAmt = Input.fromNullable(pimPaidAmt);
      return this;
    }

    public Builder pimTransId(@Nullable String pimTransId) {
      this.pimTransId = Input.fromNullable(pimTransId);
      return this;
    }

    public Builder pimTransDate(@Nullable String pimTransDate) {
      this.pimTransDate = Input.fromNullable(pimTransDate);
      return this;
    }

    public Builder pickupAddress(@Nullable AddressInput pickupAddress) {
      this.pickupAddress = Input.fromNullable(pickupAddress);
      return this;
    }

    public Builder pickupLocation(@Nullable LocationInput pickupLocation) {
      this.pickupLocation = Input.fromNullable(pickupLocation);
      return this;
    }

    public Builder tipAmt(@Nullable Double tipAmt) {
      this.tipAmt = Input.fromNullable(tipAmt);
      return this;
    }

    public Builder tipPercent(@Nullable Double tipPercent) {
      this.tipPercent = Input.fromNullable(tipPercent);
      return this;
    }

    public Builder toll(@Nullable Double toll) {
      this.toll = Input.fromNullable(toll);
      return this;
    }

    public Builder tripEndTime(@Nullable String tripEndTime) {
      this.tripEndTime = Input.fromNullable(tripEndTime);
      return this;
    }

    /**
     * Assigns directly, without wrapping or checking; a null here is caught only when build()
     * runs.
     */
    public Builder tripId(@Nonnull String tripId) {
      this.tripId = tripId;
      return this;
    }

    public Builder tripNbr(@Nullable Integer tripNbr) {
      this.tripNbr = Input.fromNullable(tripNbr);
      return this;
    }

    public Builder tripStartTime(@Nullable String tripStartTime) {
      this.tripStartTime = Input.fromNullable(tripStartTime);
      return this;
    }

    public Builder tripStatus(@Nullable String tripStatus) {
      this.tripStatus = Input.fromNullable(tripStatus);
      return this;
    }

    public Builder tripTime(@Nullable Integer tripTime) {
      this.tripTime = Input.fromNullable(tripTime);
      return this;
    }

    public Builder upfrontPriceAdj(@Nullable Double upfrontPriceAdj) {
      this.upfrontPriceAdj = Input.fromNullable(upfrontPriceAdj);
      return this;
    }

    public Builder upfrontPriceDist(@Nullable Double upfrontPriceDist) {
      this.upfrontPriceDist = Input.fromNullable(upfrontPriceDist);
      return this;
    }

    public Builder upfrontPriceOrig(@Nullable Double upfrontPriceOrig) {
      this.upfrontPriceOrig = Input.fromNullable(upfrontPriceOrig);
      return this;
    }

    public Builder upfrontPriceTime(@Nullable Integer upfrontPriceTime) {
      this.upfrontPriceTime = Input.fromNullable(upfrontPriceTime);
      return this;
    }

    public Builder upfrontPriceWaitAmt(@Nullable Double upfrontPriceWaitAmt) {
      this.upfrontPriceWaitAmt = Input.fromNullable(upfrontPriceWaitAmt);
      return this;
    }

    /**
     * Direct assignment like tripId, validated later in build().
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public Builder voucherAcctNbr(@Nullable String voucherAcctNbr) {
      this.voucherAcctNbr = Input.fromNullable(voucherAcctNbr);
      return this;
    }

    public Builder voucherEnteredAmt(@Nullable Double voucherEnteredAmt) {
      this.voucherEnteredAmt = Input.fromNullable(voucherEnteredAmt);
      return this;
    }

    public Builder voucherNbr(@Nullable String voucherNbr) {
      this.voucherNbr = Input.fromNullable(voucherNbr);
      return this;
    }

    /**
     * Can be called more than once. Each call makes a new UpdateTripInput but passes along the
     * same Input wrappers held by this Builder.
     */
    public UpdateTripInput build() {
      // Utils.checkNotNull throws a NullPointerException with this message when tripId was never
      // set or was set to null. The check runs before vehicleId's, so with both missing the tripId
      // message is what surfaces.
      Utils.checkNotNull(tripId, "tripId == null");
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      // Arguments are positional and must line up exactly with the constructor's parameter order.
      // Swapping two of the same Input type would still compile but send values under the wrong
      // keys.
      return new UpdateTripInput(airportFee, appliedFareMin, appliedFareRate, cardInfo, custPhoneNbr, custEmail, discountAmt, discountPercent, driverId, dropoffAddress, dropoffLocation, meterDistFare, meterDistance, meterError, meterFare, meterRate, meterState, meterTimeFare, meterWaitTime, owedPrice, owedPriceSource, paidAmt, paymentSource, paymentType, pimNoReceipt, pimPayAmt, pimPaidAmt, pimTransId, pimTransDate, pickupAddress, pickupLocation, tipAmt, tipPercent, toll, tripEndTime, tripId, tripNbr, tripStartTime, tripStatus, tripTime, upfrontPriceAdj, upfrontPriceDist, upfrontPriceOrig, upfrontPriceTime, upfrontPriceWaitAmt, vehicleId, voucherAcctNbr, voucherEnteredAmt, voucherNbr);
    }
  }
}
