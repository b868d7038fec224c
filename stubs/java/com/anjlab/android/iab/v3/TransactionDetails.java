package com.anjlab.android.iab.v3;

/**
 * Stand-in for a billing transaction (see BillingProcessor).
 */
public class TransactionDetails {
}
