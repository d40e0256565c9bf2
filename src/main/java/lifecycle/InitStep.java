package lifecycle;

import concurrent.Completer;
import concurrent.Resolver;
import impl.ProviderConfig;

/** One step of the provider's init chain; kind 1 marks the config initialized. */
public record InitStep(int kind, ProviderConfig config) implements Resolver {
  @Override
  public Object startInit(Completer completer) {
    if (kind == 1) {
      config.initialized = true;
    }
    completer.set(config);
    return "InitStep-" + kind;
  }
}
