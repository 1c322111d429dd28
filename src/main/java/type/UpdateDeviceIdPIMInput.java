/*
 * Carries a vehicleId and a new deviceId for a GraphQL input object and writes both as strings
 * through Apollo's marshaller. Builder.build requires both values, so build only returns instances
 * with both strings present.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Input to update the device ID of a PIM.
 */
public final class UpdateDeviceIdPIMInput implements InputType {
  private final @Nonnull String vehicleId;

  private final @Nonnull String deviceId;

  /**
   * Package-private, so instances normally come from Builder.build after both null checks.
   */
  UpdateDeviceIdPIMInput(@Nonnull String vehicleId, @Nonnull String deviceId) {
    this.vehicleId = vehicleId;
    this.deviceId = deviceId;
  }

  /**
   * Vehicle ID.
   */
  public @Nonnull String vehicleId() {
    return this.vehicleId;
  }

  /**
   * Device ID. New ID.
   */
  public @Nonnull String deviceId() {
    return this.deviceId;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Both fields are required, so they are written unconditionally in the same order as
        // declared.
        writer.writeString("vehicleId", vehicleId);
        writer.writeString("deviceId", deviceId);
      }
    };
  }

  public static final class Builder {
    private @Nonnull String vehicleId;

    private @Nonnull String deviceId;

    Builder() {
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public Builder deviceId(@Nonnull String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public UpdateDeviceIdPIMInput build() {
      // vehicleId is checked first, so when both are missing the failure names vehicleId.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      Utils.checkNotNull(deviceId, "deviceId == null");
      return new UpdateDeviceIdPIMInput(vehicleId, deviceId);
    }
  }
}
