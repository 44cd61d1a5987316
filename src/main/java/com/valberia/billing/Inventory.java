package com.valberia.billing;

import java.util.ArrayList;
import java.util.List;

/** The purchases the store says the player owns and has not consumed yet. */
public class Inventory {
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = purchases;
	}

	/** A copy: the caller may remove the ones it has handled. */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases);
	}
}
