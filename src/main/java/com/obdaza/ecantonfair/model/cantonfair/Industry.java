/*
 * Read-only industry with numeric id and name; Serializable so it can be passed between screens,
 * and toString gives both for logs.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;

/**
 * 行业: id and name, as listed in industries.properties.
 */
public class Industry implements Serializable {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "Industry [id=" + id + ", name=" + name + "]";
	}
}
