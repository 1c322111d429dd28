/*
 * Builds an immutable input object carrying the fare figures for a trip and serialises it as
 * GraphQL request fields through the Apollo runtime. Callers use builder(), must set both tripId
 * and vehicleId, may set any of the seven numeric fare fields, and then call build(), which checks
 * the two required strings. Optional values sit in Apollo Input wrappers whose defined flag, set
 * by the Builder, tells the marshaller whether to write them. The two identifiers are always
 * written first, followed by each defined optional field.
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
 * All fields are final and set once by the package-private constructor, which the Builder calls.
 */
public final class UpdateTripFareInput implements InputType {
  /**
   * tripId and vehicleId are required, so they are plain Strings and build() ensures neither is
   * null.
   */
  @Nonnull
  private final String tripId;

  @Nonnull
  private final String vehicleId;

  /**
   * The optional fare values are wrapped so an unset value can be left out of the request while a
   * value set to null is still sent.
   */
  private final Input<Double> meterFare;

  private final Input<Double> meterDistFare;

  private final Input<Double> meterTimeFare;

  private final Input<Double> meterDistance;

  private final Input<Integer> meterWaitTime;

  private final Input<Double> owedPrice;

  private final Input<Double> pimPayAmt;

  /**
   * Performs no checks itself; it relies on build() for the required strings and on the Builder's
   * absent defaults for the wrappers.
   */
  UpdateTripFareInput(@Nonnull String tripId, @Nonnull String vehicleId, Input<Double> meterFare,
      Input<Double> meterDistFare, Input<Double> meterTimeFare, Input<Double> meterDistance,
      Input<Integer> meterWaitTime, Input<Double> owedPrice, Input<Double> pimPayAmt) {
    this.tripId = tripId;
    this.vehicleId = vehicleId;
    this.meterFare = meterFare;
    this.meterDistFare = meterDistFare;
    this.meterTimeFare = meterTimeFare;
    this.meterDistance = meterDistance;
    this.meterWaitTime = meterWaitTime;
    this.owedPrice = owedPrice;
    this.pimPayAmt = pimPayAmt;
  }

  @Nonnull
  public String tripId() {
    return this.tripId;
  }

  @Nonnull
  public String vehicleId() {
    return this.vehicleId;
  }

  /**
   * Yields null when the field is absent and also when it was explicitly set to null.
   */
  @Nullable
  public Double meterFare() {
    return this.meterFare.value;
  }

  @Nullable
  public Double meterDistFare() {
    return this.meterDistFare.value;
  }

  @Nullable
  public Double meterTimeFare() {
    return this.meterTimeFare.value;
  }

  @Nullable
  public Double meterDistance() {
    return this.meterDistance.value;
  }

  @Nullable
  public Integer meterWaitTime() {
    return this.meterWaitTime.value;
  }

  @Nullable
  public Double owedPrice() {
    return this.owedPrice.value;
  }

  @Nullable
  public Double pimPayAmt() {
    return this.pimPayAmt.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a fresh marshaller per call that reads this instance's fields at marshal time.
   */
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // The required identifiers are written unconditionally and ahead of the optional fields.
        writer.writeString("tripId", tripId);
        writer.writeString("vehicleId", vehicleId);
        // Example: with meterFare(8.0) set and owedPrice never called, "meterFare" is written as
        // 8.0 and "owedPrice" is omitted.
        if (meterFare.defined) {
          writer.writeDouble("meterFare", meterFare.value);
        }

        if (meterDistFare.defined) {
          writer.writeDouble("meterDistFare", meterDistFare.value);
        }

        if (meterTimeFare.defined) {
          writer.writeDouble("meterTimeFare", meterTimeFare.value);
        }

        if (meterDistance.defined) {
          writer.writeDouble("meterDistance", meterDistance.value);
        }

        if (meterWaitTime.defined) {
          writer.writeInt("meterWaitTime", meterWaitTime.value);
        }

        if (owedPrice.defined) {
          writer.writeDouble("owedPrice", owedPrice.value);
        }

        if (pimPayAmt.defined) {
          writer.writeDouble("pimPayAmt", pimPayAmt.value);
        }
      }
    };
  }

  /**
   * Chainable collector of values for one UpdateTripFareInput; build() can be called repeatedly.
   */
  public static final class Builder {
    /**
     * Null until its setter runs; the annotation is only enforced by build().
     */
    @Nonnull
    private String tripId;

    @Nonnull
    private String vehicleId;

    /**
     * Absent by default so an untouched fare field is not sent.
     */
    private Input<Double> meterFare = Input.absent();

    private Input<Double> meterDistFare = Input.absent();

    private Input<Double> meterTimeFare = Input.absent();

    private Input<Double> meterDistance = Input.absent();

    private Input<Integer> meterWaitTime = Input.absent();

    private Input<Double> owedPrice = Input.absent();

    private Input<Double> pimPayAmt = Input.absent();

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
     * Input.fromNullable marks the field defined even for a null argument, which makes the
     * marshaller send an explicit null.
     */
    public Builder meterFare(@Nullable Double meterFare) {
      this.meterFare = Input.fromNullable(meterFare);
      return this;
    }

    public Builder meterDistFare(@Nullable Double meterDistFare) {
      this.meterDistFare = Input.fromNullable(meterDistFare);
      return this;
    }

    public Builder meterTimeFare(@Nullable Double meterTimeFare) {
      this.meterTimeFare = Input.fromNullable(meterTimeFare);
      return this;
    }

    public Builder meterDistance(@Nullable Double meterDistance) {
      this.meterDistance = Input.fromNullable(meterDistance);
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

    public Builder pimPayAmt(@Nullable Double pimPayAmt) {
      this.pimPayAmt = Input.fromNullable(pimPayAmt);
      return this;
    }

    /**
     * Rejects a missing tripId before vehicleId, so when both are null the exception names tripId.
     */
    public UpdateTripFareInput build() {
      // Utils.checkNotNull throws a NullPointerException carrying the given message.
      Utils.checkNotNull(tripId, "tripId == null");
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new UpdateTripFareInput(tripId, vehicleId, meterFare, meterDistFare, meterTimeFare, meterDistance, meterWaitTime, owedPrice, pimPayAmt);
    }
  }
}
