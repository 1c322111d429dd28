/*
 * Builds a two-field GraphQL input object holding a trip id string and an integer trip number,
 * both written by the marshaller every time. build() checks only tripId for null.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class ProcessRYPaymentInput implements InputType {
  private final @Nonnull String tripId;

  private final int tripNbr;

  ProcessRYPaymentInput(@Nonnull String tripId, int tripNbr) {
    this.tripId = tripId;
    this.tripNbr = tripNbr;
  }

  public @Nonnull String tripId() {
    return tripId;
  }

  public int tripNbr() {
    return tripNbr;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Both fields are written on every marshal because neither is wrapped in Input.
        writer.writeString("tripId", tripId);
        writer.writeInt("tripNbr", tripNbr);
      }
    };
  }

  public static final class Builder {
    private @Nonnull String tripId;

    /**
     * A primitive int with no check in build(): if tripNbr(...) is never called the value stays 0
     * and is sent as 0.
     */
    private int tripNbr;

    Builder() {
    }

    public Builder tripId(@Nonnull String tripId) {
      this.tripId = tripId;
      return this;
    }

    public Builder tripNbr(int tripNbr) {
      this.tripNbr = tripNbr;
      return this;
    }

    public ProcessRYPaymentInput build() {
      Utils.checkNotNull(tripId, "tripId == null");
      return new ProcessRYPaymentInput(tripId, tripNbr);
    }
  }
}
