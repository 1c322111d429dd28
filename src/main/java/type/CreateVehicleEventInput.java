/*
 * Describes a vehicle event, such as a position or trip-related report, as a GraphQL input object
 * for Apollo. eventType, vehicleId and the primitive vehicleNbr are required. Driver id,
 * timestamp, extra info, heading, coordinates and trip id are optional Input wrappers. A Builder
 * collects the values, and build() checks the two required strings before creating the read-only
 * instance. marshaller() writes the required fields in every case and writes the optional ones
 * only when their setters were called.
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

public final class CreateVehicleEventInput implements InputType {
  private final Input<Integer> driverId;

  private final Input<String> eventTimeStamp;

  /**
   * Required string, held unwrapped because it is written in every case.
   */
  @Nonnull
  private final String eventType;

  private final Input<String> extraInfo;

  private final Input<Double> gpsDirection;

  private final Input<Double> lat;

  private final Input<Double> lng;

  private final Input<String> tripId;

  @Nonnull
  private final String vehicleId;

  /**
   * Primitive int, so it can never be absent or null; it is always written.
   */
  private final int vehicleNbr;

  /**
   * Package-private; only the Builder's build() checks that eventType and vehicleId are non-null
   * before calling this.
   */
  CreateVehicleEventInput(Input<Integer> driverId, Input<String> eventTimeStamp,
      @Nonnull String eventType, Input<String> extraInfo, Input<Double> gpsDirection,
      Input<Double> lat, Input<Double> lng, Input<String> tripId, @Nonnull String vehicleId,
      int vehicleNbr) {
    this.driverId = driverId;
    this.eventTimeStamp = eventTimeStamp;
    this.eventType = eventType;
    this.extraInfo = extraInfo;
    this.gpsDirection = gpsDirection;
    this.lat = lat;
    this.lng = lng;
    this.tripId = tripId;
    this.vehicleId = vehicleId;
    this.vehicleNbr = vehicleNbr;
  }

  /**
   * The getter returns the wrapped value, so null may mean never set or explicitly set to null.
   */
  @Nullable
  public Integer driverId() {
    return this.driverId.value;
  }

  @Nullable
  public String eventTimeStamp() {
    return this.eventTimeStamp.value;
  }

  @Nonnull
  public String eventType() {
    return this.eventType;
  }

  @Nullable
  public String extraInfo() {
    return this.extraInfo.value;
  }

  @Nullable
  public Double gpsDirection() {
    return this.gpsDirection.value;
  }

  @Nullable
  public Double lat() {
    return this.lat.value;
  }

  @Nullable
  public Double lng() {
    return this.lng.value;
  }

  @Nullable
  public String tripId() {
    return this.tripId.value;
  }

  @Nonnull
  public String vehicleId() {
    return this.vehicleId;
  }

  public int vehicleNbr() {
    return this.vehicleNbr;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Optional fields are skipped when never set; a setter called with null instead makes the
        // writer emit an explicit null.
        if (CreateVehicleEventInput.this.driverId.defined) {
          writer.writeInt("driverId", CreateVehicleEventInput.this.driverId.value);
        }
        if (CreateVehicleEventInput.this.eventTimeStamp.defined) {
          writer.writeString("eventTimeStamp", CreateVehicleEventInput.this.eventTimeStamp.value);
        }
        // Written without a guard, as build() guarantees it is present.
        writer.writeString("eventType", CreateVehicleEventInput.this.eventType);
        if (CreateVehicleEventInput.this.extraInfo.defined) {
          writer.writeString("extraInfo", CreateVehicleEventInput.this.extraInfo.value);
        }
        if (CreateVehicleEventInput.this.gpsDirection.defined) {
          writer.writeDouble("gpsDirection", CreateVehicleEventInput.this.gpsDirection.value);
        }
        if (CreateVehicleEventInput.this.lat.defined) {
          writer.writeDouble("lat", CreateVehicleEventInput.this.lat.value);
        }
        if (CreateVehicleEventInput.this.lng.defined) {
          writer.writeDouble("lng", CreateVehicleEventInput.this.lng.value);
        }
        if (CreateVehicleEventInput.this.tripId.defined) {
          writer.writeString("tripId", CreateVehicleEventInput.this.tripId.value);
        }
        writer.writeString("vehicleId", CreateVehicleEventInput.this.vehicleId);
        // Always written, even if vehicleNbr(...) was never called on the builder, in which case
        // the value sent is 0.
        writer.writeInt("vehicleNbr", CreateVehicleEventInput.this.vehicleNbr);
      }
    };
  }

  public static final class Builder {
    /**
     * Optional fields start absent, so they are left out of the output unless their setter is
     * called.
     */
    private Input<Integer> driverId = Input.absent();

    private Input<String> eventTimeStamp = Input.absent();

    @Nonnull
    private String eventType;

    private Input<String> extraInfo = Input.absent();

    private Input<Double> gpsDirection = Input.absent();

    private Input<Double> lat = Input.absent();

    private Input<Double> lng = Input.absent();

    private Input<String> tripId = Input.absent();

    @Nonnull
    private String vehicleId;

    /**
     * Defaults to 0 and is not checked by build(). For example,
     * builder().eventType("E").vehicleId("V").build() succeeds and marshals vehicleNbr as 0.
     */
    private int vehicleNbr;

    Builder() {
    }

    public Builder driverId(@Nullable Integer driverId) {
      // fromNullable marks the field as provided even for null; calling the setter again replaces
      // the earlier value.
      this.driverId = Input.fromNullable(driverId);
      return this;
    }

    public Builder eventTimeStamp(@Nullable String eventTimeStamp) {
      this.eventTimeStamp = Input.fromNullable(eventTimeStamp);
      return this;
    }

    /**
     * Stores the argument unchecked; a null is caught only when build() runs.
     */
    public Builder eventType(@Nonnull String eventType) {
      this.eventType = eventType;
      return this;
    }

    public Builder extraInfo(@Nullable String extraInfo) {
      this.extraInfo = Input.fromNullable(extraInfo);
      return this;
    }

    public Builder gpsDirection(@Nullable Double gpsDirection) {
      this.gpsDirection = Input.fromNullable(gpsDirection);
      return this;
    }

    public Builder lat(@Nullable Double lat) {
      this.lat = Input.fromNullable(lat);
      return this;
    }

    public Builder lng(@Nullable Double lng) {
      this.lng = Input.fromNullable(lng);
      return this;
    }

    public Builder tripId(@Nullable String tripId) {
      this.tripId = Input.fromNullable(tripId);
      return this;
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public Builder vehicleNbr(int vehicleNbr) {
      this.vehicleNbr = vehicleNbr;
      return this;
    }

    public CreateVehicleEventInput build() {
      // eventType is checked before vehicleId, so if both are missing, the NullPointerException
      // message names eventType.
      Utils.checkNotNull(eventType, "eventType == null");
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      // Positional arguments must follow the constructor's parameter order; lat and lng are both
      // Input<Double>, so swapping them would compile but send the coordinates under the wrong
      // names.
      return new CreateVehicleEventInput(driverId, eventTimeStamp, eventType, extraInfo, gpsDirection, lat, lng, tripId, vehicleId, vehicleNbr);
    }
  }
}
