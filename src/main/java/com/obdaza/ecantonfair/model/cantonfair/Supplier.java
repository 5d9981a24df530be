package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 供应商 of a NewProduct; no member of it is read.
 */
public class Supplier implements Serializable {
}
