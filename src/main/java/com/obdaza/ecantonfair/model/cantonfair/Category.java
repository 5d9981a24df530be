package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 商品分类 of a NewProduct; no member of it is read.
 */
public class Category implements Serializable {
}
