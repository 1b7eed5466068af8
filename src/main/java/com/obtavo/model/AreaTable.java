/*
 * A table model whose text form is only its table number.
 */
package com.obtavo.model;

@Deprecated
public class AreaTable extends com.obtavo.model.generated.AreaTable {
	public AreaTable(Accessor accessor) {
		super(accessor);
	}

	@Override
	public String toString() {
		return String.valueOf(getTableNumber());
	}
}
