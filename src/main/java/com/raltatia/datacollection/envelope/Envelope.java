/*
 * Serializable container that pairs a header ConditionType with a list of items and is assembled
 * through its Builder. of() builds an envelope whose single item is the header's complement.
 */
package com.raltatia.datacollection.envelope;

import com.raltatia.datacollection.schedule.Measurement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Envelope implements Serializable {
  public Measurement.ConditionType header;
  public List<Measurement.ConditionType> items;

  public Envelope() {
  }

  public static class Builder {
    public Measurement.ConditionType header;
    /**
     * build() hands this same list to the Envelope, so items added to the builder afterwards also
     * show up in the built envelope.
     */
    public final List<Measurement.ConditionType> items = new ArrayList<>();

    public Builder addItem(Measurement.ConditionType item) {
      items.add(item);
      return this;
    }

    public Envelope build() {
      return new Envelope(this);
    }

    public Builder setHeader(Measurement.ConditionType header) {
      this.header = header;
      return this;
    }
  }

  public static Envelope of(Measurement.ConditionType header) {
    Builder builder = Envelope.builder();
    builder.setHeader(header);
    // The header must be non-null here; a null complement is added as a null item.
    builder.addItem(header.complement);
    return builder.build();
  }

  public static Builder builder() {
    return new Builder();
  }

  public Envelope(Builder builder) {
    header = builder.header;
    items = builder.items;
  }
}
