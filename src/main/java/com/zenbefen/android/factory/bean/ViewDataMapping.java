package com.zenbefen.android.factory.bean;

/**
 * How a list's data maps onto its views; the lists here take none (only its type is used).
 */
public class ViewDataMapping {
}
