/*
 * Serializable holder for the three parts of a pay rule: one amount rule, one usable rule and a
 * list of sale rules. The fields are public as well, so the accessors and direct field access
 * reach the same values.
 */
package com.velrivan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Payrule extends CommonResult implements Serializable{
	public AmountRule amountRule;
	public UsableRule usableRule;
	/**
	 * The constructor and setter keep the caller's list itself, so later changes to that list show
	 * here.
	 */
	public ArrayList<SaleRule> saleRules;

	public Payrule(){

	}
	public Payrule(AmountRule amountRule, UsableRule usableRule, ArrayList<SaleRule> saleRules) {
		this.amountRule = amountRule;
		this.usableRule = usableRule;
		this.saleRules = saleRules;
	}

	public AmountRule getAmountRule() {
		return amountRule;
	}

	public void setAmountRule(AmountRule amountRule) {
		this.amountRule = amountRule;
	}

	public UsableRule getUsableRule() {
		return usableRule;
	}

	public void setUsableRule(UsableRule usableRule) {
		this.usableRule = usableRule;
	}

	public ArrayList<SaleRule> getSaleRules() {
		return saleRules;
	}

	public void setSaleRules(ArrayList<SaleRule> saleRules) {
		this.saleRules = saleRules;
	}

	@Override
	public String toString() {
		return "Payrule{" +
				"amountRule=" + amountRule +
				", usableRule=" + usableRule +
				", saleRules=" + saleRules +
				'}';
	}
}
