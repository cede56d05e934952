package com.daltedex.feedsnews.item;

/** One row of the news feed. */
public class FeedsItem {
}
