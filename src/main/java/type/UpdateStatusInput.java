/*
 * Builds an immutable input object for a vehicle status update and serialises it as fields of a
 * GraphQL request through the Apollo runtime. Callers get a Builder from builder(), set any of the
 * eighteen optional fields and the required vehicleId, then call build(), which rejects a missing
 * vehicleId before the package-private constructor runs. Each optional value travels inside an
 * Apollo Input, whose defined flag is set by the Builder setters and later read by the marshaller.
 * That flag decides whether a field is written at all, so "never set" and "set to null" stay
 * distinct on the wire. vehicleId is a plain String and is always written.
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
 * Holds one set of status values fixed at construction; every field is final, and instances come
 * only from Builder.build() outside this package because the constructor is package-private.
 */
public final class UpdateStatusInput implements InputType {
  /**
   * Each Input-wrapped field pairs a value with a defined flag; the marshaller looks at the flag,
   * not at whether the value is null, to decide if the field is sent.
   */
  private final Input<Integer> driverId;

  private final Input<String> eventType;

  private final Input<String> extraInfo;

  private final Input<Double> gpsDirection;

  private final Input<Double> lat;

  private final Input<Double> lng;

  private final Input<String> locationTimeStamp;

  private final Input<String> signinStatusTimeStamp;

  private final Input<Double> meterPaidDist;

  private final Input<Integer> meterRate1Set;

  private final Input<Integer> meterRate2Set;

  private final Input<String> meterStatus;

  private final Input<Double> meterTotalDist;

  private final Input<Integer> meterTotalTrips;

  private final Input<String> pimStatus;

  private final Input<Integer> postedStatus;

  private final Input<String> tripId;

  private final Input<String> tripStatus;

  /**
   * The only required field, so it is stored unwrapped; Builder.build() guarantees it is non-null
   * before construction.
   */
  @Nonnull
  private final String vehicleId;

  /**
   * Stores the Input wrappers exactly as given and does no checks of its own; the Builder supplies
   * Input.absent() for untouched fields so none of these wrappers is null when built normally.
   */
  UpdateStatusInput(Input<Integer> driverId, Input<String> eventType, Input<String> extraInfo,
      Input<Double> gpsDirection, Input<Double> lat, Input<Double> lng,
      Input<String> locationTimeStamp, Input<String> signinStatusTimeStamp,
      Input<Double> meterPaidDist, Input<Integer> meterRate1Set, Input<Integer> meterRate2Set,
      Input<String> meterStatus, Input<Double> meterTotalDist, Input<Integer> meterTotalTrips,
      Input<String> pimStatus, Input<Integer> postedStatus, Input<String> tripId,
      Input<String> tripStatus, @Nonnull String vehicleId) {
    this.driverId = driverId;
    this.eventType = eventType;
    this.extraInfo = extraInfo;
    this.gpsDirection = gpsDirection;
    this.lat = lat;
    this.lng = lng;
    this.locationTimeStamp = locationTimeStamp;
    this.signinStatusTimeStamp = signinStatusTimeStamp;
    this.meterPaidDist = meterPaidDist;
    this.meterRate1Set = meterRate1Set;
    this.meterRate2Set = meterRate2Set;
    this.meterStatus = meterStatus;
    this.meterTotalDist = meterTotalDist;
    this.meterTotalTrips = meterTotalTrips;
    this.pimStatus = pimStatus;
    this.postedStatus = postedStatus;
    this.tripId = tripId;
    this.tripStatus = tripStatus;
    this.vehicleId = vehicleId;
  }

  /**
   * Returns the wrapped value, which is null both when the field was never set and when it was set
   * to null, so callers cannot tell those cases apart from this getter.
   */
  @Nullable
  public Integer driverId() {
    return this.driverId.value;
  }

