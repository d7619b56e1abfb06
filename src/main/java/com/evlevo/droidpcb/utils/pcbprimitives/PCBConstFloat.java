/*
 * Keeps one constant as both a millimetre and a mil value, fixed at construction, and returns
 * whichever one the current unit setting asks for.
 */
package com.evlevo.droidpcb.utils.pcbprimitives;

import com.evlevo.droidpcb.units.UnitHelper;

public class PCBConstFloat {
	
	private float valueInMM;
	private float valueInMil;
	
	public PCBConstFloat(float valueInMM, float valueInMil) {
		super();
		this.valueInMM = valueInMM;
		this.valueInMil = valueInMil;
	}
	
	
	
	public float getValueInMM() {
		return valueInMM;
	}



	public float getValueInMil() {
		return valueInMil;
	}

	

	public float getValueForOutput()
	{
		// UnitHelper is asked on every call, so the result follows a unit change without
		// rebuilding this object.
		if (UnitHelper.isMetricNeeded()) return valueInMM;		
		else return valueInMil;
	}
	
}
