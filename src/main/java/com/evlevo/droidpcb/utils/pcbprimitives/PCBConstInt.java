/*
 * Keeps one integer constant as a millimetre value and a mil value, fixed at construction; callers
 * choose which one to read.
 */
package com.evlevo.droidpcb.utils.pcbprimitives;

public class PCBConstInt {
	
	
	private int valueInMM;
	private int valueInMil;
	
	public PCBConstInt(int valueInMM, int valueInMil) {
		super();
		this.valueInMM = valueInMM;
		this.valueInMil = valueInMil;
		
	}
	
	
	public int getValueInMM() {
		return valueInMM;
	}



	public int getValueInMil() {
		return valueInMil;
	}

}
