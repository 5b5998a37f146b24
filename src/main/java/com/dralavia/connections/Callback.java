package com.dralavia.connections;

/** Marks the menu activity as a callback target; it declares no members. */
public interface Callback {
}
