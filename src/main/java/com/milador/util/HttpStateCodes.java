package com.milador.util;

/** Marker of the classes that call the server and handle its answer states. */
public interface HttpStateCodes {
}
