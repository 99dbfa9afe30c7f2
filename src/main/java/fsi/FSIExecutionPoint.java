/*
 * Holds one set of delay taps for RX0, RX1 and CLK, where -1 marks a tap that is not set and that
 * toString leaves out.
 */
package fsi;

public class FSIExecutionPoint {
	public int RX0Delay;
	public int RX1Delay;
	public int CLKDelay;
	
	/**
	 * RX1 is set to -1 here, so toString prints only RX0 and CLK.
	 */
	public FSIExecutionPoint(int rx0, int clk) {
		RX0Delay = rx0;
		CLKDelay = clk;
		RX1Delay = -1;
	}
	
	public FSIExecutionPoint(int rx0, int rx1, int clk) {
		RX0Delay = rx0;
		CLKDelay = clk;
		RX1Delay = rx1;
	}
	
	@Override
	public String toString() {
		String val = "(";
		if(RX0Delay != -1) {
			val = val + "RX0 Delay = " + String.valueOf(RX0Delay) + ", ";
		}
		if(RX1Delay != -1) {
			val = val + "RX1 Delay = " + String.valueOf(RX1Delay) + ", ";
		}
		if(CLKDelay != -1) {
			val = val + "CLK Delay = " + String.valueOf(CLKDelay);
		}
		val = val + ")";
		
		return val;
	}
}
