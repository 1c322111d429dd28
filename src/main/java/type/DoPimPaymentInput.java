/*
 * Holds the fields of a GraphQL input object describing a payment on a trip and turns them into
 * writer calls. Callers fill a Builder, whose build() checks the two required ids and passes every
 * field into the package-private constructor. The resulting immutable object hands out an
 * InputFieldMarshaller that always writes tripId and vehicleId, and writes each optional field
 * only when its Input is defined. dropoffLocation nests a LocationInput, whose own marshaller
 * writes its coordinates under that key.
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

public final class DoPimPaymentInput implements InputType {
  private final @Nonnull String tripId;

  private final @Nonnull String vehicleId;

  /**
   * Optional fields are wrapped in Input so that three cases stay apart: left out (absent, not
   * written), set to null (defined, written as null), and set to a value.
   */
  private final Input<String> meterState;

  private final Input<String> pimNoReceipt;

  private final Input<Double> pimPayAmt;

  private final Input<LocationInput> dropoffLocation;

  private final Input<String> tripEndTime;

  private final Input<Integer> driverId;

  DoPimPaymentInput(@Nonnull String tripId, @Nonnull String vehicleId, Input<String> meterState,
      Input<String> pimNoReceipt, Input<Double> pimPayAmt, Input<LocationInput> dropoffLocation,
      Input<String> tripEndTime, Input<Integer> driverId) {
    this.tripId = tripId;
    this.vehicleId = vehicleId;
    this.meterState = meterState;
    this.pimNoReceipt = pimNoReceipt;
    this.pimPayAmt = pimPayAmt;
    this.dropoffLocation = dropoffLocation;
    this.tripEndTime = tripEndTime;
    this.driverId = driverId;
  }

  public @Nonnull String tripId() {
    return tripId;
  }

  public @Nonnull String vehicleId() {
    return vehicleId;
  }

  /**
   * Getters return only the wrapped value, so an absent field and one set to null both read as
   * null here; only the marshaller tells them apart.
   */
  public @Nullable String meterState() {
    return meterState.value;
  }

  public @Nullable String pimNoReceipt() {
    return pimNoReceipt.value;
  }

  public @Nullable Double pimPayAmt() {
    return pimPayAmt.value;
  }

  public @Nullable LocationInput dropoffLocation() {
    return dropoffLocation.value;
  }

  public @Nullable String tripEndTime() {
    return tripEndTime.value;
  }

  public @Nullable Integer driverId() {
    return driverId.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // The two required ids are written unconditionally, since build() has already rejected
        // null for them.
        writer.writeString("tripId", tripId);
        writer.writeString("vehicleId", vehicleId);
        if (meterState.defined) {
          writer.writeString("meterState", meterState.value);
        }
        if (pimNoReceipt.defined) {
          writer.writeString("pimNoReceipt", pimNoReceipt.value);
        }
        if (pimPayAmt.defined) {
          writer.writeDouble("pimPayAmt", pimPayAmt.value);
        }
        // A defined but null location is written as an explicit null object; otherwise the nested
        // LocationInput writes its own lat and lng fields under this key.
        if (dropoffLocation.defined) {
          writer.writeObject("dropoffLocation", dropoffLocation.value != null ? dropoffLocation.value.marshaller() : null);
        }
        if (tripEndTime.defined) {
          writer.writeString("tripEndTime", tripEndTime.value);
        }
        if (driverId.defined) {
          writer.writeInt("driverId", driverId.value);
        }
      }
    };
  }

  public static final class Builder {
    private @Nonnull String tripId;

    private @Nonnull String vehicleId;

    /**
     * Optional fields start absent, so any field whose setter is never called is left out of the
     * written input.
     */
    private Input<String> meterState = Input.absent();

    private Input<String> pimNoReceipt = Input.absent();

    private Input<Double> pimPayAmt = Input.absent();

    private Input<LocationInput> dropoffLocation = Input.absent();

    private Input<String> tripEndTime = Input.absent();

    private Input<Integer> driverId = Input.absent();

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
     * Input.fromNullable marks the field defined even for null, so meterState(null) sends an
     * explicit null rather than omitting the key; the same holds for every optional setter below.
     */
    public Builder meterState(@Nullable String meterState) {
      this.meterState = Input.fromNullable(meterState);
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

    public Builder dropoffLocation(@Nullable LocationInput dropoffLocation) {
      this.dropoffLocation = Input.fromNullable(dropoffLocation);
      return this;
    }

    public Builder tripEndTime(@Nullable String tripEndTime) {
      this.tripEndTime = Input.fromNullable(tripEndTime);
      return this;
    }

    public Builder driverId(@Nullable Integer driverId) {
      this.driverId = Input.fromNullable(driverId);
      return this;
    }

    public DoPimPaymentInput build() {
      // tripId and vehicleId have no default, so build() throws from Utils.checkNotNull with these
      // messages if either setter was not called or was given null.
      Utils.checkNotNull(tripId, "tripId == null");
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new DoPimPaymentInput(tripId, vehicleId, meterState, pimNoReceipt, pimPayAmt, dropoffLocation, tripEndTime, driverId);
    }
  }
}
