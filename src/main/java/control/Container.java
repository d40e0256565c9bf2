package control;

import java.util.HashMap;

/** Values by key: an event's payload and metadata, or the components' instances by Class. */
public class Container extends HashMap<Object, Object> {
  public Container toBuilder() {
    Container copy = new Container();
    copy.putAll(this);
    return copy;
  }

  public Container build() {
    return this;
  }
}
