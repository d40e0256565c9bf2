package capture;

import common.GenericBuilder;

public final class CaptureSession {
  // Null until the pipeline is ready; its value is the GlProcessor.
  public volatile GenericBuilder pipeline;
}
