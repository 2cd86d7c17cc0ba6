package com.android.vending.billing;

/** Test-only switch of the billing stand-in: purchases are paid while it is on. */
public class PaidBilling {
	public static void set(boolean paid) {
		InAppBillingService.paid = paid;
	}
}
