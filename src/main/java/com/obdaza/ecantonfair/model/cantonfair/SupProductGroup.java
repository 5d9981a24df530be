package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 商品分组 of a NewProduct; no member of it is read.
 */
public class SupProductGroup implements Serializable {
}
