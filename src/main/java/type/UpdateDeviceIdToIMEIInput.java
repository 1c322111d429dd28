/*
 * Pairs a vehicleId with a deviceId for a GraphQL input object and marshals both as strings
 * through Apollo. Builder.build rejects either value when missing, and the built object is
 * immutable.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Input to update the device ID of a PIM to its IMEI device ID.
 */
public final class UpdateDeviceIdToIMEIInput implements InputType {
  private final @Nonnull String vehicleId;

  private final @Nonnull String deviceId;

  /**
   * Reached through Builder.build in normal use; it stores the two strings without checking them
   * itself.
   */
  UpdateDeviceIdToIMEIInput(@Nonnull String vehicleId, @Nonnull String deviceId) {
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
   * Device ID.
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
        // Neither field is optional, so both are always written, vehicleId first.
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

    public UpdateDeviceIdToIMEIInput build() {
      // When both fields are unset, the first check fails, so the message reports vehicleId ==
      // null and deviceId is never inspected.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      Utils.checkNotNull(deviceId, "deviceId == null");
      return new UpdateDeviceIdToIMEIInput(vehicleId, deviceId);
    }
  }
}
