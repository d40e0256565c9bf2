package common;

import events.Priority;
import transport.TransportContext;

/** Builds a TransportContext; as a pipeline it holds its processor in value. */
public class GenericBuilder {
  public String backendName;
  public Priority priority;
  public String extras;
  public Object value;

  public void setBackendName(String backendName) {
    this.backendName = backendName;
  }

  public TransportContext build() {
    return new TransportContext(backendName, priority, extras);
  }
}
