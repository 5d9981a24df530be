package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 商品详情 of a NewProduct; no member of it is read.
 */
public class SupProductDetail implements Serializable {
}