  @Nullable
  public String eventType() {
    return this.eventType.value;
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
  public String locationTimeStamp() {
    return this.locationTimeStamp.value;
  }

  @Nullable
  public String signinStatusTimeStamp() {
    return this.signinStatusTimeStamp.value;
  }

  @Nullable
  public Double meterPaidDist() {
    return this.meterPaidDist.value;
  }

  @Nullable
  public Integer meterRate1Set() {
    return this.meterRate1Set.value;
  }

  @Nullable
  public Integer meterRate2Set() {
    return this.meterRate2Set.value;
  }

  @Nullable
  public String meterStatus() {
    return this.meterStatus.value;
  }

  @Nullable
  public Double meterTotalDist() {
    return this.meterTotalDist.value;
  }

  @Nullable
  public Integer meterTotalTrips() {
    return this.meterTotalTrips.value;
  }

  @Nullable
  public String pimStatus() {
    return this.pimStatus.value;
  }

  @Nullable
  public Integer postedStatus() {
    return this.postedStatus.value;
  }

  @Nullable
  public String tripId() {
    return this.tripId.value;
  }

  @Nullable
  public String tripStatus() {
    return this.tripStatus.value;
  }

  /**
   * Never null for an instance made by build(), which checks it.
   */
  @Nonnull
  public String vehicleId() {
    return this.vehicleId;
  }

  /**
   * Entry point for construction; the returned Builder starts with every optional field absent and
   * vehicleId unset.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call returns a new marshaller bound to this instance, which reads the final fields only
   * when marshal runs.
   */
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // A field is written only when its defined flag is set: a Builder that called lat(12.5)
        // writes "lat" as 12.5, one that called lat(null) writes "lat" as null, and one that never
        // called lat writes no "lat" entry.
        if (driverId.defined) {
          writer.writeInt("driverId", driverId.value);
        }

        if (eventType.defined) {
          writer.writeString("eventType", eventType.value);
        }

        if (extraInfo.defined) {
          writer.writeString("extraInfo", extraInfo.value);
        }

        if (gpsDirection.defined) {
          writer.writeDouble("gpsDirection", gpsDirection.value);
        }

        if (lat.defined) {
          writer.writeDouble("lat", lat.value);
        }

        if (lng.defined) {
          writer.writeDouble("lng", lng.value);
        }

        if (locationTimeStamp.defined) {
          writer.writeString("locationTimeStamp", locationTimeStamp.value);
        }

        if (signinStatusTimeStamp.defined) {
          writer.writeString("signinStatusTimeStamp", signinStatusTimeStamp.value);
        }

        if (meterPaidDist.defined) {
          writer.writeDouble("meterPaidDist", meterPaidDist.value);
        }

        if (meterRate1Set.defined) {
          writer.writeInt("meterRate1Set", meterRate1Set.value);
        }

        if (meterRate2Set.defined) {
          writer.writeInt("meterRate2Set", meterRate2Set.value);
        }

        if (meterStatus.defined) {
          writer.writeString("meterStatus", meterStatus.value);
        }

        if (meterTotalDist.defined) {
          writer.writeDouble("meterTotalDist", meterTotalDist.value);
        }

        if (meterTotalTrips.defined) {
          writer.writeInt("meterTotalTrips", meterTotalTrips.value);
        }

        if (pimStatus.defined) {
          writer.writeString("pimStatus", pimStatus.value);
        }

        if (postedStatus.defined) {
          writer.writeInt("postedStatus", postedStatus.value);
        }

        if (tripId.defined) {
          writer.writeString("tripId", tripId.value);
        }

        if (tripStatus.defined) {
          writer.writeString("tripStatus", tripStatus.value);
        }

        // Written without a defined check because build() has already rejected a null vehicleId.
        writer.writeString("vehicleId", vehicleId);
      }
    };
  }

  /**
   * Mutable collector for the values of one UpdateStatusInput; setters return this so calls chain,
   * and build() may be called more than once to make separate instances from the current state.
   */
  public static final class Builder {
    /**
     * Starts absent so an unset field is skipped by the marshaller instead of being sent as null.
     */
    private Input<Integer> driverId = Input.absent();

    private Input<String> eventType = Input.absent();

    private Input<String> extraInfo = Input.absent();

    private Input<Double> gpsDirection = Input.absent();

    private Input<Double> lat = Input.absent();

    private Input<Double> lng = Input.absent();

    private Input<String> locationTimeStamp = Input.absent();

    private Input<String> signinStatusTimeStamp = Input.absent();

    private Input<Double> meterPaidDist = Input.absent();

    private Input<Integer> meterRate1Set = Input.absent();

    private Input<Integer> meterRate2Set = Input.absent();

    private Input<String> meterStatus = Input.absent();

    private Input<Double> meterTotalDist = Input.absent();

    private Input<Integer> meterTotalTrips = Input.absent();

    private Input<String> pimStatus = Input.absent();

    private Input<Integer> postedStatus = Input.absent();

    private Input<String> tripId = Input.absent();

    private Input<String> tripStatus = Input.absent();

    @Nonnull
    private String vehicleId;

    /**
     * Package-private, so code outside this package must use UpdateStatusInput.builder().
     */
    Builder() {
    }

    /**
     * Input.fromNullable marks the field defined even when the argument is null, so passing null
     * sends an explicit null rather than leaving the field out.
     */
    public Builder driverId(@Nullable Integer driverId) {
      this.driverId = Input.fromNullable(driverId);
      return this;
    }

    public Builder eventType(@Nullable String eventType) {
      this.eventType = Input.fromNullable(eventType);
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

    public Builder locationTimeStamp(@Nullable String locationTimeStamp) {
      this.locationTimeStamp = Input.fromNullable(locationTimeStamp);
      return this;
    }

    public Builder signinStatusTimeStamp(@Nullable String signinStatusTimeStamp) {
      this.signinStatusTimeStamp = Input.fromNullable(signinStatusTimeStamp);
      return this;
    }

    public Builder meterPaidDist(@Nullable Double meterPaidDist) {
      this.meterPaidDist = Input.fromNullable(meterPaidDist);
      return this;
    }

    public Builder meterRate1Set(@Nullable Integer meterRate1Set) {
      this.meterRate1Set = Input.fromNullable(meterRate1Set);
      return this;
    }

    public Builder meterRate2Set(@Nullable Integer meterRate2Set) {
      this.meterRate2Set = Input.fromNullable(meterRate2Set);
      return this;
    }

    public Builder meterStatus(@Nullable String meterStatus) {
      this.meterStatus = Input.fromNullable(meterStatus);
      return this;
    }

    public Builder meterTotalDist(@Nullable Double meterTotalDist) {
      this.meterTotalDist = Input.fromNullable(meterTotalDist);
      return this;
    }

    public Builder meterTotalTrips(@Nullable Integer meterTotalTrips) {
      this.meterTotalTrips = Input.fromNullable(meterTotalTrips);
      return this;
    }

    public Builder pimStatus(@Nullable String pimStatus) {
      this.pimStatus = Input.fromNullable(pimStatus);
      return this;
    }

    public Builder postedStatus(@Nullable Integer postedStatus) {
      this.postedStatus = Input.fromNullable(postedStatus);
      return this;
    }

    public Builder tripId(@Nullable String tripId) {
      this.tripId = Input.fromNullable(tripId);
      return this;
    }

    public Builder tripStatus(@Nullable String tripStatus) {
      this.tripStatus = Input.fromNullable(tripStatus);
      return this;
    }

    /**
     * Stores the argument without checking it; a null here is only caught when build() runs.
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    /**
     * Checks the required field, then hands the current wrappers to the constructor; later setter
     * calls replace the Builder's wrappers and do not affect an instance already built.
     */
    public UpdateStatusInput build() {
      // Utils.checkNotNull throws a NullPointerException with this message when vehicleId was
      // never set or was set to null.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      return new UpdateStatusInput(driverId, eventType, extraInfo, gpsDirection, lat, lng, locationTimeStamp, signinStatusTimeStamp, meterPaidDist, meterRate1Set, meterRate2Set, meterStatus, meterTotalDist, meterTotalTrips, pimStatus, postedStatus, tripId, tripStatus, vehicleId);
    }
  }
}
