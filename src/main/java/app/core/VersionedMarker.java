package app.core;

/**
 * Marker interface with no members, tagged as available since version 1.1.
 */
@SinceVersion(version = "1.1")
public interface VersionedMarker {}
