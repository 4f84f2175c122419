package com.velrivan.bean;

import java.io.Serializable;

/**
 * Amount rule of a Payrule.
 */
public class AmountRule implements Serializable {
}
