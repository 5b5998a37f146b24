/*
 * Declares an empty package-private class with no members.
 */
package com.dralavia.connections;

class EmptyPlaceholder{
}
