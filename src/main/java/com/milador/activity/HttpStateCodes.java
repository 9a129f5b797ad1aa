package com.milador.activity;

/** The same marker for the screens of this package that name it without an import. */
public interface HttpStateCodes extends com.milador.util.HttpStateCodes {
}
