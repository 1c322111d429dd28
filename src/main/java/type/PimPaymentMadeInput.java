/*
 * Carries a trip's payment record as a GraphQL input object: two required ids plus fields for card
 * info, payment type, paid amount, transaction date and id, and tip amount and percent. A Builder
 * collects the values, build() rejects a missing tripId or vehicleId, and the resulting immutable
 * object exposes getters plus an InputFieldMarshaller that writes the fields in a fixed order. The
 * seven optional fields travel in Input wrappers, so each one is sent only if its setter was
 * called.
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
 * input type for pim payment
 */
public final class PimPaymentMadeInput implements InputType {
  /**
   * Required and held as a plain String; unlike the Input-wrapped fields below, it is written on
   * every marshal.
   */
  private final @Nonnull String tripId;

  private final @Nonnull String vehicleId;

  /**
   * Each Input field records whether the builder's setter was called (defined) separately from its
   * value, which may be null.
   */
  private final Input<String> cardInfo;

  private final Input<String> paymentType;

  private final Input<Double> pimPaidAmt;

  private final Input<String> pimTransDate;

  private final Input<String> pimTransId;

  /**
   * tipAmt and tipPercent are stored and sent independently; nothing here derives one from the
   * other or checks that they agree, so with a paid amount of 20.0 a caller may send tipAmt 3.0
   * and tipPercent 15.0, or either one alone.
   */
  private final Input<Double> tipAmt;

  private final Input<Double> tipPercent;

  PimPaymentMadeInput(@Nonnull String tripId, @Nonnull String vehicleId, Input<String> cardInfo,
      Input<String> paymentType, Input<Double> pimPaidAmt, Input<String> pimTransDate,
      Input<String> pimTransId, Input<Double> tipAmt, Input<Double> tipPercent) {
    this.tripId = tripId;
    this.vehicleId = vehicleId;
    this.cardInfo = cardInfo;
    this.paymentType = paymentType;
    this.pimPaidAmt = pimPaidAmt;
    this.pimTransDate = pimTransDate;
    this.pimTransId = pimTransId;
    this.tipAmt = tipAmt;
    this.tipPercent = tipPercent;
  }

  public @Nonnull String tripId() {
    return tripId;
  }

  public @Nonnull String vehicleId() {
    return vehicleId;
  }

  /**
   * Returns null both when cardInfo was never set and when it was set to null.
   */
  public @Nullable String cardInfo() {
    return cardInfo.value;
  }

  public @Nullable String paymentType() {
    return paymentType.value;
  }

  public @Nullable Double pimPaidAmt() {
    return pimPaidAmt.value;
  }

  public @Nullable String pimTransDate() {
    return pimTransDate.value;
  }

  public @Nullable String pimTransId() {
    return pimTransId.value;
  }

  public @Nullable Double tipAmt() {
    return tipAmt.value;
  }

  public @Nullable Double tipPercent() {
    return tipPercent.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("tripId", tripId);
        writer.writeString("vehicleId", vehicleId);
        // Each optional field is written only when defined; a defined null is written as an
        // explicit null value, which differs from leaving the key out.
        if (cardInfo.defined) {
          writer.writeString("cardInfo", cardInfo.value);
        }
        if (paymentType.defined) {
          writer.writeString("paymentType", paymentType.value);
        }
        if (pimPaidAmt.defined) {
          writer.writeDouble("pimPaidAmt", pimPaidAmt.value);
        }
        if (pimTransDate.defined) {
          writer.writeString("pimTransDate", pimTransDate.value);
        }
        if (pimTransId.defined) {
          writer.writeString("pimTransId", pimTransId.value);
        }
        if (tipAmt.defined) {
          writer.writeDouble("tipAmt", tipAmt.value);
        }
        if (tipPercent.defined) {
          writer.writeDouble("tipPercent", tipPercent.value);
        }
      }
    };
  }

  public static final class Builder {
    private @Nonnull String tripId;

    private @Nonnull String vehicleId;

    /**
     * Starts absent, so leaving the setter uncalled omits cardInfo from the output.
     */
    private Input<String> cardInfo = Input.absent();

    private Input<String> paymentType = Input.absent();

    private Input<Double> pimPaidAmt = Input.absent();

    private Input<String> pimTransDate = Input.absent();

    private Input<String> pimTransId = Input.absent();

    private Input<Double> tipAmt = Input.absent();

    private Input<Double> tipPercent = Input.absent();

    Builder() {
    }

    public Builder tripId(@Nonnull String tripId) {
      this.tripId = tripId;
      return this;
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * Input.fromNullable keeps the field defined even for a null argument, so calling this with
     * null still sends the key.
     */
    public Builder cardInfo(@Nullable String cardInfo) {
      this.cardInfo = Input.fromNullable(cardInfo);
      return this;
    }

    public Builder paymentType(@Nullable String paymentType) {
      this.paymentType = Input.fromNullable(paymentType);
      return this;
    }

    public Builder pimPaidAmt(@Nullable Double pimPaidAmt) {
      this.pimPaidAmt = Input.fromNullable(pimPaidAmt);
      return this;
    }

    public Builder pimTransDate(@Nullable String pimTransDate) {
      this.pimTransDate = Input.fromNullable(pimTransDate);
      return this;
    }

    public Builder pimTransId(@Nullable String pimTransId) {
      this.pimTransId = Input.fromNullable(pimTransId);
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

    /**
     * Both ids must be set to non-null strings before build(); otherwise Utils.checkNotNull throws
     * with the given message and no object is created.
     */
    public PimPaymentMadeInput build() {
      Utils.checkNotNull(tripId, "tripId == null");
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new PimPaymentMadeInput(tripId, vehicleId, cardInfo, paymentType, pimPaidAmt, pimTransDate, pimTransId, tipAmt, tipPercent);
    }
  }
}
