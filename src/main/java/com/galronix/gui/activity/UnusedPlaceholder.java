/*
 * Empty final class; it declares no fields, constructors or methods.
 */
package com.galronix.gui.activity;

public final class UnusedPlaceholder {
}
