/*
 * Builds an immutable input object that pairs a trip and a vehicle with a trip status, for sending
 * as GraphQL request fields through the Apollo runtime. All three strings are required and build()
 * throws when any is null. The marshaller writes each field unconditionally.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class UpdateTripStatusInput implements InputType {
  @Nonnull
  private final String tripId;

  @Nonnull
  private final String tripStatus;

  @Nonnull
  private final String vehicleId;

  UpdateTripStatusInput(@Nonnull String tripId, @Nonnull String tripStatus,
      @Nonnull String vehicleId) {
    this.tripId = tripId;
    this.tripStatus = tripStatus;
    this.vehicleId = vehicleId;
  }

  @Nonnull
  public String tripId() {
    return this.tripId;
  }

  @Nonnull
  public String tripStatus() {
    return this.tripStatus;
  }

  @Nonnull
  public String vehicleId() {
    return this.vehicleId;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Writes all three fields without checks, which relies on build() having rejected nulls.
        writer.writeString("tripId", tripId);
        writer.writeString("tripStatus", tripStatus);
        writer.writeString("vehicleId", vehicleId);
      }
    };
  }

  /**
   * Chainable collector whose fields start null; only build() enforces the non-null annotations.
   */
  public static final class Builder {
    @Nonnull
    private String tripId;

    @Nonnull
    private String tripStatus;

    @Nonnull
    private String vehicleId;

    Builder() {
    }

    public Builder tripId(@Nonnull String tripId) {
      this.tripId = tripId;
      return this;
    }

    public Builder tripStatus(@Nonnull String tripStatus) {
      this.tripStatus = tripStatus;
      return this;
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * Checks tripId, then tripStatus, then vehicleId, and the first null found determines the
     * NullPointerException message.
     */
    public UpdateTripStatusInput build() {
      Utils.checkNotNull(tripId, "tripId == null");
      Utils.checkNotNull(tripStatus, "tripStatus == null");
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new UpdateTripStatusInput(tripId, tripStatus, vehicleId);
    }
  }
}
