package analytics;

/**
 * What an analytics provider hands out for one event type.
 */
public interface EventLogger {
}
