/*
 * Builds an immutable input object that pairs a trip and a vehicle with a meter state, for sending
 * as GraphQL request fields through the Apollo runtime. All three fields are required: build()
 * throws when any is null. The marshaller then writes every one of them without conditions.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class UpdateTripMeterStateInput implements InputType {
  @Nonnull
  private final String tripId;

  @Nonnull
  private final String vehicleId;

  @Nonnull
  private final String meterState;

  UpdateTripMeterStateInput(@Nonnull String tripId, @Nonnull String vehicleId,
      @Nonnull String meterState) {
    this.tripId = tripId;
    this.vehicleId = vehicleId;
    this.meterState = meterState;
  }

  @Nonnull
  public String tripId() {
    return this.tripId;
  }

  @Nonnull
  public String vehicleId() {
    return this.vehicleId;
  }

  @Nonnull
  public String meterState() {
    return this.meterState;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // No defined checks are needed because build() has already rejected null for each of these
        // fields.
        writer.writeString("tripId", tripId);
        writer.writeString("vehicleId", vehicleId);
        writer.writeString("meterState", meterState);
      }
    };
  }

  /**
   * Chainable collector whose fields stay null until their setters run; the annotations are not
   * enforced until build().
   */
  public static final class Builder {
    @Nonnull
    private String tripId;

    @Nonnull
    private String vehicleId;

    @Nonnull
    private String meterState;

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

    public Builder meterState(@Nonnull String meterState) {
      this.meterState = meterState;
      return this;
    }

    /**
     * Checks tripId, then vehicleId, then meterState, so the NullPointerException names the first
     * missing one in that order.
     */
    public UpdateTripMeterStateInput build() {
      Utils.checkNotNull(tripId, "tripId == null");
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      Utils.checkNotNull(meterState, "meterState == null");
      return new UpdateTripMeterStateInput(tripId, vehicleId, meterState);
    }
  }
}
