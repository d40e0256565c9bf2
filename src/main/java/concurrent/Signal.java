package concurrent;

import future.PendingResult;

/** A one-shot signal: the caller completes it once. */
public class Signal extends PendingResult {}
