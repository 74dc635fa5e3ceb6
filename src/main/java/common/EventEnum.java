package common;

/**
 * Kinds of event sent to Unity.
 */
public enum EventEnum {
    /** Results of the channel SDK, each with a numbered code. */
    PLATFORM_CHANNEL_SDK
}
