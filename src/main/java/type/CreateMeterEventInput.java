/*
 * Carries one meter reading or event as a GraphQL input object: distances, fares, totals, trip and
 * wait figures, meter state strings and a vehicle id. Every field except vehicleId is optional and
 * wrapped in Input, which keeps "not provided" apart from "provided as null". Callers fill a
 * Builder, and build() rejects a missing vehicleId before creating the read-only instance. When
 * Apollo serialises the input, marshaller() writes the required id in every case and writes each
 * optional field only if its setter was called.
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

public final class CreateMeterEventInput implements InputType {
  private final Input<Double> distance;

  private final Input<Double> distanceFare;

  private final Input<String> eventTimeStamp;

  private final Input<String> errorMsg;

  private final Input<Double> fare;

  private final Input<String> meterState;

  private final Input<String> meterStatus;

  private final Input<Double> timeFare;

  private final Input<Double> totalDist;

  private final Input<Double> totalFare;

  private final Input<Double> totalPaidDist;

  private final Input<Integer> totalTrips;

  private final Input<String> tripId;

  /**
   * The only required field, kept as a plain String rather than an Input, because it is sent in
   * every case and has no absent state.
   */
  @Nonnull
  private final String vehicleId;

  private final Input<Integer> waitTime;

  /**
   * Package-private; the Builder is the normal route, and only build() checks that vehicleId is
   * non-null. All arguments are positional, and several share a type.
   */
  CreateMeterEventInput(Input<Double> distance, Input<Double> distanceFare,
      Input<String> eventTimeStamp, Input<String> errorMsg, Input<Double> fare,
      Input<String> meterState, Input<String> meterStatus, Input<Double> timeFare,
      Input<Double> totalDist, Input<Double> totalFare, Input<Double> totalPaidDist,
      Input<Integer> totalTrips, Input<String> tripId, @Nonnull String vehicleId,
      Input<Integer> waitTime) {
    this.distance = distance;
    this.distanceFare = distanceFare;
    this.eventTimeStamp = eventTimeStamp;
    this.errorMsg = errorMsg;
    this.fare = fare;
    this.meterState = meterState;
    this.meterStatus = meterStatus;
    this.timeFare = timeFare;
    this.totalDist = totalDist;
    this.totalFare = totalFare;
    this.totalPaidDist = totalPaidDist;
    this.totalTrips = totalTrips;
    this.tripId = tripId;
    this.vehicleId = vehicleId;
    this.waitTime = waitTime;
  }

  /**
   * Returns the wrapped value only, so null here may mean the field was never set or was set to
   * null; the wire output differs between those two cases.
   */
  @Nullable
  public Double distance() {
    return this.distance.value;
  }

  @Nullable
  public Double distanceFare() {
    return this.distanceFare.value;
  }

  @Nullable
  public String eventTimeStamp() {
    return this.eventTimeStamp.value;
  }

  @Nullable
  public String errorMsg() {
    return this.errorMsg.value;
  }

  @Nullable
  public Double fare() {
    return this.fare.value;
  }

  @Nullable
  public String meterState() {
    return this.meterState.value;
  }

  @Nullable
  public String meterStatus() {
    return this.meterStatus.value;
  }

  @Nullable
  public Double timeFare() {
    return this.timeFare.value;
  }

  @Nullable
  public Double totalDist() {
    return this.totalDist.value;
  }

  @Nullable
  public Double totalFare() {
    return this.totalFare.value;
  }

  @Nullable
  public Double totalPaidDist() {
    return this.totalPaidDist.value;
  }

  @Nullable
  public Integer totalTrips() {
    return this.totalTrips.value;
  }

  @Nullable
  public String tripId() {
    return this.tripId.value;
  }

  /**
   * Non-null whenever the instance came from build(), which rejects a null id.
   */
  @Nonnull
  public String vehicleId() {
    return this.vehicleId;
  }

  @Nullable
  public Integer waitTime() {
    return this.waitTime.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    // A new marshaller is created on each call, but it reads this instance's final fields, so
    // repeated calls write the same output. Fields are written in declaration order, under names
    // that must match the schema's input field names.
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Worked case: builder().vehicleId("V1").fare(12.5).tripId(null) writes fare 12.5, tripId
        // as null and vehicleId "V1", and omits the other twelve fields entirely.
        if (CreateMeterEventInput.this.distance.defined) {
          writer.writeDouble("distance", CreateMeterEventInput.this.distance.value);
        }
        if (CreateMeterEventInput.this.distanceFare.defined) {
          writer.writeDouble("distanceFare", CreateMeterEventInput.this.distanceFare.value);
        }
        if (CreateMeterEventInput.this.eventTimeStamp.defined) {
          writer.writeString("eventTimeStamp", CreateMeterEventInput.this.eventTimeStamp.value);
        }
        if (CreateMeterEventInput.this.errorMsg.defined) {
          writer.writeString("errorMsg", CreateMeterEventInput.this.errorMsg.value);
        }
        if (CreateMeterEventInput.this.fare.defined) {
          writer.writeDouble("fare", CreateMeterEventInput.this.fare.value);
        }
        if (CreateMeterEventInput.this.meterState.defined) {
          writer.writeString("meterState", CreateMeterEventInput.this.meterState.value);
        }
        if (CreateMeterEventInput.this.meterStatus.defined) {
          writer.writeString("meterStatus", CreateMeterEventInput.this.meterStatus.value);
        }
        if (CreateMeterEventInput.this.timeFare.defined) {
          writer.writeDouble("timeFare", CreateMeterEventInput.this.timeFare.value);
        }
        if (CreateMeterEventInput.this.totalDist.defined) {
          writer.writeDouble("totalDist", CreateMeterEventInput.this.totalDist.value);
        }
        if (CreateMeterEventInput.this.totalFare.defined) {
          writer.writeDouble("totalFare", CreateMeterEventInput.this.totalFare.value);
        }
        if (CreateMeterEventInput.this.totalPaidDist.defined) {
          writer.writeDouble("totalPaidDist", CreateMeterEventInput.this.totalPaidDist.value);
        }
        if (CreateMeterEventInput.this.totalTrips.defined) {
          // totalTrips and waitTime are Integer wrappers and go through writeInt; the Double
          // fields go through writeDouble.
          writer.writeInt("totalTrips", CreateMeterEventInput.this.totalTrips.value);
        }
        if (CreateMeterEventInput.this.tripId.defined) {
          writer.writeString("tripId", CreateMeterEventInput.this.tripId.value);
        }
        // Written without a guard, because build() has ensured the value is present.
        writer.writeString("vehicleId", CreateMeterEventInput.this.vehicleId);
        if (CreateMeterEventInput.this.waitTime.defined) {
          writer.writeInt("waitTime", CreateMeterEventInput.this.waitTime.value);
        }
      }
    };
  }

  public static final class Builder {
    /**
     * Every optional field starts as Input.absent(), so a field whose setter is never called is
     * left out of the output, rather than being sent as null.
     */
    private Input<Double> distance = Input.absent();

    private Input<Double> distanceFare = Input.absent();

    private Input<String> eventTimeStamp = Input.absent();

    private Input<String> errorMsg = Input.absent();

    private Input<Double> fare = Input.absent();

    private Input<String> meterState = Input.absent();

    private Input<String> meterStatus = Input.absent();

    private Input<Double> timeFare = Input.absent();

    private Input<Double> totalDist = Input.absent();

    private Input<Double> totalFare = Input.absent();

    private Input<Double> totalPaidDist = Input.absent();

    private Input<Integer> totalTrips = Input.absent();

    private Input<String> tripId = Input.absent();

    /**
     * Has no default and stays null until vehicleId(...) is called; build() fails if it is still
     * null.
     */
    @Nonnull
    private String vehicleId;

    private Input<Integer> waitTime = Input.absent();

    Builder() {
    }

    public Builder distance(@Nullable Double distance) {
      // Wraps with fromNullable, so passing null still marks the field as provided and sends an
      // explicit null. Calling a setter again replaces the earlier wrapper.
      this.distance = Input.fromNullable(distance);
      return this;
    }

    public Builder distanceFare(@Nullable Double distanceFare) {
      this.distanceFare = Input.fromNullable(distanceFare);
      return this;
    }

    public Builder eventTimeStamp(@Nullable String eventTimeStamp) {
      this.eventTimeStamp = Input.fromNullable(eventTimeStamp);
      return this;
    }

    public Builder errorMsg(@Nullable String errorMsg) {
      this.errorMsg = Input.fromNullable(errorMsg);
      return this;
    }

    public Builder fare(@Nullable Double fare) {
      this.fare = Input.fromNullable(fare);
      return this;
    }

    public Builder meterState(@Nullable String meterState) {
      this.meterState = Input.fromNullable(meterState);
      return this;
    }

    public Builder meterStatus(@Nullable String meterStatus) {
      this.meterStatus = Input.fromNullable(meterStatus);
      return this;
    }

    public Builder timeFare(@Nullable Double timeFare) {
      this.timeFare = Input.fromNullable(timeFare);
      return this;
    }

    public Builder totalDist(@Nullable Double totalDist) {
      this.totalDist = Input.fromNullable(totalDist);
      return this;
    }

    public Builder totalFare(@Nullable Double totalFare) {
      this.totalFare = Input.fromNullable(totalFare);
      return this;
    }

    public Builder totalPaidDist(@Nullable Double totalPaidDist) {
      this.totalPaidDist = Input.fromNullable(totalPaidDist);
      return this;
    }

    public Builder totalTrips(@Nullable Integer totalTrips) {
      this.totalTrips = Input.fromNullable(totalTrips);
      return this;
    }

    public Builder tripId(@Nullable String tripId) {
      this.tripId = Input.fromNullable(tripId);
      return this;
    }

    /**
     * Stores the argument as is; a null slips through here and is caught only when build() runs.
     */
    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public Builder waitTime(@Nullable Integer waitTime) {
      this.waitTime = Input.fromNullable(waitTime);
      return this;
    }

    public CreateMeterEventInput build() {
      // Utils.checkNotNull throws NullPointerException with this message if the id was never set.
      // The optional fields need no check, because each one always holds a wrapper, either the
      // absent default or one from fromNullable.
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      // The argument order must match the constructor's parameter order exactly. Many of these are
      // Input<Double> or Input<String>, so swapping two of the same type would still compile but
      // would send values under the wrong names.
      return new CreateMeterEventInput(distance, distanceFare, eventTimeStamp, errorMsg, fare, meterState, meterStatus, timeFare, totalDist, totalFare, totalPaidDist, totalTrips, tripId, vehicleId, waitTime);
    }
  }
}
