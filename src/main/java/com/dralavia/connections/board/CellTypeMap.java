/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dralavia.connections.board;

class CellTypeMap {
}
