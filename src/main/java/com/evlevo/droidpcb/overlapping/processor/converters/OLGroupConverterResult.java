/*
 * Pairs two OLShapeGroup references so they can be passed around as one value. Both are set by the
 * constructor and may be replaced through the setters, and nothing here checks them for null.
 */
package com.evlevo.droidpcb.overlapping.processor.converters;

import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;

public class OLGroupConverterResult {

	private OLShapeGroup group;
	private OLShapeGroup groupStructures;

	public OLGroupConverterResult(OLShapeGroup group, OLShapeGroup groupStructures) {
		this.group = group;
		this.groupStructures = groupStructures;
	}

	public void setGroup(OLShapeGroup group) {
		this.group = group;
	}

	public void setGroupStructures(OLShapeGroup groupStructures) {
		this.groupStructures = groupStructures;
	}

	public OLShapeGroup getGroup() {
		return group;
	}

	public OLShapeGroup getGroupStructures() {
		return groupStructures;
	}
}
