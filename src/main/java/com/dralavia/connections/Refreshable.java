/*
 * Lets GameBoardView notify its hosting screen without depending on that screen's class.
 */
package com.dralavia.connections;

/**
 * A screen that reacts when its board is solved; GameBoardView calls refresh on its context.
 */
public interface Refreshable {
    void refresh();
}
