/*
 * Packages a payment id, trip number, vehicle id, payment method, trip id and an optional payment
 * source as a GraphQL input object. A Builder collects them, build() null-checks the four required
 * strings and creates the immutable instance. Its marshaller writes the five required fields in a
 * fixed order, followed by paymentSource when defined.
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

public final class SavePaymentDetailsInput implements InputType {
  private final @Nonnull String paymentId;

  /**
   * Primitive, so it can be neither absent nor null; it is written on every marshal and is 0 if
   * the builder's tripNbr(...) was not called, because build() does not check it.
   */
  private final int tripNbr;

  private final @Nonnull String vehicleId;

  private final @Nonnull String paymentMethod;

  private final @Nonnull String tripId;

  /**
   * The only optional field: an Input whose defined flag decides whether paymentSource appears in
   * the written object at all.
   */
  private final Input<String> paymentSource;

  SavePaymentDetailsInput(@Nonnull String paymentId, int tripNbr, @Nonnull String vehicleId,
      @Nonnull String paymentMethod, @Nonnull String tripId, Input<String> paymentSource) {
    this.paymentId = paymentId;
    this.tripNbr = tripNbr;
    this.vehicleId = vehicleId;
    this.paymentMethod = paymentMethod;
    this.tripId = tripId;
    this.paymentSource = paymentSource;
  }

  public @Nonnull String paymentId() {
    return paymentId;
  }

  public int tripNbr() {
    return tripNbr;
  }

  public @Nonnull String vehicleId() {
    return vehicleId;
  }

  public @Nonnull String paymentMethod() {
    return paymentMethod;
  }

  public @Nonnull String tripId() {
    return tripId;
  }

  public @Nullable String paymentSource() {
    return paymentSource.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("paymentId", paymentId);
        writer.writeInt("tripNbr", tripNbr);
        writer.writeString("vehicleId", vehicleId);
        writer.writeString("paymentMethod", paymentMethod);
        writer.writeString("tripId", tripId);
        // Writing paymentSource only when defined lets a caller omit the key, while
        // paymentSource(null) makes it defined and sends an explicit null.
        if (paymentSource.defined) {
          writer.writeString("paymentSource", paymentSource.value);
        }
      }
    };
  }

  public static final class Builder {
    private @Nonnull String paymentId;

    private int tripNbr;

    private @Nonnull String vehicleId;

    private @Nonnull String paymentMethod;

    private @Nonnull String tripId;

    private Input<String> paymentSource = Input.absent();

    Builder() {
    }

    public Builder paymentId(@Nonnull String paymentId) {
      this.paymentId = paymentId;
      return this;
    }

    public Builder tripNbr(int tripNbr) {
      this.tripNbr = tripNbr;
      return this;
    }

    public Builder vehicleId(@Nonnull String vehicleId) {
      this.vehicleId = vehicleId;
      return this;
    }

    public Builder paymentMethod(@Nonnull String paymentMethod) {
      this.paymentMethod = paymentMethod;
      return this;
    }

    public Builder tripId(@Nonnull String tripId) {
      this.tripId = tripId;
      return this;
    }

    public Builder paymentSource(@Nullable String paymentSource) {
      this.paymentSource = Input.fromNullable(paymentSource);
      return this;
    }

    /**
     * Checks run in this order, so with several missing fields the exception reports paymentId
     * first; tripNbr is not checked.
     */
    public SavePaymentDetailsInput build() {
      Utils.checkNotNull(paymentId, "paymentId == null");
      Utils.checkNotNull(vehicleId, "vehicleId == null");
      Utils.checkNotNull(paymentMethod, "paymentMethod == null");
      Utils.checkNotNull(tripId, "tripId == null");
      return new SavePaymentDetailsInput(paymentId, tripNbr, vehicleId, paymentMethod, tripId, paymentSource);
    }
  }
}
