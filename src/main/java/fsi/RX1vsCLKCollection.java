/*
 * Wraps a boolean grid whose row 0 is the execution point's CLK delay, with RX1 as the column;
 * GetStatus takes an absolute CLK value and subtracts that delay before indexing.
 */
package fsi;

public class RX1vsCLKCollection {
	FSIExecutionPoint rx0clkExecutionPoint;
	boolean[][] dataClkShiftedToZero;
	
	public RX1vsCLKCollection(boolean[][] dataClkShiftedToZero, FSIExecutionPoint rx0clkExePoint) {
		this.dataClkShiftedToZero = dataClkShiftedToZero;
		this.rx0clkExecutionPoint = rx0clkExePoint;
	}
	
	public boolean GetStatus(int clk, int rx1) {
		return dataClkShiftedToZero[clk-rx0clkExecutionPoint.CLKDelay][rx1];
	}
	
	public int GetXLength() {
		return dataClkShiftedToZero[0].length;  //This is RX1
	}
	
	public int GetYLength() {
		// Rows run from the point's CLK delay to 31.
		return dataClkShiftedToZero.length;  //This is CLK
	}
	
	public boolean[][] GetRawData() {
		return dataClkShiftedToZero;
	}
}
