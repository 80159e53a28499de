package com.android.billingclient.api;

/** Stand-in for the billing library's product details; nothing here reads them. */
public class SkuDetails {
}
