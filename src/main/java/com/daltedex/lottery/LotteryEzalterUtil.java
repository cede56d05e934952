/*
 * Declares a class with no fields or methods.
 */
package com.daltedex.lottery;

public class LotteryEzalterUtil {
}
