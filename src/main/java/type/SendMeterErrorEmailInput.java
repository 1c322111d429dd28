/*
 * Carries a vehicle id, an error message and an integer percentage as a GraphQL input object in
 * which every field is optional. Since build() checks nothing, an untouched builder produces an
 * instance whose marshaller writes no fields at all.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.io.IOException;

import javax.annotation.Nullable;

public final class SendMeterErrorEmailInput implements InputType {
  /**
   * Unlike the other inputs with a vehicle id, here vehicleId is optional and Input-wrapped, so it
   * may be absent, null or a value.
   */
  private final Input<String> vehicleId;

  private final Input<String> errorMsg;

  private final Input<Integer> percentage;

  SendMeterErrorEmailInput(Input<String> vehicleId, Input<String> errorMsg,
      Input<Integer> percentage) {
    this.vehicleId = vehicleId;
    this.errorMsg = errorMsg;
    this.percentage = percentage;
  }

  public @Nullable String vehicleId() {
    return vehicleId.value;
  }

  public @Nullable String errorMsg() {
    return errorMsg.value;
  }

  public @Nullable Integer percentage() {
    return percentage.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        if (vehicleId.defined) {
          writer.writeString("vehicleId", vehicleId.value);
        }
        if (errorMsg.defined) {
          writer.writeString("errorMsg", errorMsg.value);
        }
        // percentage is written only when defined, and a defined null is passed to the writer as
        // null. No range is enforced, so values outside 0 to 100 are sent unchanged.
        if (percentage.defined) {
          writer.writeInt("percentage", percentage.value);
        }
      }
    };
  }

  public static final class Builder {
    private Input<String> vehicleId = Input.absent();

    private Input<String> errorMsg = Input.absent();

    private Input<Integer> percentage = Input.absent();

    Builder() {
    }

    public Builder vehicleId(@Nullable String vehicleId) {
      this.vehicleId = Input.fromNullable(vehicleId);
      return this;
    }

    public Builder errorMsg(@Nullable String errorMsg) {
      this.errorMsg = Input.fromNullable(errorMsg);
      return this;
    }

    /**
     * Input.fromNullable marks the field defined even for null, so percentage(null) sends an
     * explicit null instead of leaving the key out.
     */
    public Builder percentage(@Nullable Integer percentage) {
      this.percentage = Input.fromNullable(percentage);
      return this;
    }

    public SendMeterErrorEmailInput build() {
      return new SendMeterErrorEmailInput(vehicleId, errorMsg, percentage);
    }
  }
}
