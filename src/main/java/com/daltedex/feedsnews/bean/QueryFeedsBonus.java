package com.daltedex.feedsnews.bean;

/** A red-packet bonus the feeds server answers for a news item. */
public class QueryFeedsBonus {
}
