package messaging;

/** The messaging plugin that reports task outcomes to its channel; no member is read. */
public final class MessagingPlugin {}
