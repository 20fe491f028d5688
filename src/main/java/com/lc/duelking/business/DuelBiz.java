/*
 * Declares an empty business class with no fields or methods.
 */
package com.lc.duelking.business;

public class DuelBiz {
}
