/*
 * An empty marker interface, annotated with SinceKotlin version 1.1.
 */
package app.core;

import kotlin.SinceKotlin;

@SinceKotlin(version = "1.1")
public interface VersionedMarker {}
