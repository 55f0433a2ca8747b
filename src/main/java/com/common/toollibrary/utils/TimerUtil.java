package com.common.toollibrary.utils;

/** The launch screen's countdown timer; the screen holds one but starts none. */
public class TimerUtil {
}
