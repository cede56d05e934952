/*
 * Each name() is part of that type's history key, so renaming a constant loses its history.
 */
package com.daltedex.smartdialer.supersearch;

/** What the search page looks through; each kind keeps its own history. */
public enum SuperSearchType {
    All
}
