package com.velrivan.bean;

import java.io.Serializable;

/**
 * Base of the recharge rule results (Payrule, SaleRule, UsableRule).
 */
public class CommonResult implements Serializable {
}
